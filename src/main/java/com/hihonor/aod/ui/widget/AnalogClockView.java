/*
 * Draws an analog clock face into a bitmap used as this view's foreground, and can also set or
 * animate a theme background behind it. On layout it also reports the on-screen rectangles of the
 * dial, the hands and their rotation points to the ConfigManager kept in the view tag. An update
 * flows from updateContent through updateView to initView. initView first refreshes mCalendar,
 * which switches to the home time zone for the home clock of a dual clock. It then draws the clock
 * for that time with UiUtils.drawAnalogClock, scales the result to mClockWidth by mClockHeight,
 * and finally handles the background. The layout attributes decide whether this view is a dual
 * clock and whether it is the home clock, and both the rectangle set and the default size depend
 * on these flags.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.AnalogClockUtil;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.ClockHelper;
import com.hihonor.aod.utils.FrameAnimation;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.PatternClockUtil;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Calendar;
import java.util.TimeZone;

/** 模拟时钟布局 */
public class AnalogClockView extends HwImageView implements ICustomWidget {
    private static final String TAG = "AnalogClockView";
    private static final int INVALID_VALUE = -1;

    /** 大小时钟表盘 */
    public static final int INDEX_DIAL = 0;

    /** 大小时钟小时针 */
    public static final int INDEX_HOUR_HAND = 1;

    /** 大小时钟分钟针 */
    public static final int INDEX_MIN_HAND = 2;

    /** 大小时钟小时针旋转中心 */
    public static final int INDEX_HOUR_ROTATE_POINT = 3;

    /** 大小时钟分钟针旋转中心 */
    public static final int INDEX_MIN_ROTATE_POINT = 4;

    /** 时钟表盘背景移动范围 */
    private static final int INDEX_DIAL_BG_MOVE_RANGE = 5;

    /** 时钟表盘背景图在整个背景中的位置 */
    private static final int INDEX_DIAL_BG_POSITION = 6;

    private static final boolean DEBUG = false;

    /**
     * Read from styled attribute index 0. It selects the dual rectangle ids and the dual default
     * size, and it forces the plain animation path in initView.
     */
    private boolean mIsDualClock = false;
    /** 当前时钟是否为本地时钟 **/
    private boolean mIsHomeClock = false;

    /**
     * Target size of the scaled foreground bitmap. It comes from the layout attributes, or else
     * from the single or dual dimension resource.
     */
    private int mClockHeight = 0;
    private int mClockWidth = 0;
    /**
     * Its time is reset to now on every update. Once it has been replaced by a home-zone instance
     * it keeps that zone on later updates, because only its time is reset afterwards.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Passed on only when the AP solution is supported and this is not a dual clock.
     */
    private FrameAnimation.IAnimationListener mAnimationListener;

    /**
     * 模拟时钟的动态换肤布局
     *
     * @param context 上下文
     */
    public AnalogClockView(Context context) {
        super(context);
    }

