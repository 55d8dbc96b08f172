/*
 * Shows the time as a row of five image views: hour tens, hour units, separator, minute tens and
 * minute units. Two AM/PM text views sit beside the row, and only one of them is shown at a time.
 * XML attributes fix the element sizes, and onFinishInflate binds and sizes the children. Each
 * updateContent call formats the current time from the shared mCalendar, which may be switched to
 * a home time zone. It then fills the digit drawables, places the AM/PM text and picks a
 * background. When a ConfigManager is set as the view's tag, it receives the on-screen digit rects
 * after layout and the three-number and vertical-clock flags after each update. Subclasses adjust
 * margins, spacing, AM/PM offset and background through the protected hooks, which do nothing
 * here.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.text.format.DateFormatEx;
import com.hihonor.aod.R;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.AnalogClockUtil;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodThemeConst;
import com.hihonor.aod.utils.ClockHelper;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.CoverCfg;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.LangUtils;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Digital clock view.
 */
public class DigitClockView extends RelativeLayout implements ICustomWidget {
    /**
     * Controls only the extra attribute dump logged at the end of initAttrs.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "DigitClockView";
    private static final int DEFAULT_CLOCK_NUMBER_TYPE = 0;
    private static final int DEFAULT_CLOCK_NUMBER_SRC = 0;

    /**
     * setTime returns this when the time string is empty or does not split into exactly two parts.
     */
    private static final int INVALID_LENGTH_TIME = -1;
    /**
     * A four-character time string such as "9:05" has a one-digit hour; this makes the clock a
     * three-number clock with an empty hour-tens slot.
     */
    private static final int FOUR_LENGTH_TIME = 4;

    /**
     * Indexes into the split time string. They also serve as the ConfigManager slot id: the home
     * clock reports under HOUR_INDEX and every other clock under MINUTE_INDEX.
     */
    private static final int HOUR_INDEX = 0;
    private static final int MINUTE_INDEX = 1;

    // numbers in five images
    private static final int INDEX_HOUR_HIGH = 0;
    /**
     * Slots in the five-element Rect array that getNumberRect fills for
     * ConfigManager.setDigitalClockRect.
     */
    private static final int INDEX_HOUR_LOW = 1;
    private static final int INDEX_MINUTE_HIGH = 2;
    private static final int INDEX_MINUTE_LOW = 3;
    private static final int INDEX_COLON = 4;

    /**
     * Marks a size that was never set, and setClockElementSize does nothing when a width or height
     * equals it. getViewLocationInScreen also presets its location array with it.
     */
    private static final int INVALID_CLOCK_VALUE = -100;

    /**
     * Constants for size type of clock elements.
     */
    protected interface CLOCK_ELEMENT_SIZE_TYPE {
        /**
         * Size type of clock number.
         */
        int NUM_TYPE = 0;
        /**
         * Size type of colon separator.
         */
        int SEPARATOR_TYPE = 1;
        /**
         * Size type of clock space.
         */
        int SPACE_TYPE = 2;
    }

    /**
     * Whether to hide spaces or margins.
     */
    protected boolean mHideSpaceOrMargin = false;

    /**
     * Constants for decimalism base.
     */
    protected static final int DECIMALISM_BASE = 10;
    /**
     * Default for the amPmMarginStart attribute, meaning no margin was given. A width or height
     * equal to it in setClockElementSize keeps the existing layout value.
     */
    protected static final int ESCAPE_VALUE = Integer.MIN_VALUE;

    /**
     * Starts from the clockNumberHeight attribute or the single-number dimen. It is replaced by
     * CommonUtils' dual height when shouldAdjustHeight holds, and it then also sets the height of
     * the black placeholder bitmap.
     */
    protected int mClockNumberHeight = INVALID_CLOCK_VALUE;

    /**
     * Container of the digit row; setTimeBodyTrans shifts it and updateBackground gives it a
     * background.
     */
    protected View mTimeBody;

    /**
     * Start and end masks are shifted together with mTimeBody so they stay symmetric. They are
     * hidden for styles that bring their own background.
     */
    protected HwImageView mStartMask;
    /**
     * isViewInitialized tests this field, and setTimeBodyTrans and getNumberRect read its
     * visibility without a null check, so it must be bound before those run.
     */
    protected HwImageView mClockNum1;
    protected HwImageView mClockNum2;
    protected HwImageView mClockSeparator;
    protected HwImageView mClockNum4;
    protected HwImageView mClockNum5;
    protected HwImageView mEndMask;
    /**
     * Text shown after the digits in most languages and offset by getSpaceWidth; its bottom margin
     * is set by updateAmPmMarginBottom.
     */
    protected HwTextView mAmPmEnd;
    /**
     * Text shown before the digits when UiUtils reports a left-placed, non-mirrored AM/PM
     * language.
     */
    private HwTextView mAmPmLeft;
    /**
     * Stored by updateContent; updateAmPmMarginBottom does nothing until it is set.
     */
    private AodPreferenceManager.HnThemeInfo mThemeInfo;

