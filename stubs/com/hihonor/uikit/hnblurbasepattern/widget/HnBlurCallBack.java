package com.hihonor.uikit.hnblurbasepattern.widget;

/**
 * Stand-in for the widget kit's HnBlurCallBack: told when the top or bottom bar area of an
 * HnBlurBasePattern starts or stops covering scrolled content.
 */
public interface HnBlurCallBack {
    void topBlurEnabled();

    void topBlurDisabled();

    void bottomBlurEnabled();

    void bottomBlurDisabled();
}
