/*
 * Holds layout state that the AOD views share while being laid out: rects of the base and
 * background views, a base bitmap, and the notification and date display flags, all kept by
 * reference. Clock, date, lunar, notification and location rects, and the per-index three-number
 * and vertical clock flags, go through one TimeDateConfigInfo. getStyle turns the saved theme
 * position in the theme preferences into the current style id. onConfigReady forwards finished
 * configuration messages to the shared MessageRouter.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.hihonor.aod.AbsManager;
import com.hihonor.aod.databean.TimeDateConfigInfo;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.framework.MessageRouter;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.ui.SwitchTimeStyleActivity;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.HorizontalStyle4Utils;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.UiUtils;

/**
 * the config of the view.
 */
public class ConfigManager extends AbsManager implements IConfiguration {
    public static final int INVALID_VALUE = -1;

    private static final String TAG = ConfigManager.class.getSimpleName();

    /**
     * One instance per manager; every clock, date and location rect accessor below reads and
     * writes it, so they all share its state.
     */
    private final TimeDateConfigInfo mTimeDateConfig = new TimeDateConfigInfo();

    /**
     * Created once and handed out by getHorizontalStyle4Utils, so all callers share this instance.
     */
    private final HorizontalStyle4Utils mHorizontalStyle4Utils = new HorizontalStyle4Utils();

    // The rect by get the actual view.
    private Rect mBaseViewRect;

    private Rect mBgViewRect;

    /**
     * Only stored and returned here; this class neither copies nor recycles the bitmap.
     */
    private Bitmap mBaseBitmap;

    private boolean mIsShowNtf;

    private boolean mIsShowDate;

    public ConfigManager(Context context) {
        super(context);
    }

    public HorizontalStyle4Utils getHorizontalStyle4Utils() {
        return mHorizontalStyle4Utils;
    }

    @Override
    public void init(Handler msgHandleCenter) {
        super.init(msgHandleCenter);
    }

    /**
     * set Base Bitmap to bitmap.
     *
     * @param bitmap Bitmap
     */
    public void setBaseBitmap(Bitmap bitmap) {
        mBaseBitmap = bitmap;
    }