    /**
     * Created in the default zone. updateCalendarInner may swap in a calendar for the home time
     * zone, and that calendar then stays for later updates. getAmPmString resets its time to now
     * without touching the zone.
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * Read from XML; when false, the AM/PM views stay hidden even in 12-hour format.
     */
    private boolean mIsShowAmPm = false;
    /**
     * Read from XML attributes.
     */
    private int mClockNumberType = DEFAULT_CLOCK_NUMBER_TYPE;
    /**
     * Read from XML attributes.
     */
    private int mClockNumberSrc = DEFAULT_CLOCK_NUMBER_SRC;

    /**
     * Width applied to the four digit views by initAllViews unless the dual foldable sizes take
     * over.
     */
    private int mClockNumberWidth = INVALID_CLOCK_VALUE;

    /**
     * Colon sizes applied to mClockSeparator by initAllViews.
     */
    private int mColonHeight = INVALID_CLOCK_VALUE;
    private int mColonWidth = INVALID_CLOCK_VALUE;
    /**
     * Selects dual dimensions and drawables, and is the gate for the dual-only height override,
     * the time-body sizing and the AM/PM bottom margin.
     */
    private boolean mIsDualClock = false;
    /**
     * Marks the home-zone clock, which reports under HOUR_INDEX and may follow the home time zone.
     */
    private boolean mIsHomeClock = false;
    /**
     * Reported to ConfigManager and forces the three-number flag off, but only on full foldable
     * screens.
     */
    private boolean mIsVerticalClock = false;
    /**
     * Applied as the start margin of mAmPmEnd in initAllViews, unless it is still ESCAPE_VALUE.
     */
    private int mAmPmMarginStart = ESCAPE_VALUE;
    /**
     * Recorded on each updateContent call.
     */
    private boolean mIsPreview = false;


    /**
     * Reads no attributes, so every size stays INVALID_CLOCK_VALUE and setClockElementSize leaves
     * the children's layout as inflated.
     */
    public DigitClockView(Context context) {
        super(context);
    }

    /**
     * Attributes are read here, before onFinishInflate, because initAllViews sizes the children
     * with the values they produce.
     */
    public DigitClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public DigitClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public DigitClockView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    /**
     * Children exist only after inflation finishes, so binding and sizing them happen here.
     */
    @Override
    protected void onFinishInflate() {
        HnLog.i(TAG, "onFinishInflate() begin.");
        super.onFinishInflate();
        initAllViews();

    }

    @Override
    protected void onAttachedToWindow() {
        HnLog.i(TAG, "onAttachedToWindow() begin.");
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Runs only when the tag is a ConfigManager. After the parent lays out the children, it
     * measures each digit's screen rect and hands all five to the tag. It skips the hand-off when
     * the extended clock type is 3 or 7.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Object tagFlag = getTag();
        if (tagFlag instanceof ConfigManager) {
            HnLog.i(TAG, "onLayout() changed: " + changed + ", l: " + left
                    + ", t: " + top + ", r: " + right + ", b: " + bottom);
            // One slot per INDEX_ constant; getNumberRect fills every slot.
            Rect[] numberRect = new Rect[5];
            getNumberRect(numberRect);
            int extendClockType = AnalogClockUtil.getExtendClockType(getContext());
            if (extendClockType != 3
                    && extendClockType != 7) {
                ((ConfigManager) tagFlag).setDigitalClockRect(numberRect, mIsDualClock,
                        mIsHomeClock);
            }
        }
    }

