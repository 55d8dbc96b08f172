package com.hihonor.aod.doze.fp;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.hihonor.aod.doze.DozeUi;

/**
 * The Interface of IFingerController for add fingerprint
 */
public interface IFingerController extends DozeUi {
    /**
     * is InterestingEvent
     *
     * @param event event
     * @return true or false
     */
    boolean isInterestingEvent(MotionEvent event);

    /**
     * create the fp view inside the container
     *
     * @param container container
     */
    void onCreate(ViewGroup container);

    /**
     * show fp icon
     *
     * @param show show
     */
    void showFingerView(boolean show);

    /**
     * is fp enabled
     *
     * @return true or false
     */
    boolean isFpEnabled();

    /**
     * get fp view location
     *
     * @return location rect
     */
    Rect getFpViewLocation();

    /**
     * is fp icon visible
     *
     * @return true or false
     */
    boolean isVisible();

    /**
     * setShowFingerView
     *
     * @param isShowFingerView isShowFingerView
     */
    void setShowFingerView(boolean isShowFingerView);

    /**
     * add ViewStatusListener
     *
     * @param listener listener
     */
    void addViewStatusListener(FingerPrintController.IOnViewStatusChange listener);

    /**
     * hide fp for auth
     */
    void hideFpForAuth();
}