    /**
     * get Base Bitmap.
     *
     * @return Bitmap
     */
    public Bitmap getBaseBitmap() {
        return mBaseBitmap;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * set the rect of the base view
     *
     * @param rect Rect
     */
    public void setBaseViewRect(Rect rect) {
        // The same Rect object is kept, so later changes the caller makes to it are seen through
        // getBaseViewRect.
        mBaseViewRect = rect;
    }

    /**
     * get the rect of the base view
     *
     * @return Rect
     */
    public Rect getBaseViewRect() {
        return mBaseViewRect;
    }

    /**
     * set the rect of the bg view
     *
     * @param rect Rect
     */
    public void setBgViewRect(Rect rect) {
        mBgViewRect = rect;
    }

    /**
     * get the rect of the bg view
     *
     * @return Rect
     */
    public Rect getBgViewRect() {
        return mBgViewRect;
    }

    /**
     * whether show date.
     *
     * @return isShowDate
     */
    public boolean isShowDate() {
        return mIsShowDate;
    }

    /**
     * set whether show nt
     *
     * @param isShowNtf boolean
     */
    public void setShowNtf(boolean isShowNtf) {
        mIsShowNtf = isShowNtf;
    }

    /**
     * whether show nt.
     *
     * @return mIsShowNtf boolean
     */
    public boolean isShowNtf() {
        return mIsShowNtf;
    }

    /**
     * set whether show date
     *
     * @param isShowDate
     */
    public void setShowDate(boolean isShowDate) {
        mIsShowDate = isShowDate;
    }


    @Override
    public void setDigitalClockRect(Rect[] rect, boolean isLock, boolean isChange) {
        // isLock and isChange are passed through unchanged; TimeDateConfigInfo decides how they
        // apply.
        mTimeDateConfig.setDigitalClockRect(rect, isLock, isChange);
    }

    @Override
    public Rect[] getDigitalClockRect() {
        return mTimeDateConfig.getDigitalClockRect();
    }

    @Override
    public void setAnalogClockRect(Rect[] rect, boolean isLock, boolean isChange) {
        mTimeDateConfig.setAnalogClockRect(rect, isLock, isChange);
    }

    @Override
    public Rect[] getAnalogClockRect() {
        return mTimeDateConfig.getAnalogClockRect();
    }

    @Override
    public void onConfigReady(Message msg) {
        // Forwards the message unchanged to the shared MessageRouter, which does the dispatching.
        MessageRouter.getInstance().dispatchMessage(msg);
    }

    @Override
    public int getStyle(Context context, LocationInfo locationInfo, boolean isDoubleCity) {
        // Without a context or location info, style 2 is returned without reading preferences;
        // beyond this null check locationInfo is not used.
        if (context == null || locationInfo == null) {
            HnLog.w(TAG, " getStyle() get invalid parameter, return 2");
            return 2;
        }

        // The locale check feeds the style mapping together with the dual-city flag.
        boolean isChinese = MultiDpiUtil.isChinese(context);

        return getCurrentStyle(context, isChinese, isDoubleCity);
    }

    @Override
    public int getStyle(Context context, LocationInfo locationInfo) {
        // Dual-city mode comes from LocationManager's dual-clock setting.
        return getStyle(context, locationInfo, LocationManager.getInstance(context)
                .isDualClock());
    }

    private int getCurrentStyle(Context context, boolean isChinese, boolean isDoubleCity) {
        // The preference manager is initialized on each call before the theme preferences are
        // read.
        AodPreferenceManager.getInstance(context).initlize(context);
        SharedPreferences pref = AodPreferenceManager.getInstance(context).getThemeSharePreferences(context);
        int hnThemeInfoId = pref.getInt("adapteritem_position_id", 0);
        // A missing or non-positive saved position is clamped to 1: for example, a stored 0 or -3
        // both become 1.
        if (hnThemeInfoId <= 0) {
            hnThemeInfoId = 1;
        }
        int adapterItemId;
        // Online style items keep their time style under "style" (default 20), which is mapped to
        // an adapter item type first. Other items map the saved id directly; both paths then apply
        // the locale and dual-city flags.
        if (SwitchTimeStyleActivity.isOnlineStyleItem(hnThemeInfoId)) {
            int style = pref.getInt("style", 20);
            int adaptTimeStyle = SwitchTimeStyleActivity.getAdapterItemTypeBySpType(style);
            adapterItemId = UiUtils.getCurrentStyle(isChinese, isDoubleCity, adaptTimeStyle);
        } else {
            adapterItemId = UiUtils.getCurrentStyle(isChinese, isDoubleCity,
                    UiUtils.mapAdapterItemIdFromHwInfoId(hnThemeInfoId));
        }
        HnLog.i(TAG, " getCurrentStyle hnThemeInfoId = " + hnThemeInfoId + ", currentStyle = " + adapterItemId);
        return adapterItemId;
    }

    @Override
    public void setIsThreeNumberClock(boolean isThreeNumberClock, int n) {
        // n selects which clock's flag is set and is passed through unchanged.
        mTimeDateConfig.setIsThreeNumberClock(isThreeNumberClock, n);
    }

    @Override
    public boolean getIsThreeNumberClockFlag(int n) {
        return mTimeDateConfig.getIsThreeNumberClockFlag(n);
    }

    @Override
    public void setIsVerticalClock(boolean isVerticalClock, int n) {
        mTimeDateConfig.setIsVerticalClock(isVerticalClock, n);
    }

    @Override
    public boolean getIsVerticalClockFlag(int n) {
        return mTimeDateConfig.getIsVerticalClockFlag(n);
    }

    @Override
    public void setDateTrimRect(Rect rect, boolean isLock) {
        mTimeDateConfig.setDateTrimRect(rect, isLock);
    }

    @Override
    public Rect[] getDateTrimRect() {
        return mTimeDateConfig.getDateTrimRect();
    }

    @Override
    public void setLunarDateTrimRect(Rect rect) {
        mTimeDateConfig.setLunarDateTrimRect(rect);
    }

    @Override
    public Rect getLunarDateTrimRect() {
        return mTimeDateConfig.getLunarDateTrimRect();
    }

    @Override
    public void setNotificationTrimRect(Rect rect) {
        mTimeDateConfig.setNotificationTrimRect(rect);
    }

    @Override
    public Rect getNotificationTrimRect() {
        return mTimeDateConfig.getNotificationTrimRect();
    }

    @Override
    public void setLocationTrimRect(Rect rect, boolean isLock) {
        mTimeDateConfig.setLocationTrimRect(rect, isLock);
    }

    @Override
    public Rect[] getLocationTrimRect() {
        return mTimeDateConfig.getLocationTrimRect();
    }

    /**
     * Nothing is released here: the held rects and bitmap stay referenced until they are replaced.
     */
    @Override
    public void unInit() {

    }
}