    /**
     * Reads every attribute with its fallback. Number height, number width and colon width fall
     * back to the single-number dimens. The colon height falls back to the same dimen as the
     * number height, so by default they match.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DigitClockView);

        mIsShowAmPm = a.getBoolean(R.styleable.DigitClockView_isShowAmPm, false);
        mClockNumberType = a.getInt(R.styleable.DigitClockView_clockNumberType,
                DEFAULT_CLOCK_NUMBER_TYPE);
        mClockNumberSrc = a.getInt(R.styleable.DigitClockView_clockNumberSrc,
                DEFAULT_CLOCK_NUMBER_SRC);
        mIsDualClock = a.getBoolean(R.styleable.DigitClockView_isDualClock, false);
        mIsHomeClock = a.getBoolean(R.styleable.DigitClockView_isHomeClock, false);
        mClockNumberHeight = a.getDimensionPixelSize(R.styleable.DigitClockView_clockNumberHeight,
                getDefaultClockNumberHeight(context));
        mClockNumberWidth = a.getDimensionPixelSize(R.styleable.DigitClockView_clockNumberWidth,
                getDefaultClockNumberWidth(context));

        mColonWidth = a.getDimensionPixelSize(R.styleable.DigitClockView_colonWidth,
                getDefaultColonWidth(context));
        mColonHeight = a.getDimensionPixelSize(R.styleable.DigitClockView_colonHeight,
                getDefaultColonHeight(context));

        mHideSpaceOrMargin
                = a.getBoolean(R.styleable.DigitClockView_hideSpaceOrMargin, false);
        mAmPmMarginStart = a.getDimensionPixelSize(R.styleable.DigitClockView_amPmMarginStart,
                ESCAPE_VALUE);
        mIsVerticalClock = a.getBoolean(R.styleable.DigitClockView_isVerticalClock, false);
        // This runs after all reads so the dual foldable height overrides both the XML value and
        // the default. The colon height is set equal to the number height.
        if (shouldAdjustHeight()) {
            mClockNumberHeight = CommonUtils.getDualClockNumbeHeight();
            mColonHeight = mClockNumberHeight;
        }

        if (DEBUG) {
            HnLog.i(TAG, "initAttrs() mIsShowAmPm: " + mIsShowAmPm
                    + ", mClockNumberType: " + mClockNumberType
                    + ", mClockNumberHeight: " + mClockNumberHeight
                    + ", mClockNumberWidth: " + mClockNumberWidth);
            HnLog.i(TAG, "initAttrs() mClockNumberSrc: " + mClockNumberSrc
                    + ", mIsDualClock: " + mIsDualClock
                    + ", mIsHomeClock: " + mIsHomeClock
                    + ", mColonWidth: " + mColonWidth
                    + ", mColonHeight: " + mColonHeight
                    + ", mHideSpaceOrMargin: " + mHideSpaceOrMargin);
        }

        // Must come after the last read; the TypedArray cannot be used once recycled.
        a.recycle();
    }

    /**
     * Determine WHETHER adjust the number-height.
     *
     * @return can adjust result
     */
    protected boolean shouldAdjustHeight() {
        return mIsDualClock && ScreenParaUtils.isFullFoldableScreen();
    }

    /**
     * Returns only the dual-clock flag, with no screen check.
     */
    protected boolean shouldAdjust() {
        return mIsDualClock;
    }

