/*
 * Renders the always-on-display clock into a bitmap and describes its layout to the display
 * hardware. drawBitmap paints the colon or dials, the dates and the locations, returns the battery
 * row's top, and then draws a strip of digits 0..9 below the clock area. fillBitmapArray copies
 * the base and digit areas into a byte buffer through TimeConfigManager, fillTimeAndDateConfigInfo
 * reports zones, time format and buffer size, and fillClockNumberRect fills the rect array for
 * digit slots, colour images and analog parts. Each of these four first checks its arguments and
 * then calls prepareDrawParameters, which refreshes dual-clock mode, colour flags, location texts,
 * language and font into fields the other methods read. Row positions are static px constants
 * chained from dp gaps, and the clock area height is rounded up to a multiple of 8 in the static
 * initializer unless a fixed foldable height applies.
 */
package com.hihonor.aod.features.time;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.utils.AnalogClockUtil;
import com.hihonor.aod.utils.AodConst;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DateUtil;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.LangUtils;
import com.hihonor.aod.utils.LocalCalendar;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SensorHubAodControl;
import com.hihonor.aod.utils.Typefaces;
import com.hihonor.aod.utils.UiUtils;

import hihonor.android.aod.AodConfigInfo;

import java.io.File;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimePainter {

    private static final int INVALID_POSITION = -1;

    /**
     * Width in dp of one dual clock's colour time image. fillDigitalClockRects converts it to px,
     * aligns it with MultiDpiUtil.getAlignWidth and centres the measured digits-plus-colon width
     * inside it.
     */
    private static final int DUAL_COLOR_IMAGE_WIDTH_DP = 112;

    /**
     * The same image width for the single clock, which fillDigitalClockRects uses when only one
     * clock shows.
     */
    private static final int SINGLE_COLOR_IMAGE_WIDTH_DP = 168;

    /**
     * Plain small integers, used as offsets into the rect array and as loop bounds.
     */
    private static final int CONST_NUMBER_0 = 0;

    private static final int CONST_NUMBER_1 = 1;

    private static final int CONST_NUMBER_2 = 2;

    private static final int CONST_NUMBER_3 = 3;

    private static final int CONST_NUMBER_4 = 4;

    private static final int CONST_NUMBER_5 = 5;

    private static final int CONST_NUMBER_6 = 6;

    private static final int CONST_NUMBER_7 = 7;

    private static final int CONST_NUMBER_8 = 8;

    private static final int CONST_NUMBER_10 = 10;

    /**
     * Pixels per dp from MultiDpiUtil. The constants below written as REAL_DENSITY * n are n dp in
     * px, and drawDualClockTime shifts the PORSCHE clock box down by one such dp.
     */
    private static final int REAL_DENSITY = MultiDpiUtil.REAL_DENSITY;

    /**
     * Bytes per pixel in RGB565, which fillNormalNumAreaByLine uses to turn pixel widths and row
     * lengths into byte offsets.
     */
    private static final int PIX_DEPTH_FOR_RGB565 = 2;

    /**
     * The single clock row starts at the top of the buffer, and its date and battery rows are
     * chained below it from SINGLE_CLOCK_BOTTOM.
     */
    private static final int SINGLE_CLOCK_TOP = 0;

    /**
     * The dual clock's location row starts at the buffer top and ends at DUAL_LOCATION_BOTTOM,
     * from which the clock, date and battery rows are chained.
     */
    private static final int DUAL_LOCATION_TOP = 0;

    /**
     * Fixed rects that fillAnalogNumRects writes into each clock's four digit slots when the
     * analog type shows: four 10 px wide boxes side by side from x 10 to 50, all spanning y 10 to
     * 20.
     */
    private static final int RECT_FOR_ANALOG_CLOCK_TOP = 10;

    private static final int RECT_FOR_ANALOG_CLOCK_BOTTOM = 20;

    private static final int RECT1_FOR_ANALOG_CLOCK_START = 10;

    private static final int RECT2_FOR_ANALOG_CLOCK_START = 20;

    private static final int RECT3_FOR_ANALOG_CLOCK_START = 30;

    private static final int RECT4_FOR_ANALOG_CLOCK_START = 40;

    private static final int RECT4_FOR_ANALOG_CLOCK_END = 50;

    // the number of current time.
    private static final int NUMBER_COUNTS_OF_ONE_CLOCK_TIME = 4;

    // the number of "0~9" :10
    private static final int TOTAL_NUMBER_COUNTS = 10;

    // the number of "0~9" (for normal aod clock) show by byte[], one line show all numbers
    // 5 = "0~9".length or TOTAL_NUMBER_COUNTS / 2
    private static final int NUMBER_COUNT_IN_ONE_LINE = 5;

    // normal aod time text array length
    private static final int TEXT_ARRAY_LENGTH = 10;

    private static final int ALIGH_NUMBER_FOR_CLOCK_TIME_WIDTH = 8;

    /**
     * Clock area height used as is, without the multiple-of-8 rounding, when
     * ScreenParaUtils.isLowDensityTeton() holds in the static block.
     */
    private static final int CLOCK_WITH_NTF_AREA_HEIGHT_FOLDABLE = 1064;

    /**
     * Reported by fillTimeAndDateConfigInfo as the clock text width, or as the text array area
     * height on full foldable screens, where that method swaps the two axes.
     */
    private static final int TEXT_ARRAY_BYTE_WIDTH = 200;

    /**
     * Clock text size before MultiDpiUtil.getFixedLength scales it. updateClockSizeAndFont resets
     * mClockTextSize to it on every prepareDrawParameters call.
     */
    private static final int CLOCK_DEFAULT_SIZE = 72;

    /**
     * Font file that getClockTypeface loads while mClockTypeFace holds this path; if the file is
     * absent, the clock falls back to Typeface.DEFAULT.
     */
    private static final String CLOCK_DEFAULT_FONT = "/system/fonts/Honor-digit-light.otf";

    /**
     * Clock count in dual mode. The rect fillers multiply it by four digit slots to find where the
     * image and analog rects begin.
     */
    private static final int MAX_CLOCK_NUM = 2;

    private static final int CONST_CLOCK_FIRST_HOUR = 9;

    private static final int CONST_CLOCK_FIRST_MIN = 10;

    private static final int CONST_CLOCK_FIRST_HOUR_POINT = 11;

    private static final int CONST_CLOCK_FIRST_MIN_POINT = 12;

    private static final int CONST_CLOCK_SEC_HOUR = 14;

    private static final int CONST_CLOCK_SEC_MIN = 15;

    private static final int CONST_CLOCK_SEC_HOUR_POINT = 16;

    private static final int CONST_CLOCK_SEC_MIN_POINT = 17;

    // base (dial) index of the two clocks.
    private static final int CONST_CLOCK_FIRST_BASE = 8;

    private static final int CONST_CLOCK_SEC_BASE = 13;

    private static final String TAG = "TimePainter";

    /**
     * Height in px of the clock area at the top of the buffer, set once in the static block.
     * drawClockNumber starts the digit strip at this row, and fillNormalNumAreaByLine and
     * fillTimeAndDateConfigInfo use it as a buffer dimension.
     */
    private static final int CLOCK_WITH_NTF_AREA_HEIGHT;

    private static final int CLINK_NUMBER_HEIGHT = 72;

    /**
     * Text size for dual clock digits in drawClockNumber. It is the same 50 that drawDualClockTime
     * passes to getFixedLength before measuring the dual cell height and width, so the strip
     * glyphs match their cells.
     */
    private static final int DUAL_CLINK_NUMBER_HEIGHT = 50;

    // time colors of the single clock
    private static final int[] TIME_COLOR_SINGLE = {
        0xFFB3C5FF,
        0xFFCFE6E6,
        0xFFB6D9F2,
        0xFFB6D9F2,
        0xFFB6D9F2,
        0xFFB6D9F2,
        0xFFB6D9F2,
        0xFFD9CEF2
    };

    // dual time array
    private static final int[] DUAL_CLOCK_TIME_COLOR = {
        0xFFAAB3F2,
        0xFFC2F2F1,
        0xFF91CAF2,
        0xFF91CAF2,
        0xFF91CAF2,
        0xFFE6C3C5,
        0xFFE7C2F2,
        0xFFE7C2F2
    };

    /**
     * Gap between a location icon and its text for Chinese, 4 dp. The English gap below is 2 dp,
     * and drawDualClockLocationInfo picks one from mIsChinese.
     */
    private static final int X_DISTANCE_LOCATION_DRAWABLE_CN_PX = REAL_DENSITY * 4;

    // px
    private static final int X_DISTANCE_LOCATION_DRAWABLE_EN_PX = REAL_DENSITY * 2;

    // px dp=-8
    private static final int Y_DISTANCE_LOCATION_DUAL_CLOCK_PX = MultiDpiUtil.dp2Px(-8);

    // px dp=18
    private static final int LOCATION_HEIGHT_PX = MultiDpiUtil.dp2Px(18);

    /**
     * The 18 dp location row runs from DUAL_LOCATION_TOP, 0, to here.
     */
    private static final int DUAL_LOCATION_BOTTOM = LOCATION_HEIGHT_PX;

    // px dp=66
    private static final int DUAL_CLOCK_HEIGHT_PX = MultiDpiUtil.dp2Px(66);

    /**
     * The clock row starts 8 dp above the location row's bottom, so the two rows overlap: in dp
     * terms 18 - 8 = 10.
     */
    private static final int DUAL_CLOCK_TOP = Y_DISTANCE_LOCATION_DUAL_CLOCK_PX
        + DUAL_LOCATION_BOTTOM;

    /**
     * In dp terms the dual clock row spans 10 to 76.
     */
    private static final int DUAL_CLOCK_BOTTOM = DUAL_CLOCK_TOP + DUAL_CLOCK_HEIGHT_PX;

    // px dp=-2
    private static final int Y_DISTANCE_DUAL_CLOCK_DATE_PX = MultiDpiUtil.dp2Px(-2);

    // DATE TOP AND BOTTOM
    private static final int DUAL_CLOCK_DATE_TOP = DUAL_CLOCK_BOTTOM
        + Y_DISTANCE_DUAL_CLOCK_DATE_PX;

    // px dp = 18
    private static final int DUAL_DATE_HEIGHT_PX = MultiDpiUtil.dp2Px(18);

    /**
     * The date row starts 2 dp inside the clock row, at 74 dp, and ends 18 dp later at 92 dp.
     */
    private static final int DUAL_CLOCK_DATE_BOTTOM = DUAL_CLOCK_DATE_TOP + DUAL_DATE_HEIGHT_PX;

    /**
     * Gap of 22 dp from a date row to the battery row below it, used for the dual clock and for
     * the single clock without a local date row. The dual battery top thus sits at 92 + 22 = 114
     * dp.
     */
    private static final int Y_DISTANCE_DATE_BATTERY_TOP_PX = MultiDpiUtil.dp2Px(22);

    // battery top
    private static final int DUAL_CLOCK_BATTERY_TOP = DUAL_CLOCK_DATE_BOTTOM
        + Y_DISTANCE_DATE_BATTERY_TOP_PX;

    // px dp = 22
    private static final int Y_DISTANCE_LOCOLDATE_BATTERY_TOP_PX = MultiDpiUtil.dp2Px(22);

    // px dp=18
    private static final int SINGLE_LOCAL_DATE_HEIGHT_PX = MultiDpiUtil.dp2Px(18);

    // px dp=7
    private static final int Y_DISTANCE_DATE_LOCALDATE_PX = MultiDpiUtil.dp2Px(7);

    // px dp= 23
    private static final int SINGLE_DATE_HEIGHT_PX = MultiDpiUtil.dp2Px(23);

    // px dp=-6
    private static final int Y_DISTANCE_SINGLE_CLOCK_DATE_PX = MultiDpiUtil.dp2Px(-6);

    // px dp = 96
    private static final int SINGLE_CLOCK_HEIGHT_PX = MultiDpiUtil.dp2Px(96);

    /**
     * The 96 dp single clock row starts at SINGLE_CLOCK_TOP, 0, so its bottom equals its height.
     */
    private static final int SINGLE_CLOCK_BOTTOM = SINGLE_CLOCK_HEIGHT_PX;

    /**
     * The date row begins 6 dp inside the clock row, at 90 dp.
     */
    private static final int SINGLE_DATE_TOP = SINGLE_CLOCK_BOTTOM + Y_DISTANCE_SINGLE_CLOCK_DATE_PX;

    /**
     * The date row is 23 dp tall, so in dp terms it ends at 113.
     */
    private static final int SINGLE_DATE_BOTTOM = SINGLE_DATE_TOP + SINGLE_DATE_HEIGHT_PX;

    /**
     * The local date row sits 7 dp below the date, from 120 to 138 dp.
     */
    private static final int SINGLE_LOCAL_DATE_TOP = SINGLE_DATE_BOTTOM + Y_DISTANCE_DATE_LOCALDATE_PX;

    private static final int SINGLE_LOCAL_DATE_BOTTOM = SINGLE_LOCAL_DATE_TOP + SINGLE_LOCAL_DATE_HEIGHT_PX;

    /**
     * Battery top with a local date row: 138 + 22 = 160 dp. drawSingleClockAndDate returns either
     * this or the value below.
     */
    private static final int SINGLE_BATTERY_WITH_LOCAL_DATE_TOP = SINGLE_LOCAL_DATE_BOTTOM
        + Y_DISTANCE_LOCOLDATE_BATTERY_TOP_PX;

    /**
     * Battery top without the local date row: 113 + 22 = 135 dp.
     */
    private static final int SINGLE_BATTERY_WITHOUT_LOCAL_DATE_TOP = SINGLE_DATE_BOTTOM
        + Y_DISTANCE_DATE_BATTERY_TOP_PX;

    // for porche
    // px dp = 11
    private static final int Y_DISTANCE_DUAL_CLOCK_DATE_PX_PORSCHE = REAL_DENSITY * 11;

    // px dp = 30
    private static final int DUAL_CLOCK_HEIGHT_PX_PORSCHE = REAL_DENSITY * 30;

    // px 0

    private static final int Y_DISTANCE_LOCATION_DUAL_CLOCK_PX_PORSCHE = 0;

    /**
     * For the PORSCHE layout the clock starts right at the location row's bottom with no overlap,
     * at 18 dp, and runs 30 dp to 48 dp. Its date row follows 11 dp lower, at 59 to 77 dp.
     */
    private static final int DUAL_CLOCK_TOP_PORSCHE = DUAL_LOCATION_BOTTOM;

    private static final int DUAL_CLOCK_BOTTOM_PORSCHE = DUAL_CLOCK_TOP_PORSCHE
        + DUAL_CLOCK_HEIGHT_PX_PORSCHE;

    // DATE TOP AND BOTTOM
    private static final int DUAL_CLOCK_DATE_TOP_PORSCHE = DUAL_CLOCK_BOTTOM_PORSCHE
        + Y_DISTANCE_DUAL_CLOCK_DATE_PX_PORSCHE;

    private static final int DUAL_CLOCK_DATE_BOTTOM_PORSCHE = DUAL_CLOCK_DATE_TOP_PORSCHE
        + DUAL_DATE_HEIGHT_PX;

    /**
     * Density passed to getDrawableForDensity for the dial plate and location icons, so their
     * pixel size follows this value rather than the device density.
     */
    private static final int DESIRED_DPI = SensorHubAodControl.DESIRED_DPI;

    /**
     * Static initializers run in text order, so this call reads SINGLE_BATTERY_WITH_LOCAL_DATE_TOP
     * and DUAL_CLOCK_BATTERY_TOP already set above; moved above them, it would see zeros. It must
     * also precede the static block, which reads it.
     */
    private static final int TMP_REAL_CLOCK_AREA_HEIGHT = getBaseClockHeight();

    static {
        // Picks the clock area height. In the rounding case, a computed 1001 gives 1001 / 8 = 125,
        // and 125 * 8 + 8 = 1008, while 1000 stays 1000.
        if (ScreenParaUtils.isLowDensityTeton()) {
            CLOCK_WITH_NTF_AREA_HEIGHT = CLOCK_WITH_NTF_AREA_HEIGHT_FOLDABLE;
        } else if (TMP_REAL_CLOCK_AREA_HEIGHT % 8 != 0) {
            // align the height to a multiple of 8
            CLOCK_WITH_NTF_AREA_HEIGHT = (TMP_REAL_CLOCK_AREA_HEIGHT / 8) * 8 + 8;
        } else {
            CLOCK_WITH_NTF_AREA_HEIGHT = TMP_REAL_CLOCK_AREA_HEIGHT;
        }
    }

    // height offset for aod clock for "0~9" in bitmap array
    private static final int AOD_TEXT_ARRAY_OFFSET_HEIGHT = CLOCK_WITH_NTF_AREA_HEIGHT;

    private static final int SINGLE_BATTERY_WITH_LOCAL_DATE_BOTTOM = SINGLE_BATTERY_WITH_LOCAL_DATE_TOP
        + SensorHubAodControl.BATTERY_AREA_HEIGHT_PX;

    private static final int DUAL_CLOCK_BATTERY_BOTTOM = DUAL_CLOCK_BATTERY_TOP
        + SensorHubAodControl.BATTERY_AREA_HEIGHT_PX;

    private Context mContext;

    /**
     * Does the byte copying for fillBitmapArray; it is created once in the constructor.
     */
    private TimeConfigManager mTimeConfig;

    // whether need dual clock
    private boolean mNeedDualClock;

    // whether screen is unlocked
    private boolean mIsUnlocked;

    // whether is dual clock aod
    private boolean mIsDualClock;

    // whether is same time zone.
    private boolean mIsSameTimeZone = true;

    /**
     * Set by prepareDrawParameters. It chooses the CN or EN dual clock ranges and the icon gap,
     * and it blanks AM/PM in drawDualClockTime.
     */
    private boolean mIsChinese = false;

    // dual clock start and end pos.
    private int mDualHomeClockNumberEnd = 0;

    /**
     * drawDualClockDateInfo writes these four range ends after the mirroring swap, and
     * drawDualClockLocationInfo reads them, so the date rows must be drawn first.
     */
    private int mDualHomeClockNumberStart = 0;

    private int mDualCurrentClockNumberStart = 0;

    private int mDualCurrentClockNumberEnd = 0;

    /**
     * Dial centres in px that drawDualAnalogClock stores, and on which drawDualClockDateInfo
     * centres the analog date ranges. They keep their last values, starting at 0, when the dial
     * drawable is missing.
     */
    private int mDualAnalogLeftCenter = 0;

    private int mDualAnalogRightCenter = 0;

    // color
    private int mCurrentColorFlag = 0;

    /**
     * Colour flags from LocationInfo, clamped to 0..7 by onLocationGetColorFlag and copied into
     * the config info.
     */
    private int mHomeColorFlag = 0;

    // location texts of the dual clock.
    private String mHomeLocationText = "";

    private String mCurrentLocationText = "";

    private int mClockTextSize = CLOCK_DEFAULT_SIZE;

    /**
     * Font path read by getClockTypeface. updateClockSizeAndFont replaces it with the PORSCHE font
     * path when TimeUtils asks for that font.
     */
    private String mClockTypeFace = CLOCK_DEFAULT_FONT;

    /**
     * Start values from CommonUtils. Unless colour AOD is on, drawDualClockTime overwrites the
     * width and colon width with measured values.
     */
    private int mDualClockNumberHeight = CommonUtils.getDualClockNumbeHeight();

    private int mDualClockNumberWidth = CommonUtils.getDualClockNumberWidth();

    private int mDualClockColonWidth = CommonUtils.getDualClockColonWidth();

    /**
     * Height of one digit cell, shared by the single and dual draw paths, drawClockNumber and
     * fillNormalNumAreaByLine. Whichever draw path ran last decides its value.
     */
    private int mClockNumberRealHeight = CommonUtils.getSingleClockNumbeHeight();

    private int mClockNumberRealWidth = CommonUtils.getSingleClockNumberWidth();

    /**
     * Glyph box of the clock digits in buffer rows, set by the draw methods: the bottom is the
     * text baseline and the top is one digit height above it.
     */
    private int mClockNumberTop = 0;

    private int mClockNumberBottom = 0;

    /**
     * True for right-to-left languages; it swaps the home and current clocks between the left and
     * right ranges.
     */
    private boolean mIsMirrorLanguage = false;

    /**
     * Left x of the hour digit just before the colon, one per dual clock, computed in
     * drawDualClockTime. The colon, minutes and AM/PM are placed from it.
     */
    private int mDualHomeSecondNumberStartX =  0;

    private int mDualCurrentSecondNumberStartX = 0;

    /**
     * The home zone's offset in minutes from DateUtil.getTimeZoneMinute, kept from the last dual
     * clock location update and sent as the primary time zone.
     */
    private int mHomeTimeZone = 0;

    private int mSingleClockNumberWidth = CommonUtils.getSingleClockNumberWidth();

    private int mSingleClockColonWidth = CommonUtils.getSingleClockColonWidth();

    /**
     * Left x of the single clock's hour digit just before the colon, set by
     * drawSingleClockAndDate.
     */
    private int mSingleSecondNumberStartX = 0;

    /**
     * Package-private constructor; one TimeConfigManager is made per painter and reused for every
     * fill.
     */
    TimePainter(Context context) {
        this.mContext = context;
        this.mTimeConfig = new TimeConfigManager(context);
    }

    /**
     * Returns the array itself, not a copy, so a caller that writes into it changes the colours
     * for every later user.
     */
    static int[] getSingleColorArray() {
        return TIME_COLOR_SINGLE;
    }

    /**
     * Paints the clock area and digit strip and returns the battery row top in px, or -1 when
     * paint or canvas is null.
     */
    public int drawBitmap(Paint paint, Canvas canvas) {
        int batteryTop = -1;

        if ((paint == null) || (canvas == null)) {
            HnLog.e(TAG, "drawBitmap() get invalid parameters. painter: " + paint + ", canvas: "
                + canvas);
            return batteryTop;
        }

        // Must run first, because the draw methods read mIsDualClock, the location texts,
        // mIsChinese and mIsMirrorLanguage that it refreshes.
        prepareDrawParameters();
        // The clock drawing sets mClockNumberRealHeight and the digit widths that drawClockNumber
        // then uses as its cell size, so it has to come before the strip is drawn.
        if (mIsDualClock) {
            batteryTop = drawDualClockAndDate(mContext, paint, canvas);
        } else { // single clock and date
            batteryTop = drawSingleClockAndDate(mContext, paint, canvas);
        }

        // draw clock number.
        drawClockNumber(mContext, paint, canvas);
        return batteryTop;
    }

    /**
     * Fills the byte buffer sent to the display hardware and returns true. It returns false and
     * leaves the array untouched when the array is null or empty or wallpaperConfig is null.
     */
    public boolean fillBitmapArray(byte[] toFillArray, ConfigManager wallpaperConfig) {
        if (emptyArray(toFillArray) || (wallpaperConfig == null)) {
            return false;
        }
        prepareDrawParameters();

        boolean isUseDigitClock = TimeUtils.isDigitClock(mContext);
        // Colour filling applies only to a digital clock with colour AOD on; an analog clock
        // always takes the plain base fill.
        boolean isUseColorClock = CommonUtils.IS_COLOR_AOD_ENABLE && isUseDigitClock;

        HnLog.i(TAG,
            "fillBitmapArray() , toFillArray.length:" + toFillArray.length);

        //Filling normal area
        mTimeConfig.fillNormalBaseArea(toFillArray, isUseColorClock, wallpaperConfig.getBaseBitmap());

        // fill 0-9 bitmap
        if (isUseDigitClock) {
            // Only digital clocks need the digit area; for the analog type nothing is written
            // after the base area.
            mTimeConfig.fillNumArea(toFillArray, isUseColorClock, wallpaperConfig);
        }

        return true;
    }

    /**
     * Copies one strip row of five digit glyphs from a source buffer laid out like the full-width
     * bitmap into toFillArray, packed one digit after another past the base area. When isClock is
     * true it reads the first row at offset 0; otherwise it reads the second strip row and writes
     * it after the first five digits. isLocalNum picks localNumArray as the source. There are no
     * bounds checks, so an array that is too short throws ArrayIndexOutOfBoundsException.
     */
    private void fillNormalNumAreaByLine(byte[] toFillArray, byte[] numArray, boolean isLocalNum,
        byte[] localNumArray, boolean isClock) {
        int baseAodWidth = ScreenParaUtils.getTheDefaultWidth();
        int baseAodHeight = CLOCK_WITH_NTF_AREA_HEIGHT;
        // Bytes of the base clock area, width times height times two. Both the source and
        // destination offsets start after it.
        int basicAodSize = baseAodWidth * baseAodHeight * PIX_DEPTH_FOR_RGB565;

        // Reads fields that the draw methods set, so prepareDrawParameters and a draw must have
        // run for these sizes to match the strip.
        int bitmapWidth = mIsDualClock ? mDualClockNumberWidth : mSingleClockNumberWidth;
        int bitmapHeight = mClockNumberRealHeight;
        int bitmapRealSize = bitmapWidth * bitmapHeight;
        // Bytes per digit glyph: pixels times two for RGB565.
        int oneTextRealSize = bitmapRealSize * 2;

        if (isClock) {
            HnLog.i(TAG,
                "fillNormalNumAreaByLine() ,baseAodWidth:" + baseAodWidth + ",baseAodHeight:"
                    + baseAodHeight + ",basicAodSize:" + basicAodSize + ",bitmapWidth:"
                    + bitmapWidth + ",bitmapHeight:" + bitmapHeight + ",oneTextRealSize:"
                    + oneTextRealSize);
        }

        // Destination offset of the second row: w * h * 10 bytes is exactly five glyphs of w * h *
        // 2 bytes. With w 40 and h 60 a glyph is 4800 bytes and five are 24000, so digit 5 starts
        // right after digit 4.
        int fmtTextArrayLoc = isClock ? 0 : ((bitmapRealSize) * TEXT_ARRAY_LENGTH);
        // Source offset of the second row: one full-width band h rows tall, since the strip's
        // second row sits one digit height below the first.
        int clockNumLoc = isClock ? 0 : (baseAodWidth * bitmapHeight * PIX_DEPTH_FOR_RGB565);

        for (int textIndex = 0; textIndex < NUMBER_COUNT_IN_ONE_LINE; textIndex++) {
            // row walks the packed destination, while point walks the source at column textIndex *
            // w pixels.
            int row = fmtTextArrayLoc + (textIndex * oneTextRealSize) + basicAodSize;
            int point = (textIndex * bitmapWidth * PIX_DEPTH_FOR_RGB565) + clockNumLoc
                + basicAodSize;
            int pixNum = CONST_NUMBER_0;
            while (pixNum < bitmapHeight) {
                for (int pixLine = CONST_NUMBER_0; pixLine < (bitmapWidth * PIX_DEPTH_FOR_RGB565);
                    pixLine++) {
                    if (isLocalNum) {
                        toFillArray[row + pixLine] = localNumArray[point + pixLine];
                    } else {
                        toFillArray[row + pixLine] = numArray[point + pixLine];
                    }
                }
                // The destination is packed, so it advances one glyph row; the source advances one
                // full screen row of baseAodWidth pixels.
                row += (bitmapWidth * PIX_DEPTH_FOR_RGB565);
                point += (baseAodWidth * PIX_DEPTH_FOR_RGB565);
                pixNum++;
            }
        }
    }

    /**
     * Fills time, zones, format, buffer size and colours into configInfo for the hardware; it
     * returns false only when configInfo is null.
     */
    public boolean fillTimeAndDateConfigInfo(AodConfigInfo configInfo) {
        if (configInfo == null) {
            HnLog.w(TAG, "fillTimeAndDateConfigInfo() get null parameter.");
            return false;
        }
        HnLog.i(TAG, "fillTimeAndDateConfigInfo() invocked. configInfo: " + configInfo);

        prepareDrawParameters();
        configInfo.mCurrentTime = System.currentTimeMillis();
        // Offset in minutes of the device's default zone at this moment.
        int offset = DateUtil.getTimeZoneMinute(Calendar.getInstance());
        // With two clocks, the primary zone is the home zone kept by onLocationChange and the
        // second is the device's. A single clock sends the device zone and 0.
        if (mIsDualClock) {
            configInfo.mTimeZone = mHomeTimeZone;
            configInfo.mSecondTimeZone = offset;
        } else {
            configInfo.mTimeZone = offset;
            configInfo.mSecondTimeZone = 0;
        }
        configInfo.mTimeFormat = DateUtil.getTimeHourFormat(mContext);
        // Buffer width is the base aligned width, or the default width on foldable screens.
        int width = ScreenParaUtils.getBaseAlignWidth();
        if (ScreenParaUtils.isFoldableScreen()) {
            width = ScreenParaUtils.getTheDefaultWidth();
        }
        configInfo.mDualClock = mIsDualClock ? 1 : 0;
        // On full foldable screens width and height are swapped, and so are the text array height
        // and text width below. This matches the rects that fillFoldingScreenNumRectSimple and
        // fillDigitalClockRects build with x and y exchanged.
        configInfo.mBufferWidth = ScreenParaUtils.isFullFoldableScreen() ? CLOCK_WITH_NTF_AREA_HEIGHT : width;
        configInfo.mBufferHeight = !ScreenParaUtils.isFullFoldableScreen() ? CLOCK_WITH_NTF_AREA_HEIGHT : width;
        configInfo.mClockTextArrayAreaHeight = ScreenParaUtils.isFullFoldableScreen() ?
            TEXT_ARRAY_BYTE_WIDTH : SINGLE_CLOCK_HEIGHT_PX;
        configInfo.mClockTextWidth = ScreenParaUtils.isFullFoldableScreen() ?
            SINGLE_CLOCK_HEIGHT_PX : TEXT_ARRAY_BYTE_WIDTH;
        // The extended clock type: 3 takes the analog paths, and 2 takes the digital image rects
        // elsewhere in this class.
        configInfo.mDisplayMode = AnalogClockUtil.getExtendClockType(mContext);
        configInfo.mCurrentColorFlag = mCurrentColorFlag;
        configInfo.mHomeColorFlag = mHomeColorFlag;
        return true;
    }

    /**
     * Fills the rect array the hardware reads: digit slots 1..4 (and 5..8 for two clocks), image
     * rects at n+6 and n+7 with n = clocks * 4, and analog rects from n+8 on. Index 0 is never
     * written. The array needs at least 17 entries for one clock and 26 for two, or
     * ArrayIndexOutOfBoundsException is thrown; only null or empty input returns false.
     */
    public boolean fillClockNumberRect(Rect[] rects, ConfigManager configManager) {
        if ((rects == null) || (rects.length == 0)) {
            HnLog.w(TAG, "fillTimeAndDateConfigInfo() get null rects.");
            return false;
        }
        HnLog.i(TAG, "fillClockNumberRect() invocked. rects.length: " + rects.length);

        prepareDrawParameters();
        // rects of the clock numbers.
        fillNumAreaRects(rects, mIsDualClock, configManager);

        // Image rects come next, then analog rects. The simple filler handles only type 3 and
        // returns false otherwise, so for every other type fillAnalogClockRects fills the same
        // indexes from AnalogClockUtil ids.
        fillDigitalClockRects(rects, mIsDualClock, configManager);

        // then rects for analog clock aod.
        if (!fillAnalogClockRectSimple(rects, mIsDualClock, configManager)) {
            fillAnalogClockRects(rects, mIsDualClock);
        }
        return true;
    }

    /**
     * Analog slot rects are chosen only with colour AOD on and type 3. Otherwise the digital rects
     * from configManager are copied, transposed on full foldable screens.
     */
    private void fillNumAreaRects(Rect[] rects, boolean isDualClock, ConfigManager configManager) {
        boolean isAnalogClock = CommonUtils.IS_COLOR_AOD_ENABLE &&
            (AnalogClockUtil.getExtendClockType(mContext) == 3);
        if (ScreenParaUtils.isFullFoldableScreen()) {
            if (isAnalogClock) {
                fillAnalogNumRects(rects, isDualClock);
            } else {
                fillFoldingScreenNumRectSimple(rects, isDualClock, configManager);
            }
        } else {
            if (isAnalogClock) {
                fillAnalogNumRects(rects, isDualClock);
            } else {
                fillNormalNumRectSimple(rects, isDualClock, configManager);
            }
        }
    }

    /**
     * Copies the digital clock rects into the digit slots. For two clocks it walks source indexes
     * 0..9 and skips 4 and 9, where index + 1 is a multiple of 5: 0..3 go to slots 1..4 and 5..8
     * stay at 5..8. One clock copies 0..3 into slots 1..4. Each entry is a new Rect, so later
     * edits to rects leave configManager's rects alone.
     */
    private void fillNormalNumRectSimple(Rect[] rects, boolean isDualClock,
        ConfigManager configManager) {
        Rect[] clockArray = configManager.getDigitalClockRect();
        if (isDualClock) {
            int index = 0;
            while (index < TOTAL_NUMBER_COUNTS) {
                int rectIndex = index + 1;
                if (rectIndex % NUMBER_COUNT_IN_ONE_LINE != 0) { // skip index 4 and 9
                    rects[index < (TOTAL_NUMBER_COUNTS / 2) ? rectIndex : index] =
                        new Rect(clockArray[index]);
                }
                index = rectIndex;
            }
        } else { // four numbers for single clock, index 0~3
            int index = 0;
            while (true) {
                if (index >= NUMBER_COUNTS_OF_ONE_CLOCK_TIME) {
                    return;
                }
                int rectsIndex = index + CONST_NUMBER_1;
                rects[rectsIndex] = new Rect(clockArray[index]);
                index = rectsIndex;
            }
        }
    }

    /**
     * Works like fillNormalNumRectSimple for full foldable screens, but each new Rect takes top as
     * left and left as top, exchanging x and y. It adds the three-number offset to the new top and
     * bottom and reverses the digit order. With one clock, digit 3 goes to slot 1 and digit 0 to
     * slot 4; with two clocks, digits 0..3 go to slots 8..5 and 5..8 to slots 4..1.
     */
    private void fillFoldingScreenNumRectSimple(Rect[] rects, boolean isDualClock,
        ConfigManager configManager) {
        Rect[] clockArray = configManager.getDigitalClockRect();
        for (Rect rect : clockArray) {
            HnLog.i(TAG, "fillFoldingScreenNumRectSimple timeRect:" + rect);
        }
        if (isDualClock) {
            //compatible with dual clock and triple clock
            Point point = getFoldClockTranslationX(configManager, clockArray);
            // point.x is the screen-0 offset and point.y the screen-1 offset from
            // getFoldClockTranslationX. Digits 0..3 move by the screen-1 offset and digits 5..8 by
            // the screen-0 offset.
            int offsetLeft = point.x;
            int offsetRight = point.y;
            for (int index = TOTAL_NUMBER_COUNTS - 1; index >= 0; index--) {
                if ((index + 1) % NUMBER_COUNT_IN_ONE_LINE != 0) { // skip index 4 and 9
                    if (index < (TOTAL_NUMBER_COUNTS / 2)) {
                        rects[CONST_NUMBER_8 - index] = new Rect(
                            clockArray[index].top, clockArray[index].left + offsetRight,
                            clockArray[index].bottom, clockArray[index].right + offsetRight);
                    } else {
                        rects[(TOTAL_NUMBER_COUNTS - 1) - index]
                            = new Rect(clockArray[index].top,
                            clockArray[index].left + offsetLeft,
                            clockArray[index].bottom,
                            clockArray[index].right + offsetLeft);
                    }
                }
            }
            if (ScreenParaUtils.isFullFoldableScreen()) {
                boolean isVertical = configManager.getIsVerticalClockFlag(1);
                HnLog.i(TAG, "fillFoldingScreenNumRectSimple() isVertical " + isVertical);
                // With a vertical clock, swapRect exchanges the left and right edges of slots 1
                // and 3, 2 and 4, 5 and 7, and 6 and 8.
                if (isVertical) {
                    swapRect(rects[1], rects[3]);
                    swapRect(rects[2], rects[4]);
                    swapRect(rects[5], rects[7]);
                    swapRect(rects[6], rects[8]);
                }
            }
        } else {
            // 4 number to move to one line
            int offset = getOffset(configManager, clockArray, 1);
            // x counts the source digits down from 3 while j counts the slots up from 1.
            for (int x = NUMBER_COUNTS_OF_ONE_CLOCK_TIME - 1, j = 1; x >= 0; x--, j++) {
                Rect rect = new Rect(clockArray[x].top, clockArray[x].left + offset,
                    clockArray[x].bottom, clockArray[x].right + offset);
                rects[j] = rect;
                printRect(rect, x, "fillFoldingScreenNumRectSimple()");
            }
            if (ScreenParaUtils.isFullFoldableScreen()) {
                boolean isVertical = configManager.getIsVerticalClockFlag(1);
                HnLog.i(TAG, "fillFoldingScreenNumRectSimple() isVertical " + isVertical);
                // The same swaps for the single clock's four slots.
                if (isVertical) {
                    swapRect(rects[1], rects[3]);
                    swapRect(rects[2], rects[4]);
                }
            }
        }
    }

    /**
     * Exchanges the left and right edges of the two rects, while each keeps its own top and
     * bottom. With up (1,10,2,20) and down (3,30,4,40), the whole-rect swap followed by the
     * top/bottom restore leaves up as (3,10,4,20) and down as (1,30,2,40). A null argument is
     * logged and nothing changes.
     */
    private void swapRect(Rect rectUp, Rect rectDown) {
        if (rectUp == null || rectDown == null) {
            HnLog.i(TAG, "swapRect input invalid.");
            return;
        }

        Rect tempR = new Rect(rectDown);
        rectDown.set(rectUp);
        rectUp.set(tempR);

        Point p = new Point(rectUp.top, rectUp.bottom);
        rectUp.set(new Rect(rectUp.left, rectDown.top, rectUp.right, rectDown.bottom));
        rectDown.set(new Rect(rectDown.left, p.x, rectDown.right, p.y));
    }

    /**
     * Returns the width of the first digit rect when configManager flags the given screen's clock
     * as three-number, and 0 otherwise. A first rect from left 100 to right 140 gives 40.
     */
    private int getOffset(ConfigManager configManager, final Rect[] clockArray, int screenId) {
        boolean isThreeNumberFlag = configManager.getIsThreeNumberClockFlag(screenId);
        if (isThreeNumberFlag) {
            // width of the first number
            int width = clockArray[0].right - clockArray[0].left;
            return width;
        } else {
            return 0;
        }
    }

    /**
     * Returns x = the screen-0 offset and y = the screen-1 offset. When exactly one screen has a
     * three-number clock, both get half its offset so the two clocks move together: 40 and 0
     * become 20 and 20. When both are zero or both are nonzero, they pass through unchanged.
     */
    private Point getFoldClockTranslationX(ConfigManager configManager, Rect[] timeRect) {
        //compatible with dual/multi clock
        int offsetLeft = getOffset(configManager, timeRect, 1);
        int offsetRight = getOffset(configManager, timeRect, 0);

        HnLog.i(TAG, "getFoldClockTranslationX() 01 homeOffset " + offsetRight
            + ", currentOffset: " + offsetLeft);
        if ((offsetLeft != 0 && offsetRight == 0) || (offsetLeft == 0 && offsetRight != 0)) {
            // keep move with front typeface
            int offset = offsetLeft == 0 ? offsetRight : offsetLeft;
            offsetRight = offsetLeft = offset / 2;
            HnLog.i(TAG, "getFoldClockTranslationX() 02 homeOffset " + offsetRight
                + ", currentOffset: " + offsetLeft);
        }

        return new Point(offsetRight, offsetLeft);
    }

    /**
     * Writes the fixed boxes into slots 1..4, and into 5..8 for the second clock, stepping four
     * slots per clock.
     */
    private void fillAnalogNumRects(Rect[] rects, boolean isDualClock) {
        int clockCount = isDualClock ? MAX_CLOCK_NUM : CONST_NUMBER_1;
        for (int i = 0; i < clockCount; i++) {
            final int offset = i * NUMBER_COUNTS_OF_ONE_CLOCK_TIME;
            rects[offset + CONST_NUMBER_1] = new Rect(RECT1_FOR_ANALOG_CLOCK_START,
                RECT_FOR_ANALOG_CLOCK_TOP, RECT2_FOR_ANALOG_CLOCK_START,
                RECT_FOR_ANALOG_CLOCK_BOTTOM);
            rects[offset + CONST_NUMBER_2] = new Rect(RECT2_FOR_ANALOG_CLOCK_START,
                RECT_FOR_ANALOG_CLOCK_TOP, RECT3_FOR_ANALOG_CLOCK_START,
                RECT_FOR_ANALOG_CLOCK_BOTTOM);
            rects[offset + CONST_NUMBER_3] = new Rect(RECT3_FOR_ANALOG_CLOCK_START,
                RECT_FOR_ANALOG_CLOCK_TOP, RECT4_FOR_ANALOG_CLOCK_START,
                RECT_FOR_ANALOG_CLOCK_BOTTOM);
            rects[offset + CONST_NUMBER_4] = new Rect(RECT4_FOR_ANALOG_CLOCK_START,
                RECT_FOR_ANALOG_CLOCK_TOP, RECT4_FOR_ANALOG_CLOCK_END,
                RECT_FOR_ANALOG_CLOCK_BOTTOM);
        }
    }

    /**
     * Fills each clock's colour image rect at n+6 and n+7, with n = clocks * 4; for any type but
     * 2, both are set to empty rects. Otherwise, on full foldable screens the rect spans from the
     * first digit to the fourth, transposed; on other screens it is the aligned image width
     * centred on the digits plus colon. With one clock, the slot at n+7 stays empty.
     */
    private void fillDigitalClockRects(Rect[] rects, boolean isDualClock,
        ConfigManager configManager) {
        int clockCount = isDualClock ? MAX_CLOCK_NUM : CONST_NUMBER_1;
        if (AnalogClockUtil.getExtendClockType(mContext) != 2) {
            final int offset = clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME;
            rects[offset + CONST_NUMBER_7] = new Rect();
            rects[offset + CONST_NUMBER_6] = new Rect();
            return;
        } else {
            // colon gap: 2dp for dual clock, -10dp for single clock
            int colonGap = isDualClock ? MultiDpiUtil.dp2Px(2) : -MultiDpiUtil.dp2Px(10);
            Rect[] clockArray = configManager.getDigitalClockRect();
            // The first digit's top and bottom serve both clocks. Source index 4, the slot skipped
            // as a digit, gives colonWidth.
            int top = clockArray[0].top;
            int bottom = clockArray[0].bottom;
            int colonWidth = clockArray[4].right - clockArray[4].left;
            int clockWidth = clockArray[0].right - clockArray[0].left;
            int left = clockArray[0].left;
            int space = isDualClock ? getDualClockHourNumGap(mContext) : 0;
            Point foldPoint = new Point(); // translation of the clocks on foldable screens
            boolean isFullFoldable = ScreenParaUtils.isFullFoldableScreen();
            boolean isLDProduct = ScreenParaUtils.isLowDensityTeton();
            // Two-clock rows on full foldable screens are nudged by product checks: moved 2 px
            // down, shrunk by 5 px at each end, or cut by 2 px at the bottom.
            if (isFullFoldable) {
                if (isDualClock) {
                    if (CommonUtils.isTahProduct()) {
                        top = top + 2;
                        bottom = bottom + 2;
                    } else if (isLDProduct) {
                        top = top + 5;
                        bottom = bottom - 5;
                    } else {
                        bottom = bottom - 2;
                    }
                }
                foldPoint = getFoldClockTranslationX(configManager, clockArray);
                HnLog.i(TAG, "fillDigitalClockRects translationx:" + foldPoint);
                for (Rect r : clockArray) {
                    HnLog.i(TAG, "fillDigitalClockRects rect:" + r);
                }
            }
            if (isFullFoldable) {
                int from = clockArray[0].left;
                int to = clockArray[3].right;
                // For the first clock, the offset is the shared screen-1 offset when there are two
                // clocks, or its own three-number offset when there is one.
                int offset = isDualClock ?
                    foldPoint.y : getOffset(configManager, clockArray, 1);
                // The rect is transposed as in fillFoldingScreenNumRectSimple. Depending on the
                // product checks, both extents pass through CommonUtils.formatFixLength, only the
                // top-to-bottom span does, or neither does.
                if (CommonUtils.isTetProduct() && !isLDProduct) {
                    rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_6] =
                        new Rect(top, from + offset, top + CommonUtils.formatFixLength(bottom - top),
                            from + offset + CommonUtils.formatFixLength(to - from));
                } else if (isLDProduct) {
                    rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_6] =
                        new Rect(top, from + offset,
                            top + CommonUtils.formatFixLength(bottom - top), to + offset);
                } else {
                    rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_6] =
                        new Rect(top, from + offset, bottom, to + offset);
                }
                HnLog.i(TAG, "fillDigitalClockRects from:" + from + " to:" + to + " offset:"
                    + offset + " clockWidth:" + clockWidth + " colonWidth:" + colonWidth + " index:"
                    + (clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_6)
                    + " rect:" + rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_6]);
            } else {
                // four num + middle colon
                int width = (clockWidth * 4) + colonWidth + colonGap;
                // Centres the aligned image width on the digits. With clockWidth 40, colonWidth 20
                // and colonGap -20 the content is 160 px wide, and an aligned width of 336 moves
                // left back by (336 - 160) / 2 = 88.
                int alignWidth = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(
                    isDualClock ? DUAL_COLOR_IMAGE_WIDTH_DP : SINGLE_COLOR_IMAGE_WIDTH_DP));
                left = left - ((alignWidth - width) / 2);
                if (AnalogClockUtil.getExtendClockType(mContext) == 2) {
                    bottom = bottom - 2;
                }
                rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_6] =
                    new Rect(left, top, left + alignWidth, bottom);
            }
            // A single clock has no second image.
            if (!isDualClock) {// single clock
                // second index.
                rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_7] = new Rect();
                return;
            } else { // dual clock
                // The second clock's rect starts at source index 5, the first digit of that clock,
                // and reuses the first clock's top and bottom.
                int from = clockArray[5].left;
                if (isFullFoldable) {
                    from = clockArray[5].left;
                    int to = clockArray[8].right;
                    int offset = foldPoint.x;
                    if (CommonUtils.isTetProduct() && !isLDProduct) {
                        rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_7] =
                            new Rect(top, from + offset,
                                top + CommonUtils.formatFixLength(bottom - top),
                                from + offset + CommonUtils.formatFixLength(to - from));
                    } else if (isLDProduct) {
                        rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_7] =
                            new Rect(top, from + offset,
                                top + CommonUtils.formatFixLength(bottom - top), to + offset);
                    } else {
                        rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_7] =
                            new Rect(top, from + offset, bottom, to + offset);
                    }
                    HnLog.i(TAG, "fillDigitalClockRects dual from:" + from + " to:" + to + " offset:"
                        + offset + " clockWidth:" + clockWidth + " colonWidth:" + colonWidth + " index:"
                        + (clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_7)
                        + " rect:" + rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_7]);
                } else {
                    // four num + middle colon
                    int width = (clockWidth * 4) + colonWidth + colonGap;
                    int alignWidth = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DUAL_COLOR_IMAGE_WIDTH_DP));
                    // left is recomputed from the second clock's first digit, so the first clock's
                    // earlier value is not carried over.
                    left = from - ((alignWidth - width) / CONST_NUMBER_2);
                    if (AnalogClockUtil.getExtendClockType(mContext) == 2) {
                        bottom = bottom - 2;
                    }
                    rects[clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME + CONST_NUMBER_7] =
                        new Rect(left, top, left + alignWidth, bottom);
                }
                return;
            }
        }
    }

    /**
     * Returns the margin start plus twice the margin offset, read from dimension resources in px.
     */
    private int getDualClockHourNumGap(Context context) {
        Resources resources = context.getResources();
        int space = resources.getDimensionPixelSize(R.dimen.dual_numble_margin_start) +
            resources.getDimensionPixelSize(R.dimen.dual_numble_margin_start_offset) +
            resources.getDimensionPixelSize(R.dimen.dual_numble_margin_start_offset);
        return space;
    }

    /**
     * Only for type 3: copies the analog rects from configManager and returns true; otherwise it
     * returns false so the caller falls back. Two clocks get the home dial at 16, its parts 1..4
     * at 17..20, the current dial at 21 and parts 8..11 at 22..25. One clock gets the dial at 12
     * and parts 1..4 at 13..16. The part entries are the very Rect objects of the returned array,
     * not copies.
     */
    private boolean fillAnalogClockRectSimple(Rect[] rects, boolean isDualClock,
        ConfigManager configManager) {
        if (AnalogClockUtil.getExtendClockType(mContext) != 3) {
            HnLog.i(TAG, "fillAnalogClockRectSimple() no analog clock skip fill rect.");
            return false;
        }
        int clockCount = isDualClock ? MAX_CLOCK_NUM : CONST_NUMBER_1;
        Rect[] clockArray = configManager.getAnalogClockRect();
        if (isDualClock) {
            // first clock base index 8
            int offset = clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME;
            rects[offset + CONST_NUMBER_8] = getAnalogDialRect(clockArray, true, true);
            rects[offset + CONST_NUMBER_8 + 1] = clockArray[1];
            rects[offset + CONST_NUMBER_8 + 2] = clockArray[2];
            rects[offset + CONST_NUMBER_8 + 3] = clockArray[3];
            rects[offset + CONST_NUMBER_8 + 4] = clockArray[4];

            rects[offset + CONST_NUMBER_8 + 5] = getAnalogDialRect(clockArray, true, false);
            rects[offset + CONST_NUMBER_8 + CONST_NUMBER_6] = clockArray[8];
            rects[offset + CONST_NUMBER_8 + CONST_NUMBER_7] = clockArray[9];
            rects[offset + CONST_NUMBER_8 + CONST_NUMBER_8] = clockArray[10];
            rects[offset + CONST_NUMBER_8 + CONST_NUMBER_8 + 1] = clockArray[11];
        } else { // 8 is shown for base clock
            int offset = clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME;
            rects[offset + CONST_NUMBER_8] = getAnalogDialRect(clockArray, false, false);
            rects[offset + CONST_NUMBER_8 + 1] = clockArray[1];
            rects[offset + CONST_NUMBER_8 + 2] = clockArray[2];
            rects[offset + CONST_NUMBER_8 + 3] = clockArray[3];
            rects[offset + CONST_NUMBER_8 + 4] = clockArray[4];
        }
        return true;
    }

    /**
     * Returns a clock's dial rect. On ordinary screens it is source index 0 (home or single clock)
     * or 7 (current clock). On full foldable screens the two dual dials are computed, and the
     * single dial comes from AnalogClockUtil id 0.
     */
    private Rect getAnalogDialRect(Rect[] clockArray, boolean isDualClock, boolean isHome) {
        Rect dialRect;
        if (isDualClock) { // two clock.
            if (ScreenParaUtils.isFullFoldableScreen()) {
                dialRect = getAnalogDoubleBaseRectByRectInFoldScreen(clockArray[0], clockArray[7], isHome);
            } else {
                dialRect = isHome ? clockArray[0] : clockArray[7];
            }
        } else { // one clock.
            if (ScreenParaUtils.isFullFoldableScreen()) {
                dialRect = AnalogClockUtil.getAnalogRectById(mContext, 0);
            } else {
                dialRect = clockArray[0];
            }
        }
        return dialRect;
    }

    /**
     * Places a dial of the home rect's size on a full foldable screen: its left is the hands' base
     * offset, and its top puts the two dials either side of a centre line with the source gap
     * between them. With baseWidth 200, gap 40 and default width 1000: halfDialGap 20,
     * screenCenter 120, home top 500 + 120 = 620, current top 500 - 120 = 380. The current dial
     * then ends at 580, 40 before home.
     */
    private Rect getAnalogDoubleBaseRectByRectInFoldScreen(Rect homeRect, Rect currentRect,
        boolean isHome) {
        int baseWidth = CommonUtils.formatFixLength(homeRect.right - homeRect.left);
        int baseHeight = CommonUtils.formatFixLength(homeRect.bottom - homeRect.top);

        int dialGap = currentRect.left - homeRect.right;
        int screenBoundedPoint = ScreenParaUtils.getTheDefaultWidth();
        int screenBoundedPointCenter = screenBoundedPoint / CONST_NUMBER_2;
        int halfDialGap = dialGap / CONST_NUMBER_2;
        int marginSide = AnalogClockUtil.getAnalogHandsBaseOffset(true);
        int marginMainScreen = (ScreenParaUtils.getFoldMainScreenWidth() - screenBoundedPoint) / 2;
        int marginTop;
        // This product check centres on the full-screen width instead, with home at centre + half
        // gap and current at centre - half gap - baseWidth, giving the same symmetry.
        if (CommonUtils.isTahProduct()) {
            int screenFullCenter = ScreenParaUtils.getFoldFullScreenWidth() / 2;
            if (isHome) {
                marginTop = screenFullCenter + halfDialGap;
            } else {
                marginTop = screenFullCenter - halfDialGap - baseWidth;
            }
        } else {
            int screenCenter = baseWidth / CONST_NUMBER_2 + halfDialGap;
            if (isHome) {
                marginTop = screenCenter + screenBoundedPointCenter;
            } else {
                marginTop = screenBoundedPointCenter - screenCenter;
            }
        }

        return new Rect(marginSide, marginTop, marginSide + baseWidth, marginTop + baseHeight);
    }

    /**
     * Fallback analog rects from AnalogClockUtil ids. Two clocks get ids 10..14 and 20..24 at
     * slots 16..25, with ids 31 and 32 as the dials on full foldable screens. One clock gets ids
     * 0..4 at slots 12..16.
     */
    private void fillAnalogClockRects(Rect[] rects, boolean isDualClock) {
        int clockCount = isDualClock ? MAX_CLOCK_NUM : CONST_NUMBER_1;
        if (clockCount == MAX_CLOCK_NUM) {
            // first clock base index 8
            int offset = clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME;
            rects[offset + CONST_NUMBER_8] =
                ScreenParaUtils.isFullFoldableScreen()
                    ? AnalogClockUtil.getAnalogRectById(mContext, 31)
                    : AnalogClockUtil.getAnalogRectById(mContext, 10);
            rects[offset + CONST_NUMBER_8 + 1] =
                AnalogClockUtil.getAnalogRectById(mContext, 11);
            rects[offset + CONST_NUMBER_8 + 2] =
                AnalogClockUtil.getAnalogRectById(mContext, 12);
            rects[offset + CONST_NUMBER_8 + 3] =
                AnalogClockUtil.getAnalogRectById(mContext, 13);
            rects[offset + CONST_NUMBER_8 + 4] =
                AnalogClockUtil.getAnalogRectById(mContext, 14);

            rects[offset + CONST_NUMBER_8 + 5] =
                ScreenParaUtils.isFullFoldableScreen()
                    ? AnalogClockUtil.getAnalogRectById(mContext, 32)
                    : AnalogClockUtil.getAnalogRectById(mContext, 20);
            rects[offset + CONST_NUMBER_8 + CONST_NUMBER_6] =
                AnalogClockUtil.getAnalogRectById(mContext, 21);
            rects[offset + CONST_NUMBER_8 + CONST_NUMBER_7] =
                AnalogClockUtil.getAnalogRectById(mContext, 22);
            rects[offset + CONST_NUMBER_8 + CONST_NUMBER_8] =
                AnalogClockUtil.getAnalogRectById(mContext, 23);
            rects[offset + CONST_NUMBER_8 + CONST_NUMBER_8 + 1] =
                AnalogClockUtil.getAnalogRectById(mContext, 24);
        } else { // 8 is shown for base clock
            int offset = clockCount * NUMBER_COUNTS_OF_ONE_CLOCK_TIME;
            rects[offset + CONST_NUMBER_8] = AnalogClockUtil.getAnalogRectById(mContext, 0);
            rects[offset + CONST_NUMBER_8 + 1] = AnalogClockUtil.getAnalogRectById(mContext, 1);
            rects[offset + CONST_NUMBER_8 + 2] = AnalogClockUtil.getAnalogRectById(mContext, 2);
            rects[offset + CONST_NUMBER_8 + 3] = AnalogClockUtil.getAnalogRectById(mContext, 3);
            rects[offset + CONST_NUMBER_8 + 4] = AnalogClockUtil.getAnalogRectById(mContext, 4);
        }
    }

    /**
     * True for a null or zero-length array.
     */
    private boolean emptyArray(byte[] array) {
        if ((array == null) || (array.length == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Refreshes all per-draw state from LocationManager and the utilities. mIsDualClock is read
     * first because onLocationChange updates the home zone and location texts only when it is
     * true.
     */
    private void prepareDrawParameters() {
        // whether is dual clock
        this.mIsDualClock = LocationManager.getInstance(mContext).isDualClock();

        LocationInfo locationInfo = LocationManager.getInstance(mContext).getLocationInfo();
        // get current color and home color
        onLocationGetColorFlag(locationInfo);

        onLocationChange(locationInfo);
        mIsChinese = MultiDpiUtil.isChinese(mContext);
        // clock size and typeface
        updateClockSizeAndFont(TimeUtils.isPorscheProduct());
        // mIsMirrorLanguage
        this.mIsMirrorLanguage = UiUtils.isRTL(mContext);
    }

    /**
     * Null info keeps the previous zone and texts. For two clocks it stores the home zone offset
     * and hands the home calendar to DateUtil.setCalendar; without a home zone, both are left as
     * they were. When the device zone ID differs from the current zone in the location data, the
     * current location text is replaced by the generic current_location string.
     */
    private void onLocationChange(LocationInfo locationInfo) {
        if (locationInfo == null) {
            HnLog.i(TAG, "onLocationChanged: info is null");
            return;
        }
        if (mIsDualClock) {
            TimeZone timeZone = locationInfo.getHomeTimeZone();
            if (timeZone != null) {
                Calendar calendar = Calendar.getInstance(timeZone);
                mHomeTimeZone = DateUtil.getTimeZoneMinute(calendar);
                DateUtil.setCalendar(calendar);
            }
            mHomeLocationText = locationInfo.getHomeLocation();
            mCurrentLocationText = locationInfo.getCurrentLocation();
            String currentDBTimeZone = locationInfo.getCurrentDBTimeZone();
            String deviceTimeZone = TimeZone.getDefault().getID();
            if (!TextUtils.equals(deviceTimeZone, currentDBTimeZone)) {
                mCurrentLocationText = mContext.getString(R.string.current_location);
            }
        }
    }

    /**
     * Clamps both flags to a valid index of the eight-entry TIME_COLOR_SINGLE: 9 or -1 becomes 0,
     * while 5 stays 5. Null info keeps the previous flags.
     */
    private void onLocationGetColorFlag(LocationInfo locationInfo) {
        if (locationInfo == null) {
            HnLog.e(TAG, "onLocationGetColorFlag error: info is null");
            return;
        }
        mCurrentColorFlag = locationInfo.getCurrentColorFlag();
        mCurrentColorFlag = (mCurrentColorFlag >= 0) && (mCurrentColorFlag < TIME_COLOR_SINGLE.length)
            ? mCurrentColorFlag
            : 0;

        mHomeColorFlag = locationInfo.getHomeColorFlag();
        mHomeColorFlag = (mHomeColorFlag >= 0) && (mHomeColorFlag < TIME_COLOR_SINGLE.length)
            ? mHomeColorFlag
            : 0;
        HnLog.i(TAG, "onLocationGetColorFlag: mCurrentColorFlag:"
            + mCurrentColorFlag + " mHomeColorFlag:" + mHomeColorFlag);
    }

    /**
     * The size ends at CLOCK_DEFAULT_SIZE in both cases. Only the font path changes, when either
     * TimeUtils check asks for the PORSCHE font.
     */
    private void updateClockSizeAndFont(boolean isPorscheProduct) {
        mClockTextSize = CLOCK_DEFAULT_SIZE;

        Context context = GlobalContext.getContext();
        if (TimeUtils.showPorscheTime(context, isPorscheProduct)
            || TimeUtils.showPorscheFont(isPorscheProduct)) {
            mClockTypeFace = "/system/fonts/PorscheDesignFont.ttf";
            mClockTextSize = CLOCK_DEFAULT_SIZE;
        }
    }

    /**
     * Order matters: the dials set the centres that the date rows use, and the date rows set the
     * ranges that the location rows use. Returns DUAL_CLOCK_BATTERY_TOP, or the analog stack's
     * battery top for type 3.
     */
    private int drawDualClockAndDate(Context context, Paint paint, Canvas canvas) {
        int batteryTop = DUAL_CLOCK_BATTERY_TOP;
        if (AnalogClockUtil.getExtendClockType(context) == 3) {
            drawDualAnalogClock(context, paint, canvas);
            batteryTop = AnalogClockUtil.getDoubleClockBatteryTop();
        }
        drawDualClockTime(context, paint, canvas);
        drawDualClockDateInfo(context, paint, canvas);
        drawDualClockLocationInfo(context, paint, canvas);
        return batteryTop;
    }

    /**
     * Rounds up to a multiple of 8: 41 becomes 48, while 40 stays 40.
     */
    private static int geteAlignedLength(int length) {
        if (length % 8 != 0) {
            length = (length / 8 + 1) * 8;
        }
        return length;
    }

    /**
     * Returns the widest of the ten digits as formatted for the default locale, each width rounded
     * up to 8 first, or 0 for a null paint. It measures with the paint's current size and
     * typeface, so callers must set those first.
     */
    public static int getClockNumberWidth(Paint paint) {
        int width = 0;
        if (paint == null) {
            return width;
        }
        for (int i = 0; i < 10; i++) {
            int tmpWidth = geteAlignedLength((int) paint.
                measureText(NumberFormat.getNumberInstance().format(i)));
            if (tmpWidth > width) {
                width = tmpWidth;
            }
        }
        return width;
    }

    /**
     * Lays out both digital clocks in their ranges and sets the dual digit height, widths and
     * hour-digit start x. Outside colour AOD it also draws AM/PM and the colons, plus the digits
     * themselves when showPorscheTime holds. With colour AOD it only sets sizes and draws nothing.
     */
    private void drawDualClockTime(Context context, Paint paint, Canvas canvas) {
        boolean isPorscheProduct = TimeUtils.isPorscheProduct();
        boolean isShowPorscheTime = TimeUtils.showPorscheTime(context, isPorscheProduct);
        boolean hasColor = !isShowPorscheTime;
        boolean isColorAOD = CommonUtils.IS_COLOR_AOD_ENABLE && hasColor;

        // clock start and end
        int leftClockStart = isColorAOD ? AodConst.COLOR_DUALCLOCK_LEFT_START_X_CN :
            AodConst.DUALCLOCK_LEFT_START_X_CN;
        int leftClockEnd = isColorAOD ? AodConst.COLOR_DUALCLOCK_LEFT_END_X_CN :
            AodConst.DUALCLOCK_LEFT_END_X_CN;
        int rightClockStart = isColorAOD ? AodConst.COLOR_DUALCLOCK_RIGHT_START_X_CN :
            AodConst.DUALCLOCK_RIGHT_START_X_CN;
        int rightClockEnd = isColorAOD ? AodConst.COLOR_DUALCLOCK_RIGHT_END_X_CN :
            AodConst.DUALCLOCK_RIGHT_END_X_CN;
        // The English ranges replace the Chinese ones only outside colour AOD; colour AOD keeps
        // the same ranges for every language.
        if (!mIsChinese && !isColorAOD) {
            leftClockStart = AodConst.DUALCLOCK_LEFT_START_X_EN;
            leftClockEnd = AodConst.DUALCLOCK_LEFT_END_X_EN;
            rightClockStart = AodConst.DUALCLOCK_RIGHT_START_X_EN;
            rightClockEnd = AodConst.DUALCLOCK_RIGHT_END_X_EN;
        }
        // mirrored layout for RTL languages
        boolean isMirror = mIsMirrorLanguage;

        // get ampm text
        String homeAmPm = DateUtil.getAmPmString(context, false);
        String currentAmPm = DateUtil.getAmPmString(context, true);
        // AM/PM is left empty for Chinese and for the analog type, so it measures 0 wide and the
        // digits centre without it.
        if (mIsChinese || AnalogClockUtil.getExtendClockType(context) == 3) {
            homeAmPm = "";
            currentAmPm = "";
        }

        Rect bufferRect = new Rect(0, DUAL_CLOCK_TOP, ScreenParaUtils.getTheDefaultWidth(),
            DUAL_CLOCK_BOTTOM);
        // PORSCHE time uses its own, shorter clock row.
        if (isShowPorscheTime) {
            bufferRect = new Rect(0, DUAL_CLOCK_TOP_PORSCHE, ScreenParaUtils.getTheDefaultWidth(),
                DUAL_CLOCK_BOTTOM_PORSCHE);
        }

        paint.setColor(Color.WHITE);
        float textSize = MultiDpiUtil.getFixedLength(50);
        paint.setTextSize(textSize);
        Paint.FontMetricsInt dualFontMetricsInt = paint.getFontMetricsInt();
        // Colour AOD uses the fixed image digit height. Otherwise the height is the smaller of
        // |ascent| and |top|, rounded up to 8 on full foldable screens.
        if (isColorAOD) {
            mClockNumberRealHeight = mDualClockNumberHeight;
        } else {
            int min = CommonUtils.min(Math.abs(dualFontMetricsInt.ascent),
                Math.abs(dualFontMetricsInt.top));
            this.mClockNumberRealHeight = min;
            if (ScreenParaUtils.isFullFoldableScreen()) {
                this.mClockNumberRealHeight = geteAlignedLength(min);
            }
        }

        // baseline of the clock text
        int numberBaseline = (bufferRect.bottom + bufferRect.top + mClockNumberRealHeight) / 2;
        // The glyph box, one digit height tall, is centred in the row and ends on the baseline.
        // With rows 30 to 228 and height 100, the baseline is (228 + 30 + 100) / 2 = 179 and the
        // box spans 79..179, centred on 129.
        this.mClockNumberBottom = numberBaseline;
        this.mClockNumberTop = numberBaseline - mClockNumberRealHeight;

        if (isShowPorscheTime) {
            // PORSCHE time shifts the box one dp down, while the baseline used for drawing stays
            // where it is.
            mClockNumberTop = mClockNumberTop + REAL_DENSITY;
            mClockNumberBottom = mClockNumberBottom + REAL_DENSITY;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // get :
        String mClockColon = DateUtil.getTimeFormatColon(context);
        if (!isColorAOD) {
            // Measured at the 50 size just set, using the clock colon string.
            this.mDualClockNumberWidth = getClockNumberWidth(paint);
            this.mDualClockColonWidth = (int) paint.measureText(mClockColon);
        } else {
            this.mDualClockNumberWidth = CommonUtils.getDualClockNumberWidth();
            this.mDualClockColonWidth = CommonUtils.getDualClockColonWidth();
        }

        String homeTime = DateUtil.getCurrentHourTime(context, false);
        String currentTime = DateUtil.getCurrentHourTime(context, true);
        // A four-number time has two hour digits; otherwise the hour is one digit and the layout
        // holds three digits.
        boolean isHomeFourNumber = DateUtil.isFourNumberClock(context, homeTime);
        boolean isCurrentFourNumber = DateUtil.isFourNumberClock(context, currentTime);
        int amPmWidth = 0;
        int currentAmPmWidth = 0;
        int homeFirstCameraGap = 0;
        int currentFirstCameraGap = 0;

        int amPmTextSize = MultiDpiUtil.getFixedLength(12);
        if (!isColorAOD) { // porsche or non-color aod, drawn as text
            paint.setTextSize(amPmTextSize);
            amPmWidth = (int) paint.measureText(homeAmPm);
            currentAmPmWidth = (int) paint.measureText(currentAmPm);

            // In mirrored layout AM/PM comes first, so the digits start one AM/PM width later.
            int amPmStartX = isMirror ? amPmWidth : 0;
            int currentAmPmStartX = isMirror ? currentAmPmWidth : 0;
            // Digits, colon and AM/PM are centred in the range, and the stored x is the digit
            // before the colon. With range 0..540, colon 20, digit 40 and no AM/PM, four digits
            // put the first digit at (540 - 20 - 160) / 2 = 180, so 220 is stored. Three digits
            // give (540 - 20 - 120) / 2 = 200 directly.
            if (isHomeFourNumber) {
                homeFirstCameraGap = 1;
                this.mDualHomeSecondNumberStartX = ((leftClockEnd - leftClockStart
                    - mDualClockColonWidth - (mDualClockNumberWidth * 4) - amPmWidth) / 2)
                    + leftClockStart + mDualClockNumberWidth + amPmStartX;
            } else {
                this.mDualHomeSecondNumberStartX =
                    ((leftClockEnd - leftClockStart - mDualClockColonWidth
                        - (mDualClockNumberWidth * 3) - amPmWidth) / 2) + leftClockStart + amPmStartX;
            }
            if (isCurrentFourNumber) {
                currentFirstCameraGap = 1;
                this.mDualCurrentSecondNumberStartX = ((rightClockEnd - rightClockStart
                    - mDualClockColonWidth - (mDualClockNumberWidth * 4) - currentAmPmWidth) / 2)
                    + rightClockStart + mDualClockNumberWidth + currentAmPmStartX;
            } else {
                this.mDualCurrentSecondNumberStartX =
                    ((rightClockEnd - rightClockStart - mDualClockColonWidth
                        - (mDualClockNumberWidth * 3) - currentAmPmWidth) / 2) + rightClockStart
                        + currentAmPmStartX;
            }

            // for mirror(reversed)
            if (isMirror) {
                // Mirroring moves each clock's layout into the other range by the difference of
                // the range starts, so the home clock shows on the right.
                this.mDualHomeSecondNumberStartX = mDualHomeSecondNumberStartX - leftClockStart
                    + rightClockStart;
                this.mDualCurrentSecondNumberStartX = mDualCurrentSecondNumberStartX
                    - rightClockStart + leftClockStart;
                // home time
                float drawHomeX = mDualHomeSecondNumberStartX
                    - (mDualClockNumberWidth * homeFirstCameraGap) - (amPmWidth / 2);
                // AM/PM is drawn centred. In mirrored layout it sits just before the first digit,
                // which lies one digit width further back when there are four digits.
                float drawCurrentX = mDualCurrentSecondNumberStartX
                    - (mDualClockNumberWidth * currentFirstCameraGap) - (currentAmPmWidth / 2);
                float clockAmPmY = numberBaseline;
                canvas.drawText(homeAmPm, drawHomeX, clockAmPmY, paint);
                canvas.drawText(currentAmPm, drawCurrentX, clockAmPmY, paint);
            } else {
                // Otherwise AM/PM sits just after the last digit: the colon and three digit widths
                // past the start.
                float drawHomeX = mDualHomeSecondNumberStartX + mDualClockColonWidth
                    + (mDualClockNumberWidth * 3) + (amPmWidth / 2);
                float drawCurrentX = mDualCurrentSecondNumberStartX + mDualClockColonWidth
                    + (mDualClockNumberWidth * 3) + (currentAmPmWidth / 2);
                float clockAmPmY = numberBaseline;
                canvas.drawText(homeAmPm, drawHomeX, clockAmPmY, paint);
                canvas.drawText(currentAmPm, drawCurrentX, clockAmPmY, paint);
            }

            // draw ":" of both clocks
            paint.setTextSize(textSize);
            // Each colon is centred one digit past its clock's start.
            canvas.drawText(mClockColon,
                mDualHomeSecondNumberStartX + mDualClockNumberWidth + mDualClockColonWidth / 2,
                numberBaseline, paint);
            canvas.drawText(mClockColon,
                mDualCurrentSecondNumberStartX + mDualClockNumberWidth + mDualClockColonWidth / 2,
                numberBaseline, paint);

            // PORSCHE time draws its digits here as text, centred in their cells. Characters 0, 1,
            // 3 and 4 of the time string are used: 0 only for a four-number clock, and 4 only when
            // the string is longer than four characters.
            if (isShowPorscheTime) {
                int numberHalfWidth = mDualClockNumberWidth / 2;
                if (isHomeFourNumber) {
                    canvas.drawText("" + homeTime.charAt(0),
                        mDualHomeSecondNumberStartX - numberHalfWidth, numberBaseline, paint);
                }
                canvas.drawText("" + homeTime.charAt(1),
                    mDualHomeSecondNumberStartX + numberHalfWidth, numberBaseline, paint);
                canvas.drawText("" + homeTime.charAt(3),
                    mDualHomeSecondNumberStartX + mDualClockNumberWidth + numberHalfWidth
                        + mDualClockColonWidth, numberBaseline, paint);
                if (homeTime.length() > CONST_NUMBER_4) {
                    canvas.drawText("" + homeTime.charAt(CONST_NUMBER_4),
                        mDualHomeSecondNumberStartX + mDualClockNumberWidth * 2 + numberHalfWidth
                            + mDualClockColonWidth, numberBaseline, paint);
                }
                if (isCurrentFourNumber) {
                    canvas.drawText("" + currentTime.charAt(0),
                        mDualCurrentSecondNumberStartX - numberHalfWidth, numberBaseline, paint);
                }
                canvas.drawText("" + currentTime.charAt(1),
                    mDualCurrentSecondNumberStartX + numberHalfWidth, numberBaseline, paint);
                canvas.drawText("" + currentTime.charAt(3),
                    mDualCurrentSecondNumberStartX + mDualClockNumberWidth + numberHalfWidth
                        + mDualClockColonWidth, numberBaseline, paint);
                if (currentTime.length() > CONST_NUMBER_4) {
                    canvas.drawText("" + currentTime.charAt(CONST_NUMBER_4),
                        mDualCurrentSecondNumberStartX + mDualClockNumberWidth * 2 + numberHalfWidth
                            + mDualClockColonWidth, numberBaseline, paint);
                }
            }
        } else { // drawable aod
            paint.setTextSize(amPmTextSize);
            amPmWidth = (int) paint.measureText(homeAmPm);
            currentAmPmWidth = (int) paint.measureText(currentAmPm);
        }
    }

    /**
     * Height of the clock area down to the battery bottom: the taller of the single clock with
     * local date and the dual clock, and with colour AOD the analog stack too. The battery bottoms
     * are declared below the field that calls this, so they are summed here from the tops.
     */
    private static int getBaseClockHeight() {
        // In dp terms the single stack's battery top, 160, exceeds the dual one's, 114, before the
        // battery area height is added.
        int realHeight = Math.max(SINGLE_BATTERY_WITH_LOCAL_DATE_TOP, DUAL_CLOCK_BATTERY_TOP)
            + SensorHubAodControl.BATTERY_AREA_HEIGHT_PX;
        if (!CommonUtils.IS_COLOR_AOD_ENABLE) {
            return realHeight;
        }
        return Math.max(AnalogClockUtil.SINGLE_ANALOG_BATTERY_WITH_LOCAL_DATE_BOTTOM, realHeight);
    }

    /**
     * Draws the single clock's colon (its digits come from the digit area), the date row and,
     * when a local calendar is on, the local date row under it. Returns the battery top; the
     * analog type (3) takes the analog layout and draws no colon.
     */
    private int drawSingleClockAndDate(Context context, Paint paint, Canvas canvas) {
        boolean isAnalog = AnalogClockUtil.getExtendClockType(context) == 3;
        boolean isNeedLocalDate = LocalCalendar.isLocalCalenderOn(context);
        int width = ScreenParaUtils.getTheDefaultWidth();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        if (!isAnalog) {
            // Colour AOD applies unless showPorscheTime holds. With colour AOD the colon comes
            // from the images and only sizes are set here.
            boolean isColorAOD = CommonUtils.IS_COLOR_AOD_ENABLE
                && !TimeUtils.showPorscheTime(context, TimeUtils.isPorscheProduct());
            paint.setTextSize(MultiDpiUtil.getFixedLength(mClockTextSize));
            // The caller's typeface is restored after the colon, so the date rows use it.
            Typeface oldTypeface = paint.getTypeface();
            paint.setTypeface(getClockTypeface(context));
            String colon = DateUtil.getTimeFormatColon(context);
            if (isColorAOD) {
                mClockNumberRealHeight = CommonUtils.getSingleClockNumbeHeight();
                mSingleClockNumberWidth = CommonUtils.getSingleClockNumberWidth();
                mSingleClockColonWidth = CommonUtils.getSingleClockColonWidth();
            } else {
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                mClockNumberRealHeight = CommonUtils.min(Math.abs(fontMetricsInt.ascent),
                    Math.abs(fontMetricsInt.top));
                mSingleClockNumberWidth = getClockNumberWidth(paint);
                mSingleClockColonWidth = (int) paint.measureText(colon);
            }
            // The glyph box is centred in the clock row and ends on the baseline.
            int numberBaseline = (SINGLE_CLOCK_TOP + SINGLE_CLOCK_BOTTOM + mClockNumberRealHeight) / 2;
            // As in the dual clock, the glyph box ends on the baseline: a 288 px row with height
            // 150 gives baseline (0 + 288 + 150) / 2 = 219 and top 69.
            mClockNumberBottom = numberBaseline;
            mClockNumberTop = numberBaseline - mClockNumberRealHeight;
            boolean isFourNumber = DateUtil.isFourNumberClock(context, DateUtil.getCurrentHourTime(context, true));
            int numberCount = isFourNumber ? NUMBER_COUNTS_OF_ONE_CLOCK_TIME : CONST_NUMBER_3;
            // Digits and colon are centred; the second digit is the last one before the colon.
            mSingleSecondNumberStartX = (width - mSingleClockNumberWidth * numberCount - mSingleClockColonWidth) / 2
                + (isFourNumber ? mSingleClockNumberWidth : 0);
            // Colon centre: with width 1080, digit 100 and colon 40, four digits give (1080 - 400
            // - 40) / 2 + 100 = 420 and a colon centre of 420 + 100 + 20 = 540, the screen middle.
            // Three digits give 370 and 490.
            if (!isColorAOD) {
                canvas.drawText(colon, mSingleSecondNumberStartX + mSingleClockNumberWidth
                    + mSingleClockColonWidth / 2f, numberBaseline, paint);
            }
            paint.setTypeface(oldTypeface);
        }

        // The lunar date joins the date only when no local date row shows a calendar.
        int dateTop = isAnalog ? AnalogClockUtil.getSingleClockDateTop() : SINGLE_DATE_TOP;
        // Analog rows come from AnalogClockUtil, and the digital ones from the constants above.
        int dateBottom = isAnalog ? AnalogClockUtil.getSingleClockDateBottom() : SINGLE_DATE_BOTTOM;
        paint.setTextSize(MultiDpiUtil.getFixedLength(16));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline centres the text box in the row; ascent is negative. With row 270..339,
        // ascent -40 and descent 10, the baseline is (270 + 339 + 40 - 10) / 2 = 319.5, which puts
        // the box at 279.5..329.5, around the row's middle 304.5.
        canvas.drawText(DateUtil.getDate(context, !isNeedLocalDate, true), width / 2f,
            (dateTop + dateBottom - fontMetrics.ascent - fontMetrics.descent) / 2, paint);
        if (!isNeedLocalDate) {
            // Without a local date, the battery starts after the date row plus its 22 dp gap.
            return isAnalog ? AnalogClockUtil.getSingleClockBatteryTop(false) : SINGLE_BATTERY_WITHOUT_LOCAL_DATE_TOP;
        }
        int localDateTop = isAnalog ? AnalogClockUtil.getSingleClockLocalDateTop() : SINGLE_LOCAL_DATE_TOP;
        int localDateBottom = isAnalog ? AnalogClockUtil.getSingleClockLocalDateBottom() : SINGLE_LOCAL_DATE_BOTTOM;
        // The local calendar row uses the smaller size 14.
        paint.setTextSize(MultiDpiUtil.getFixedLength(14));
        fontMetrics = paint.getFontMetrics();
        canvas.drawText(LocalCalendar.getLocalCalender(context), width / 2f,
            (localDateTop + localDateBottom - fontMetrics.ascent - fontMetrics.descent) / 2, paint);
        return isAnalog ? AnalogClockUtil.getSingleClockBatteryTop(true) : SINGLE_BATTERY_WITH_LOCAL_DATE_TOP;
    }

    /**
     * Draws the digits 0..9 below the clock area, five per row in cells one clock digit wide and
     * mClockNumberRealHeight high, from which the AOD hardware composes the time (see
     * fillNormalNumAreaByLine). Each glyph ends on its cell's bottom, as the clock's glyph box
     * ends on its baseline. A colour digital clock takes its digits from the style's pictures.
     */
    private void drawClockNumber(Context context, Paint paint, Canvas canvas) {
        if (CommonUtils.IS_COLOR_AOD_ENABLE && TimeUtils.isDigitClock(context)) {
            return;
        }
        // Cells match the widths and height that the preceding clock drawing set, so the glyphs
        // line up with what the hardware copies.
        int cellWidth = mIsDualClock ? mDualClockNumberWidth : mSingleClockNumberWidth;
        int cellHeight = mClockNumberRealHeight;
        paint.setTypeface(getClockTypeface(context));
        paint.setTextSize(MultiDpiUtil.getFixedLength(mIsDualClock ? DUAL_CLINK_NUMBER_HEIGHT : mClockTextSize));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // These are the same default-locale digits that getClockNumberWidth measured.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        for (int i = 0; i < TOTAL_NUMBER_COUNTS; i++) {
            // Digit i sits in column i % 5 and row i / 5, centred across its cell with its
            // baseline on the cell bottom. Digit 7 is drawn at x = 2.5 cells and y = offset + 2
            // cell heights.
            float x = (i % NUMBER_COUNT_IN_ONE_LINE) * cellWidth + cellWidth / 2f;
            float y = AOD_TEXT_ARRAY_OFFSET_HEIGHT + (i / NUMBER_COUNT_IN_ONE_LINE + 1) * cellHeight;
            canvas.drawText(numberFormat.format(i), x, y, paint);
        }
    }

    /**
     * The clock font from Typefaces' cache, or the default typeface when its file is missing.
     */
    private Typeface getClockTypeface(Context context) {
        // Nothing is loaded when the file does not exist.
        Typeface clockTypeface = new File(mClockTypeFace).exists() ? Typefaces.get(context, mClockTypeFace) : null;
        return clockTypeface != null ? clockTypeface : Typeface.DEFAULT;
    }

    /**
     * Draws the two dial plates of the dual analog clock and keeps their centres for the date
     * and location rows. The hands are laid over them by the AOD hardware.
     */
    private void drawDualAnalogClock(Context context, Paint paint, Canvas canvas) {
        // One drawable is drawn twice, rebounded to each dial rect between the draws.
        Drawable dial = context.getResources().getDrawableForDensity(R.drawable.dual_dial_plate, DESIRED_DPI, null);
        if (dial == null) {
            HnLog.w(TAG, "drawDualAnalogClock() no dial plate");
            return;
        }
        Rect leftRect = AnalogClockUtil.getDualAnalogClockRect(context, dial, false);
        Rect rightRect = AnalogClockUtil.getDualAnalogClockRect(context, dial, true);
        dial.setBounds(leftRect);
        dial.draw(canvas);
        dial.setBounds(rightRect);
        dial.draw(canvas);
        // The centres are stored only after both draws, for drawDualClockDateInfo to use.
        mDualAnalogLeftCenter = leftRect.centerX();
        mDualAnalogRightCenter = rightRect.centerX();
    }

    /**
     * Draws the date of each clock under it: the home clock's date on the left and the current
     * one's on the right, swapped for mirrored languages as drawDualClockTime does. Keeps each
     * clock's horizontal range for drawDualClockLocationInfo.
     */
    private void drawDualClockDateInfo(Context context, Paint paint, Canvas canvas) {
        boolean isShowPorscheTime = TimeUtils.showPorscheTime(context, TimeUtils.isPorscheProduct());
        boolean isColorAOD = CommonUtils.IS_COLOR_AOD_ENABLE && !isShowPorscheTime;
        boolean isAnalog = AnalogClockUtil.getExtendClockType(context) == 3;
        int leftStart = isColorAOD ? AodConst.COLOR_DUALCLOCK_LEFT_START_X_CN : AodConst.DUALCLOCK_LEFT_START_X_CN;
        int leftEnd = isColorAOD ? AodConst.COLOR_DUALCLOCK_LEFT_END_X_CN : AodConst.DUALCLOCK_LEFT_END_X_CN;
        int rightStart = isColorAOD ? AodConst.COLOR_DUALCLOCK_RIGHT_START_X_CN : AodConst.DUALCLOCK_RIGHT_START_X_CN;
        int rightEnd = isColorAOD ? AodConst.COLOR_DUALCLOCK_RIGHT_END_X_CN : AodConst.DUALCLOCK_RIGHT_END_X_CN;
        if (!mIsChinese && !isColorAOD) {
            leftStart = AodConst.DUALCLOCK_LEFT_START_X_EN;
            leftEnd = AodConst.DUALCLOCK_LEFT_END_X_EN;
            rightStart = AodConst.DUALCLOCK_RIGHT_START_X_EN;
            rightEnd = AodConst.DUALCLOCK_RIGHT_END_X_EN;
        }
        if (isAnalog) {
            // The ranges keep their widths but centre on the dials.
            leftStart += mDualAnalogLeftCenter - (leftStart + leftEnd) / 2;
            // The range is moved, not resized: 100..400 with a dial centre of 270 shifts by 270 -
            // 250 = 20 to 120..420.
            leftEnd = 2 * mDualAnalogLeftCenter - leftStart;
            rightStart += mDualAnalogRightCenter - (rightStart + rightEnd) / 2;
            rightEnd = 2 * mDualAnalogRightCenter - rightStart;
        }
        // Home takes the right range in mirrored languages, as in drawDualClockTime.
        mDualHomeClockNumberStart = mIsMirrorLanguage ? rightStart : leftStart;
        mDualHomeClockNumberEnd = mIsMirrorLanguage ? rightEnd : leftEnd;
        mDualCurrentClockNumberStart = mIsMirrorLanguage ? leftStart : rightStart;
        mDualCurrentClockNumberEnd = mIsMirrorLanguage ? leftEnd : rightEnd;

        // The PORSCHE rows, or the analog rows for type 3, replace the standard dual date row.
        int dateTop = isShowPorscheTime ? DUAL_CLOCK_DATE_TOP_PORSCHE : DUAL_CLOCK_DATE_TOP;
        int dateBottom = isShowPorscheTime ? DUAL_CLOCK_DATE_BOTTOM_PORSCHE : DUAL_CLOCK_DATE_BOTTOM;
        if (isAnalog) {
            dateTop = AnalogClockUtil.getDoubleClockDateTop();
            dateBottom = AnalogClockUtil.getDoubleClockDateBottom();
        }
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(MultiDpiUtil.getFixedLength(14));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = (dateTop + dateBottom - fontMetrics.ascent - fontMetrics.descent) / 2;
        // The date of each clock is shown without the lunar date, as space is short.
        canvas.drawText(DateUtil.getDate(context, false, false),
            (mDualHomeClockNumberStart + mDualHomeClockNumberEnd) / 2f, baseline, paint);
        // The last argument is false for home and true for current, as with getCurrentHourTime in
        // drawDualClockTime.
        canvas.drawText(DateUtil.getDate(context, false, true),
            (mDualCurrentClockNumberStart + mDualCurrentClockNumberEnd) / 2f, baseline, paint);
    }

    /**
     * Draws each clock's location above it, its icon before the text, centred in the clock's range
     * that drawDualClockDateInfo kept. Long names are cut to fit with an ellipsis.
     */
    private void drawDualClockLocationInfo(Context context, Paint paint, Canvas canvas) {
        boolean isAnalog = AnalogClockUtil.getExtendClockType(context) == 3;
        int top = isAnalog ? AnalogClockUtil.getDoubleClockLocationTop() : DUAL_LOCATION_TOP;
        int bottom = isAnalog ? AnalogClockUtil.getDoubleClockLocationBottom() : DUAL_LOCATION_BOTTOM;
        // With left alignment, each text is placed by the left edge computed below.
        int gap = mIsChinese ? X_DISTANCE_LOCATION_DRAWABLE_CN_PX : X_DISTANCE_LOCATION_DRAWABLE_EN_PX;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(MultiDpiUtil.getFixedLength(12));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = (top + bottom - fontMetrics.ascent - fontMetrics.descent) / 2;
        int[] iconIds = {R.drawable.ic_home_location, R.drawable.ic_current_location};
        String[] texts = {mHomeLocationText, mCurrentLocationText};
        int[] starts = {mDualHomeClockNumberStart, mDualCurrentClockNumberStart};
        int[] ends = {mDualHomeClockNumberEnd, mDualCurrentClockNumberEnd};
        for (int i = 0; i < iconIds.length; i++) {
            Drawable icon = context.getResources().getDrawableForDensity(iconIds[i], DESIRED_DPI, null);
            // The icon is a square as tall as the row; with no icon, neither it nor the gap takes
            // space.
            int iconSize = icon == null ? 0 : bottom - top;
            int iconWidth = icon == null ? 0 : iconSize + gap;
            // Null text draws as empty, and the text is cut to the range width minus the icon,
            // never below 0.
            String text = TextUtils.ellipsize(texts[i] == null ? "" : texts[i], new TextPaint(paint),
                Math.max(0, ends[i] - starts[i] - iconWidth), TextUtils.TruncateAt.END).toString();
            // Icon, gap and text are centred as one block. With range 0..540, icon 54 + gap 12 =
            // 66 and text 200, left is (540 - 66 - 200) / 2 = 137, so the icon is at 137 and the
            // text at 203. Mirrored, the text is at 137 and the icon at 349.
            int left = (starts[i] + ends[i] - iconWidth - (int) paint.measureText(text)) / 2;
            // In mirrored languages the icon follows the text.
            int iconLeft = mIsMirrorLanguage ? left + (int) paint.measureText(text) + gap : left;
            int textLeft = mIsMirrorLanguage ? left : left + iconWidth;
            if (icon != null) {
                icon.setBounds(iconLeft, top, iconLeft + iconSize, top + iconSize);
                icon.draw(canvas);
            }
            canvas.drawText(text, textLeft, baseline, paint);
        }
    }

    private void printRect(Rect rect, int index, String method) {
        HnLog.i(TAG, method + " rects[" + index + "]: " + rect);
    }
}