    public AnalogClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the constructors that take an AttributeSet read the clock flags and sizes.
        initAttrs(context, attrs);
    }

    public AnalogClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setAnimationListener(FrameAnimation.IAnimationListener listener) {
        // Stored here and used on the next animated update that takes the AP-solution path.
        mAnimationListener = listener;
    }

    /**
     * 更新时钟View
     *
     * @param context          系统上下文
     * @param localInfo        当前主题样式信息
     * @param secondVisible    是否显示第二表针
     * @param waitInitiated    未使用
     * @param animation        是否需要动画
     * @param isShowBackground 是否更新背景
     */
    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo localInfo, boolean secondVisible,
                                 boolean waitInitiated, boolean animation, boolean isShowBackground) {
        // A null context leaves the view untouched and returns false. Any other call redraws the
        // clock and returns true.
        if (null == context) {
            return false;
        }

        updateView(context, localInfo, secondVisible, animation, isShowBackground);
        return true;
    }

    private void updateView(Context context, AodPreferenceManager.HnThemeInfo localInfo, boolean secondVisible,
                            boolean animation, boolean isShowBackground) {
        // The location info may be null, and updateCalendarInner then keeps the device's current
        // time zone.
        LocationInfo locationInfo = LocationManager.getInstance(context).getLocationInfo();
        initView(context, locationInfo, localInfo, secondVisible, animation, isShowBackground);
    }

    /**
     * 计算表盘各元素的位置并保存到ConfigManager
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without a ConfigManager tag no rectangles are computed or reported.
        Object object = getTag();
        if (!(object instanceof ConfigManager)) {
            return;
        }
        // One slot for each INDEX_ constant from 0 to 6. Both calc methods fill every slot.
        final int knuckleSize = 7;
        Rect[] rect = new Rect[knuckleSize];
        Context context = getContext();
        calcConfigRect(context, rect, mIsDualClock, (ConfigManager) object);
        ConfigManager configManager = (ConfigManager) object;
        // The two flags let the manager store this set under the right clock, since a dual clock
        // lays out two views.
        configManager.setAnalogClockRect(rect, mIsDualClock, mIsHomeClock);
    }

    private void calcConfigRect(Context context, Rect[] rect, boolean isDualClock,
                                ConfigManager configManager) {
        HnLog.i(TAG, "calcConfigRect() isDualClock : " + isDualClock + ", mIsHomeClock: " + mIsHomeClock);

        // 计算各表盘元素的位置
        if (isDualClock) {
            calcDualClockRect(context, rect, configManager);
        } else {
            calcSingleClockRect(context, rect, configManager);
        }
    }

    private void calcDualClockRect(Context context, Rect[] rect, ConfigManager configManager) {
        // Right-to-left layout swaps the dial ids: the home clock reads 10 in left-to-right and 20
        // in right-to-left, and the other clock reads the opposite.
        boolean isRTL = UiUtils.isRTL(context);
        if (mIsHomeClock) {
            /* 本地时钟位置需要反过来 */
            Rect rectScreen = getDialPlateLocation();
            int index = isRTL ? 20 : 10;
            Rect rectOrig = AnalogClockUtil.getAnalogRectById(context, index);
            // On Laya products the util rectangle is moved down by this view's screen top while
            // its left and right stay the same. For example, top 100 and bottom 300 with a screen
            // top of 50 become 150 and 350. Other products use the measured screen rectangle as it
            // is.
            if (AnalogClockUtil.isLayaProduct()) {
                rectOrig.top += rectScreen.top;
                rectOrig.bottom += rectScreen.top;
                rect[INDEX_DIAL] = rectOrig;
            } else {
                rect[INDEX_DIAL] = rectScreen;
            }
            rect[INDEX_HOUR_HAND] = AnalogClockUtil.getAnalogRectById(context, 11);
            rect[INDEX_MIN_HAND] = AnalogClockUtil.getAnalogRectById(context, 12);
            rect[INDEX_HOUR_ROTATE_POINT] = AnalogClockUtil.getAnalogRectById(context, 13);
            rect[INDEX_MIN_ROTATE_POINT] = AnalogClockUtil.getAnalogRectById(context, 14);
        } else {
            Rect rectScreen = getDialPlateLocation();
            int index = isRTL ? 10 : 20;
            Rect rectOrig = AnalogClockUtil.getAnalogRectById(context, index);
            if (AnalogClockUtil.isLayaProduct()) {
                rectOrig.top += rectScreen.top;
                rectOrig.bottom += rectScreen.top;
                rect[INDEX_DIAL] = rectOrig;
            } else {
                rect[INDEX_DIAL] = rectScreen;
            }

            rect[INDEX_HOUR_HAND] = AnalogClockUtil.getAnalogRectById(context, 21);
            rect[INDEX_MIN_HAND] = AnalogClockUtil.getAnalogRectById(context, 22);
            rect[INDEX_HOUR_ROTATE_POINT] = AnalogClockUtil.getAnalogRectById(context, 23);
            rect[INDEX_MIN_ROTATE_POINT] = AnalogClockUtil.getAnalogRectById(context, 24);
        }
        // The move range is always reported as an empty rectangle.
        rect[INDEX_DIAL_BG_MOVE_RANGE] = new Rect();
        rect[INDEX_DIAL_BG_POSITION] = PatternClockUtil.getBackgroundPositionRect(
                AodThemeManager.getInstance(context).getThemeOrigClockStyle(), context,
                configManager);
    }

    private void calcSingleClockRect(Context context, Rect[] rect, ConfigManager configManager) {
        // A single clock uses id 0 for the dial and ids 1 to 4 for the hands and pivots. On Laya
        // products its dial rectangle is not shifted by the screen top, unlike in the dual case.
        Rect rectOrig = AnalogClockUtil.getAnalogRectById(context, 0);
        Rect rectScreen = getDialPlateLocation();
        HnLog.i(TAG, "calcConfigRect() rectOrig : " + rectOrig + ", rectScreen: " + rectScreen);
        if (AnalogClockUtil.isLayaProduct()) {
            rect[INDEX_DIAL] = rectOrig;
        } else {
            rect[INDEX_DIAL] = rectScreen;
        }
        rect[INDEX_HOUR_HAND] = AnalogClockUtil.getAnalogRectById(context, 1);
        rect[INDEX_MIN_HAND] = AnalogClockUtil.getAnalogRectById(context, 2);
        rect[INDEX_HOUR_ROTATE_POINT] = AnalogClockUtil.getAnalogRectById(context, 3);
        rect[INDEX_MIN_ROTATE_POINT] = AnalogClockUtil.getAnalogRectById(context, 4);
        rect[INDEX_DIAL_BG_MOVE_RANGE] = new Rect();
        rect[INDEX_DIAL_BG_POSITION] = PatternClockUtil.getBackgroundPositionRect(
                AodThemeManager.getInstance(context).getThemeOrigClockStyle(), context,
                configManager);
    }

    /**
     * 计算表盘在屏幕上的区域，宽高向上取整为8的倍数
     *
     * @return 返回表盘区域
     */
    private Rect getDialPlateLocation() {
        // getLocationOnScreen overwrites both slots with this view's top-left corner. Left and top
        // stay exact, and only the width and height are rounded up.
        int[] location = new int[]{-1, -1};
        getLocationOnScreen(location);
        int width = ensureIntEightfold(this.getWidth());
        int right = location[0] + width;
        int height = ensureIntEightfold(this.getHeight());
        int bottom = location[1] + height;
        return new Rect(location[0], location[1], right, bottom);
    }

    private int ensureIntEightfold(int src) {
        if (src % 8 != 0) {
            // Rounds up to the next multiple of 8. For example, 203 gives 203 / 8 = 25, then 25 *
            // 8 + 8 = 208, while 160 and 0 come back unchanged.
            return (src / 8) * 8 + 8;
        }
        return src;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Values are read by position in the styleable, so the order of its attributes must match
        // the indexes used below. The array is recycled after reading, as TypedArray requires.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.AnalogClockView);
        // 属性下标依次为：是否双时钟、是否本地时钟、时钟高度、时钟宽度
        mIsDualClock = typedArray.getBoolean(0, false);
        mIsHomeClock = typedArray.getBoolean(1, false);
        mClockHeight = typedArray.getDimensionPixelSize(2,
                getDefaultClockHeight(context, mIsDualClock));
        mClockWidth = typedArray.getDimensionPixelSize(3,
                getDefaultClockWidth(context, mIsDualClock));
        typedArray.recycle();
    }

    private int getDefaultClockHeight(Context context, boolean isDualClock) {
        // Fallback used when the size attribute is absent. The dual flag picks the dual dimension,
        // and the float dimension is truncated to int.
        int height = isDualClock ? R.dimen.dual_anlog_clock_width : R.dimen.anlog_clock_width;
        return (int) getContext().getResources().getDimension(height);
    }

    private int getDefaultClockWidth(Context context, boolean isDualClock) {
        int width = isDualClock ? R.dimen.dual_anlog_clock_width : R.dimen.anlog_clock_width;
        return (int) getContext().getResources().getDimension(width);
    }

    /**
     * 初始化View方法配置
     *
     * @param locationInfo     当前的地理位置信息
     * @param localInfo        参数信息
     * @param secondVisible    是否显示第二表针
     * @param animation        是否使用动画
     * @param isShowBackground 是否更新背景
     */
    private void initView(Context context, LocationInfo locationInfo, AodPreferenceManager.HnThemeInfo localInfo,
                          boolean secondVisible, boolean animation, boolean isShowBackground) {
        // Must run before the second is read and the clock is drawn, so that both use the same
        // refreshed time and time zone.
        updateCalendarInner(context, locationInfo);
        int second = mCalendar.get(Calendar.SECOND);

        Bitmap bitmap = UiUtils.drawAnalogClock(context, TimeUtils.getTime(context, mCalendar), mIsDualClock,
                localInfo, secondVisible, second);

        int adapterWidth = mClockWidth;
        int adapterHeight = mClockHeight;
        // The drawn bitmap is scaled to the configured size with filtering, whatever size it was
        // drawn at.
        bitmap = Bitmap.createScaledBitmap(bitmap, adapterWidth, adapterHeight, true);
        setForeground(new BitmapDrawable(bitmap));

        // When false, only the foreground hands and dial change and the existing background is
        // kept.
        if (!isShowBackground) {
            return;
        }
        // A static background picture is used when no animation is requested or the theme cannot
        // animate. The picture name is looked up with type 0.
        if (!animation || !localInfo.getAnimationable()) {
            setBackground(UiUtils.getDrawableByThemeStyleAndPicName(
                    BitmapUtils.getAnalogPicNameByType(localInfo, 0, context),
                    localInfo));
            return;
        }
        // Posted so the animation starts on the UI thread after the current work. The AP-solution
        // variant also receives mAnimationListener and the flag true.
        post(() -> {
                    if (!ApSolutionUtil.isSupportApSolution() || mIsDualClock) {
                        AnimationUtils.runAnimation(getContext(), localInfo, AnalogClockView.this);
                    } else {
                        AnimationUtils.runAnimation(getContext(), localInfo,
                                AnalogClockView.this,
                                mAnimationListener, true);
                    }
                }
        );
    }

    /**
     * 更新时钟，设置hour和minute
     *
     * @param context  系统上下文
     * @param location 地理位置信息
     */
    private void updateCalendarInner(Context context, LocationInfo location) {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // 开启双时钟
        if (!mIsHomeClock || null == location || !ClockHelper.isDualClockEnabled(context)
                || (!OsUtils.isUserUnlocked(context))) {
            return;
        }

        boolean isShowOneClock = location.isShowOneClock();
        TimeZone homeTimeZone = location.getHomeTimeZone();
        HnLog.i(TAG, "updateCalendarInner() isShowOneLock: " + isShowOneClock + ", homeZone: " + homeTimeZone);
        // Showing a single clock, or having no home zone, also leaves the calendar in its current
        // zone.
        if (isShowOneClock || homeTimeZone == null) {
            return;
        }
        mCalendar = Calendar.getInstance(homeTimeZone);
    }
}