    /**
     * Get the defaults height of digital clock.
     *
     * @param context context
     * @return the height of digital clock
     */
    private int getDefaultClockNumberHeight(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.single_numble_height);
    }

    /**
     * Get the defaults width of DigitalClock number.
     *
     * @param context context
     * @return the Width of digital clock
     */
    private int getDefaultClockNumberWidth(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.single_numble_width);
    }

    /**
     * Get the defaults width of colon.
     *
     * @param context context
     * @return the width of colon
     */
    private int getDefaultColonWidth(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.single_numble_colon_width);
    }

    /**
     * Get the default height of colon.
     *
     * @param context context
     * @return the height of colon
     */
    private int getDefaultColonHeight(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.single_numble_height);
    }

    /**
     * Does nothing without a theme. If mClockNum1 is already bound, the children are looked up and
     * resized again; otherwise nothing is bound here. It then draws the time, places AM/PM,
     * reports state to ConfigManager and sets the AM/PM bottom margin, in that order.
     */
    private void updateViews(LocationInfo locationInfo, AodPreferenceManager.HnThemeInfo hnThemeInfo,
                             boolean isPreview, boolean isSecondaryUser, boolean isScreenUnlocked) {
        if (hnThemeInfo == null) {
            return;
        }
        Context context = getContext();
        boolean isDualClock = mIsDualClock;
        if (isViewInitialized()) {
            initAllViews();
        }

        // Color flag 0 is used when no location info is available.
        int colorFlag = 0;
        if (locationInfo != null) {
            colorFlag = locationInfo.getCurrentColorFlag();
        } else {
            HnLog.w(TAG, "updateViews() get NULL Location info.");
        }
        // setTime returns the time string's length, or -1 when it could not be used. onUpdateViews
        // and the AM/PM placement use that length.
        int length = setTime(getCurrentTime(locationInfo), isDualClock, hnThemeInfo, colorFlag, isPreview, isSecondaryUser, isScreenUnlocked);
        // Formats the time a second time only to test for four characters, which means a one-digit
        // hour. Each call to getCurrentTime runs updateCalendarInner again.
        updateAmPmView(context, UiUtils.getCurrentColorValue(locationInfo, hnThemeInfo),
                length, hnThemeInfo, getCurrentTime(locationInfo).length() == 4);
        onUpdateViews(length);
        updateAmPmMarginBottom();
    }

    /**
     * Preview flag and theme are stored before the null check, so they are kept even when false is
     * returned. Returns true once the views have been updated from LocationManager's current
     * location info.
     */
    @Override
    public boolean updateContent(Context ctx, AodPreferenceManager.HnThemeInfo themeInfo,
                                 boolean isPreview, boolean isSecondaryUser, boolean isScreenUnlocked, boolean isCircleWallpaper) {
        mIsPreview = isPreview;
        mThemeInfo = themeInfo;
        if (ctx == null) {
            HnLog.e(TAG, "onInflatedBackground() get null context.");
            return false;
        }
        LocationInfo locationInfo = LocationManager.getInstance(ctx).getLocationInfo();
        updateViews(locationInfo, themeInfo, isPreview, isScreenUnlocked, isCircleWallpaper);

        return true;
    }

    /**
     * Report the three-number and vertical clock state to the ConfigManager tag.
     */
    private void onUpdateViews(int length) {
        Object tagFlag = getTag();
        if (tagFlag instanceof ConfigManager) {
            int id = mIsHomeClock ? HOUR_INDEX : MINUTE_INDEX;
            boolean val = length == FOUR_LENGTH_TIME;
            HnLog.i(TAG, "onUpdateViews() mIsVerticalClock: " + mIsVerticalClock + ", index: " + id);
            if (!mIsVerticalClock || !ScreenParaUtils.isFullFoldableScreen()) {
                val = length == FOUR_LENGTH_TIME;
            } else {
                val = false;
            }
            ((ConfigManager) tagFlag).setIsThreeNumberClock(val, id);
            if (ScreenParaUtils.isFullFoldableScreen()) {
                ((ConfigManager) tagFlag).setIsVerticalClock(mIsVerticalClock, id);
            }
        }
    }

    /**
     * Update calendar time, for dual clock.
     * @param locationInfo locationInfo
     */
    private void updateCalendarInner(LocationInfo locationInfo) {
        if (mIsHomeClock && locationInfo != null) {
            // check feature
            if (!ClockHelper.isDualClockEnabled(getContext())) {
                return;
            }
            // check FBE
            if (!OsUtils.isUserUnlocked(getContext())) {
                return;
            }
            boolean isShowOneLock = locationInfo.isShowOneClock();
            TimeZone homeZone = locationInfo.getHomeTimeZone();
            HnLog.i(TAG, "updateCalendarInner() isShowOneLock: " + isShowOneLock
                    + ", homeZone: " + homeZone);
            if (!isShowOneLock && homeZone != null) {
                mCalendar = Calendar.getInstance(homeZone);
            }
        }
    }

    /**
     * Initialize all views.
     */
    protected void initAllViews() {
        // 1、initialize views:
        mTimeBody = findViewById(R.id.time_body);
        mStartMask = findViewById(R.id.space_start);
        mClockNum1 = findViewById(R.id.clock_image_1);
        setClockElementSize(mClockNum1, mClockNumberWidth, mClockNumberHeight,
                CLOCK_ELEMENT_SIZE_TYPE.NUM_TYPE);
        mClockNum2 = findViewById(R.id.clock_image_2);
        setClockElementSize(mClockNum2, mClockNumberWidth, mClockNumberHeight,
                CLOCK_ELEMENT_SIZE_TYPE.NUM_TYPE);
        mClockSeparator = findViewById(R.id.clock_image_3);
        setClockElementSize(mClockSeparator, mColonWidth, mColonHeight,
                CLOCK_ELEMENT_SIZE_TYPE.SEPARATOR_TYPE);
        mClockNum4 = findViewById(R.id.clock_image_4);
        setClockElementSize(mClockNum4, mClockNumberWidth, mClockNumberHeight,
                CLOCK_ELEMENT_SIZE_TYPE.NUM_TYPE);
        mClockNum5 = findViewById(R.id.clock_image_5);
        setClockElementSize(mClockNum5, mClockNumberWidth, mClockNumberHeight,
                CLOCK_ELEMENT_SIZE_TYPE.NUM_TYPE);
        mEndMask = findViewById(R.id.space_end);
        // 2、set views:
        mAmPmEnd = findViewById(R.id.am_pm_view_end);
        // Turning off horizontal scrolling lets the AM/PM text wrap instead of running past the
        // view's bounds.
        if (mAmPmEnd != null) {
            mAmPmEnd.setHorizontallyScrolling(false);
        }
        mAmPmLeft = findViewById(R.id.am_pm_view_start);
        if (mAmPmLeft != null) {
            mAmPmLeft.setHorizontallyScrolling(false);
        }

        // 3、set marginStart for subClass.
        if (mAmPmMarginStart != ESCAPE_VALUE) {
            setViewStartMargin(mAmPmEnd, mAmPmMarginStart, 0);
        }
        // Also runs here so the margin is right even before the first updateViews.
        updateAmPmMarginBottom();
    }

    /**
     * Update AmPm view.
     */
    private void updateAmPmView(Context context, int color, int length,
                                AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isSingleDigitHour) {
        if (mAmPmEnd == null || mAmPmLeft == null) {
            return;
        }
        if (!mIsShowAmPm) {
            setAmPmVisibility(false, context, length, hnThemeInfo, isSingleDigitHour);
            return;
        }
        boolean is24Hour = DateFormatEx.is24HourFormat(context, OsUtils.getCurrentUser());
        if (is24Hour) {
            setAmPmVisibility(false, context, length, hnThemeInfo, isSingleDigitHour);
        } else {
            String ampm = getAmPmString(context);
            mAmPmEnd.setText(ampm);
            mAmPmLeft.setText(ampm);
            if (color != -1) {
                mAmPmEnd.setTextColor(color);
                mAmPmLeft.setTextColor(color);
            }
            setAmPmVisibility(true, context, length, hnThemeInfo, isSingleDigitHour);
        }
    }

    /**
     * Set mAmPmEnd(mAmPmLeft) visibility and translationX value.
     */
    protected void setAmPmVisibility(boolean isShow, Context context,
                                     int length, AodPreferenceManager.HnThemeInfo theme, boolean isSingleDigitHour) {
        if (mAmPmEnd == null) {
            return;
        }
        if (isShow) {
            if (UiUtils.isLeftAmPmNotMirrorLanguage()) {
                mAmPmEnd.setVisibility(View.GONE);
                mAmPmLeft.setVisibility(View.VISIBLE);
                mAmPmLeft.setTranslationX(
                        getSpaceWidth(context, theme, isSingleDigitHour, true));
            } else {
                mAmPmLeft.setVisibility(View.GONE);
                mAmPmEnd.setVisibility(View.VISIBLE);
                boolean isRtl = UiUtils.isRTL(context);
                float spaceWidth = getSpaceWidth(context, theme, isSingleDigitHour, false);
                mAmPmEnd.setTranslationX(isRtl ? -spaceWidth : spaceWidth);
            }
        } else {
            mAmPmEnd.setVisibility(View.GONE);
            mAmPmLeft.setVisibility(View.GONE);
        }
    }

    /**
     * get Clock Number Width.
     *
     * @return number width.
     */
    private int getClockNumberWidth(AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        boolean isPorsche = UiUtils.isUsePorscheClock(hnThemeInfo);
        int clockNumWidth = mIsDualClock ? (isPorsche ? R.dimen.dual_numble_width_porsche
                : R.dimen.dual_numble_width)
                : (isPorsche ? R.dimen.single_numble_width_porsche
                : R.dimen.single_numble_width);
        return getContext().getResources().getDimensionPixelSize(clockNumWidth);
    }

    /**
     * get AmPm String.
     */
    private String getAmPmString(Context context) {
        String ampm;
        ClockHelper clockHelper = new ClockHelper();
        long curTime = System.currentTimeMillis();
        mCalendar.setTimeInMillis(curTime);
        ampm = clockHelper.getAmpmString(mCalendar);
        if (!TextUtils.isEmpty(ampm)) {
            ampm = ampm.toUpperCase(Locale.getDefault());
        }
        return ampm;
    }

    /**
     * Dual clocks only. The width becomes the timeBodyWidth accumulated by setClockElementSize,
     * and the height depends on sub-screen and foldable state. The total is then reset to 0 so the
     * next sizing pass starts fresh. Single clocks leave both unchanged.
     */
    protected void updateTimeBodyViewSize(View clockBody) {
        if (mIsDualClock) {
            ViewGroup.LayoutParams layoutParams = clockBody.getLayoutParams();
            layoutParams.width = timeBodyWidth;
            if (UiUtils.getIsSub()) {
                layoutParams.height = getContext().getResources().getDimensionPixelSize(
                        ScreenParaUtils.isFoldableFullScreen()
                                ? R.dimen.dual_time_body_develop_height
                                : R.dimen.dual_time_body_height_sub);
            } else {
                layoutParams.height = getContext().getResources().getDimensionPixelSize(
                        ScreenParaUtils.isFoldableFullScreen()
                                ? R.dimen.dual_time_body_develop_height
                                : R.dimen.dual_time_body_height);
            }
            clockBody.setLayoutParams(layoutParams);
            timeBodyWidth = 0;
        }
    }

    /**
     * Running sum of element widths. For example, four 40 px digits and a 20 px colon total 180.
     */
    protected int timeBodyWidth = 0;

    /**
     * Set the clock element size.
     *
     * @param img         the clock element view.
     * @param width       the width of clock element.
     * @param height      the height of clock element.
     * @param elementType the type of element, reference to {@code CLOCK_ELEMENT_SIZE_TYPE}
     */
    protected void setClockElementSize(HwImageView img, int width, int height, int elementType) {
        if (width == INVALID_CLOCK_VALUE || height == INVALID_CLOCK_VALUE || img == null) {
            return;
        }
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        int calWidth = lp.width;
        int calHeight = lp.height;
        if (ScreenParaUtils.isFoldableFullScreen() && mIsDualClock) {
            if (elementType == CLOCK_ELEMENT_SIZE_TYPE.SEPARATOR_TYPE) {
                calWidth = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dual_numble_colon_develop_width);
            } else if (elementType == CLOCK_ELEMENT_SIZE_TYPE.NUM_TYPE) {
                calWidth = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dual_numble_develop_width);
            }
            calHeight = getContext().getResources().getDimensionPixelSize(
                    R.dimen.dual_numble_develop_height);

        } else {
            calWidth = width == ESCAPE_VALUE ? lp.width : width;
            calHeight = (height == ESCAPE_VALUE) ? lp.height : height;

        }
        // Every sized element adds here, whatever its type.
        timeBodyWidth = timeBodyWidth + calWidth;
        img.setLayoutParams(new LinearLayout.LayoutParams(calWidth, calHeight));
    }

    /**
     * determine whether all views have been initialized.
     *
     * @return whether the clock views have been bound.
     */
    private boolean isViewInitialized() {
        return mClockNum1 != null;
    }

    /**
     * set time image.
     */
    private int setTime(String time, boolean isDualClock, AodPreferenceManager.HnThemeInfo hnThemeInfo,
                        int colorFlag, boolean isPreview, boolean isSecondaryUser, boolean isScreenUnlocked) {
        HnLog.i(TAG, "setTime() time: " + time + ", isDual: " + isDualClock
                + ", currentFlag: " + colorFlag);
        if (TextUtils.isEmpty(time)) {
            return INVALID_LENGTH_TIME;
        }
        // A regex alternation, so "9.05" and "9:05" both give ["9", "05"].
        String[] timeList = time.split(":|\\.");
        if (timeList.length != 2) {
            return INVALID_LENGTH_TIME;
        }
        Context context = getContext();
        int length = time.length();

        setUpClockViews(context, isDualClock, hnThemeInfo, timeList, length);
        updateViewsMargin(context, hnThemeInfo);
        updateSpacesWidth(context);
        updateBackground(isDualClock, hnThemeInfo, colorFlag, isPreview, isSecondaryUser, isScreenUnlocked);

        return length;
    }

    /**
     * setup clock image views.
     */
    protected void setUpClockViews(Context context, boolean isDualClock,
                                   AodPreferenceManager.HnThemeInfo hnThemeInfo, String[] timeList, int length) {
        if (context == null || hnThemeInfo == null) {
            return;
        }

        Drawable num;
        int number = LangUtils.parseInt(timeList[HOUR_INDEX], 0);
        boolean isThreeNum = length == FOUR_LENGTH_TIME;
        updateFirstNum(number, isThreeNum, isDualClock, hnThemeInfo, mIsHomeClock);
        Object tagFlag = getTag();
        ConfigManager configFlag = tagFlag instanceof ConfigManager
                ? (ConfigManager) tagFlag : null;
        num = TimeUtils.getNumDrawable(context, number % DECIMALISM_BASE, isDualClock,
                hnThemeInfo, configFlag);
        if (mClockNum2 != null) {
            mClockNum2.setImageDrawable(num);
        }
        num = TimeUtils.getNumDrawable(context, DECIMALISM_BASE, isDualClock, hnThemeInfo,
                configFlag);

        if (mClockSeparator != null) {
            mClockSeparator.setImageDrawable(num);
            mClockSeparator.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        number = LangUtils.parseInt(timeList[MINUTE_INDEX], 0);
        num = TimeUtils.getNumDrawable(context, number / DECIMALISM_BASE, isDualClock,
                hnThemeInfo, configFlag);
        if (mClockNum4 != null) {
            mClockNum4.setImageDrawable(num);
        }
        num = TimeUtils.getNumDrawable(context, number % DECIMALISM_BASE, isDualClock,
                hnThemeInfo, configFlag);
        if (mClockNum5 != null) {
            mClockNum5.setImageDrawable(num);
        }
        setTimeBodyTrans(isThreeNum, hnThemeInfo);
    }

    /**
     * Runs only while mClockNum1 is not GONE. A three-number clock is shifted left by half a digit
     * width to recenter it. For example, a width of 81 gives -81/2 = -40, because integer division
     * truncates. Otherwise the shift is reset to 0. Needs mClockNum1 and mTimeBody bound.
     */
    protected void setTimeBodyTrans(boolean isThreeNum, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        if (mClockNum1.getVisibility() != View.GONE) {
            // shift timeBody to center.
            int clockNumberWidth = getClockNumberWidth(hnThemeInfo);
            int extraWidth = !isThreeNum ? 0 : -clockNumberWidth / 2;
            mTimeBody.setTranslationX(extraWidth);
            // make start/end mask symmetrical.
            if (mStartMask != null) {
                mStartMask.setTranslationX(extraWidth);
            }
            if (mEndMask != null) {
                mEndMask.setTranslationX(extraWidth);
            }
            HnLog.i(TAG, "setUpClockViews mTimeBody.setTranslationX: " + extraWidth);
        }
    }

    /**
     * Theme type 20 gets a color-flag background, and only in preview. Styles without their own
     * background, and not online no-background styles, get a white gradation bitmap. All other
     * styles hide the masks. The subclass hook runs at the end whenever a theme is given.
     */
    protected void updateBackground(boolean isDualClock, AodPreferenceManager.HnThemeInfo hnThemeInfo,
                                    int colorFlag, boolean isPreview, boolean isSecondaryUser, boolean isScreenUnlocked) {
        if (hnThemeInfo == null) {
            return;
        }
        int imageResId;
        Bitmap bitmap;
        Resources res = getContext().getResources();
        if (hnThemeInfo.getType() == 20) {
            if (isPreview) {
                imageResId = UiUtils.getColorBackGroundResId(isDualClock, colorFlag);
                bitmap = ((BitmapDrawable) res.getDrawable(imageResId)).getBitmap();
                // Marking the bitmap with the source density makes the new BitmapDrawable scale it
                // as an asset drawn at that density.
                bitmap.setDensity(MultiDpiUtil.SRC_DENSITY);
                mTimeBody.setBackground(new BitmapDrawable(res, bitmap));
            }
        } else if (!UiUtils.isStyleHasBackground(hnThemeInfo.getType())
                && !UiUtils.isOnlineNoBackgroundStyle(hnThemeInfo)) {
            boolean isPorsche = CoverCfg.isPorscheProduct()
                    && !UiUtils.useLocalizedNum();
            if (isDualClock) {
                imageResId = isPorsche ? R.drawable.dual_clock_gradation_white_porsche
                        : R.drawable.dual_clock_gradation_white;
            } else {
                imageResId = R.drawable.single_clock_gradation_white;
            }
            // The drawable is cast only after checking it is a BitmapDrawable, because only a
            // bitmap can be copied with a new density.
            if (res.getDrawable(imageResId) instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) res.getDrawable(imageResId)).getBitmap();
                bitmap.setDensity(MultiDpiUtil.SRC_DENSITY);
                mTimeBody.setBackground(new BitmapDrawable(res, bitmap));
            }
        } else {
            if (mStartMask != null) {
                mStartMask.setVisibility(View.GONE);
            }
            if (mEndMask != null) {
                mEndMask.setVisibility(View.GONE);
            }
        }
        onUpdateBackground(isDualClock, hnThemeInfo, colorFlag);
    }

    /**
     * For a two-digit hour, mClockNum1 shows the tens digit. For a three-number clock, background
     * styles hide it. Other styles fill it with a black placeholder the size of a digit, so the
     * row keeps its width. A hidden slot becomes visible again only when a drawable is set.
     */
    protected void updateFirstNum(int number, boolean isThreeNum, boolean isDualClock,
                                  AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isHourClock) {
        if (mClockNum1 == null || hnThemeInfo == null) {
            return;
        }
        Drawable num = null;
        Object tagFlag = null;
        if (isThreeNum) {
            if (UiUtils.isStyleHasBackground(hnThemeInfo.getType())) {
                mClockNum1.setVisibility(View.GONE);
            } else {
                num = getBlackDrawable(isDualClock, getContext(), hnThemeInfo);
            }
        } else {
            tagFlag = getTag();
            ConfigManager configFlag = tagFlag instanceof ConfigManager
                    ? (ConfigManager) tagFlag : null;
            num = TimeUtils.getNumDrawable(getContext(), number / DECIMALISM_BASE, isDualClock,
                    hnThemeInfo, configFlag);
        }
        if (num != null) {
            mClockNum1.setVisibility(View.VISIBLE);
            mClockNum1.setImageDrawable(num);
            mClockNum1.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Builds a black ARGB_8888 bitmap sized like a single digit from the dual or single, Porsche
     * or standard dimens. The adjusted dual foldable height overrides the dimen height. Returns
     * null without a context.
     */
    private Drawable getBlackDrawable(boolean isDual, Context context,
                                      AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        if (context == null) {
            return null;
        }
        // get width and height.
        boolean isPorsche = UiUtils.isUsePorscheClock(hnThemeInfo);
        int width = (isDual)
                ? (context.getResources().getDimensionPixelSize(isPorsche
                ? R.dimen.dual_numble_width_porsche : R.dimen.dual_numble_width))
                : (context.getResources().getDimensionPixelSize(isPorsche
                ? R.dimen.single_numble_width_porsche : R.dimen.single_numble_width));
        int height;
        if (isDual) {
            int heightWidth = isPorsche ? R.dimen.dual_numble_height_porsche :
                    R.dimen.dual_numble_height;
            height = context.getResources().getDimensionPixelSize(heightWidth);
        } else {
            height = context.getResources().getDimensionPixelSize(R.dimen.single_numble_height);
        }
        if (shouldAdjustHeight()) {
            height = mClockNumberHeight;
        }
        HnLog.i(TAG, "getBlackDrawable with height is : " + height
                + " width is : " + width);
        // black
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        // create Drawable.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * get Current Time.
     *
     * @return time in String type.
     */
    private String getCurrentTime(LocationInfo locationInfo) {
        updateCalendarInner(locationInfo);
        Context context = getContext();
        String timeStr = TimeUtils.getTime(context, mCalendar);
        return TimeUtils.getCurrentTime(context, timeStr);
    }

    /**
     * get number rect info from mClockNum1, mClockNum2, mClockNum4,
     * mClockNum5 and mClockSeparator.
     *
     * @param numberRect number rect
     */
    private void getNumberRect(Rect[] numberRect) {
        calcRect(mClockNum2, numberRect, INDEX_HOUR_LOW);
        if (mClockNum1.getVisibility() != View.VISIBLE) {
            Rect rect = new Rect(numberRect[1]);
            int clockNumWidth = mClockNum2.getWidth();
            rect.left -= clockNumWidth;
            rect.right -= clockNumWidth;
            numberRect[0] = rect;
        } else {
            calcRect(mClockNum1, numberRect, INDEX_HOUR_HIGH);
        }
        calcRect(mClockNum4, numberRect, INDEX_MINUTE_HIGH);
        calcRect(mClockNum5, numberRect, INDEX_MINUTE_LOW);
        calcRect(mClockSeparator, numberRect, INDEX_COLON);
    }

    /**
     * calculate rect for one view.
     *
     * @param view  view
     * @param rects rects
     * @param index index
     */
    private void calcRect(View view, Rect[] rects, int index) {
        Point startPoint = getViewLocationInScreen(view);
        int right = startPoint.x + view.getWidth();
        int bottom = startPoint.y + view.getHeight();
        rects[index] = new Rect(startPoint.x, startPoint.y, right, bottom);
    }

    /**
     * get view location in screen.
     *
     * @param view view
     * @return location in screen
     */
    private Point getViewLocationInScreen(View view) {
        int[] location = new int[2];
        location[0] = INVALID_CLOCK_VALUE;
        location[1] = INVALID_CLOCK_VALUE;
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * set view startMargin.
     */
    protected void setViewStartMargin(View view, int startMarginPx,
                                      int endMarginPx) {
        if (view == null) {
            return;
        }
        HnLog.i(TAG, "setViewMargin() startPx: " + startMarginPx + ", endPx: "
                + endMarginPx);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        MarginLayoutParams layoutParams = null;
        if (lp instanceof MarginLayoutParams) {
            layoutParams = (MarginLayoutParams) lp;
        } else {
            layoutParams = new MarginLayoutParams(lp);
        }
        layoutParams.setMarginStart(startMarginPx);
        layoutParams.setMarginEnd(endMarginPx);
        view.setLayoutParams(layoutParams);
    }

    /**
     * set Space Width.
     */
    protected void setSpaceWidth(View spaceView, int width) {
        if (spaceView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
        layoutParams.width = width;
        spaceView.setLayoutParams(layoutParams);
    }

    /**
     * Hook called by setTime after the digits are set; subclasses adjust margins here.
     */
    protected void updateViewsMargin(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        // subClass
    }

    /**
     * Dual clocks only, and only once a theme and mAmPmEnd exist. The big margin is used when the
     * theme needs updated text sizes and the screen is a full foldable or a tablet; otherwise the
     * small default is used. The top and right margins are set to 0, and the current start margin
     * is passed as the left value.
     */
    private void updateAmPmMarginBottom() {
        if (mAmPmEnd == null || mThemeInfo == null || !mIsDualClock) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) mAmPmEnd.getLayoutParams();
        int defaultMargin = (int) getContext().getResources().getDimension(
                R.dimen.magic_dimens_element_vertical_small_ex);
        int amPmMarginBottomPx = (!AodThemeConst.isNeedUpdateTextSizeTheme(
                mThemeInfo.getType()) ||
                !(ScreenParaUtils.isFoldableFullScreen() || CoverCfg.isTablet()))
                ? defaultMargin
                : (int) getContext().getResources().getDimension(
                R.dimen.magic_dimens_element_vertical_big);
        layoutParams.setMargins(layoutParams.getMarginStart(), 0, 0, amPmMarginBottomPx);
        mAmPmEnd.setLayoutParams(layoutParams);
    }


    /**
     * get AmPm Width.
     */
    protected float getSpaceWidth(Context context,
                                  AodPreferenceManager.HnThemeInfo theme, boolean isSingleDigitHour, boolean isMirror) {
        return 0;
    }

    /**
     * update space width.
     */
    protected void updateSpacesWidth(Context context) {
        // subclass
    }

    /**
     * Hook called at the end of updateBackground with the same dual flag, theme and color flag.
     */
    protected void onUpdateBackground(boolean isDualClock,
                                      AodPreferenceManager.HnThemeInfo hnThemeInfo, int colorFlag) {
        // subclass
    }
}
