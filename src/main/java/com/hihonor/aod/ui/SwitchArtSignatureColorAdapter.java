/*
 * Colour adapter for the signature preview. Every colour tap, including the camera entry, goes
 * straight to the algorithm with its colour name, and nothing happens if the entry or the activity
 * is null.
 */
package com.hihonor.aod.ui;

/**
 * 切换专属签名的字体颜色适配器
 */
class SwitchArtSignatureColorAdapter extends SwitchArtColorAdapter
{
    private static final String TAG = "SwitchArtSignatureColorAdapter";

    private PreviewArtSignatureActivity mActivity;

    SwitchArtSignatureColorAdapter(PreviewArtSignatureActivity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * 切换艺术字颜色相关处理
     */
    @Override
    protected void onColorChanged(AdapterColorInfo adapterColorInfo) {
        if (mActivity != null && adapterColorInfo != null) {
            mActivity.takeBitmapDirectFromAlgorithm(adapterColorInfo.getColorName());
        }
    }
}
