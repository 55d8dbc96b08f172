/*
 * Fits the current-city and home-city labels of the dual clock into half the screen width. Both
 * methods measure the two strings with a Paint and lower a shared text size one step at a time,
 * from 14 down to no less than 9, until both fit. getResizedTextViews then truncates any string
 * still too wide with an ellipsis and returns the requested one, while getDualLocationTimeTextSize
 * returns only the size reached.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Paint;

/**
 * DualLocationUtils
 *
 */
public class DualLocationUtils {
    private static final String TAG = "DualLocationUtils";
    private static final String STRING_ELLIPSIS = "...";
    /**
     * Character count of STRING_ELLIPSIS, removed from the fitted prefix so the ellipsis takes
     * their place.
     */
    private static final int ELLIPSIS_LENGTH = 3;
    private static final int REAL_DENSITY = MultiDpiUtil.REAL_DENSITY;
    private static final int NUMBER_2 = 2;
    // Number of clock spacing between home and current location
    private static final int DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT = 4;
    private static final int DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE = 14;
    private static final int TEXT_MIN_SIZE_DP = 9;
    // Reserve a space equivalent to 24dp
    private static final int EDGE_RESERVE_SPACE_PX = 24 * REAL_DENSITY;

    private DualLocationUtils() {}

    /**
     * if the length of the text is too long, the text size will be reduced.
     *
     * @param context       context
     * @param currentCity   currentCity
     * @param homeCity      homeCity
     * @param isShowNowCity show current or home
     * @return the actually displayed text
     */
    public static String getResizedTextViews(Context context, String currentCity,
                                             String homeCity, boolean isShowNowCity) {
        if (context == null || currentCity == null || homeCity == null) {
            HnLog.e(TAG, "getResizedTextViews() --> get null params!");
            return "";
        }

        String viewTxtNow = currentCity;
        String viewTxtHome = homeCity;
        int screenWidthPx = ScreenParaUtils.getTheDefaultWidth();
        // Each label gets half the screen minus half the gap between the two areas and minus the
        // edge margin; at 1080 px and density 3 this is 540 - 6 - 72 = 462 px.
        int maxLength = (screenWidthPx / NUMBER_2)
                - DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT * REAL_DENSITY / NUMBER_2
                - EDGE_RESERVE_SPACE_PX;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int textSize = DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE;
        textPaint.setTextSize(MultiDpiUtil.getFixedLength(textSize));
        int lengthNow = (int) textPaint.measureText(viewTxtNow);
        int lengthHome = (int) textPaint.measureText(viewTxtHome);

        // Both strings are measured at the same size, so the shorter one shrinks along with the
        // longer; the loop runs at most five times and stops at 9 even if text still overflows.
        while ((lengthNow > maxLength || lengthHome > maxLength) && textSize > TEXT_MIN_SIZE_DP) {
            textSize--;
            textPaint.setTextSize(MultiDpiUtil.getFixedLength(textSize));
            lengthNow = (int) textPaint.measureText(viewTxtNow);
            lengthHome = (int) textPaint.measureText(viewTxtHome);
        }
        // Only text that still overflows at the minimum size reaches this step; breakText returns
        // how many leading characters fit in maxLength, and the last three of those are replaced
        // by the ellipsis.
        if (lengthNow > maxLength) {
            int breakMaxLength = textPaint.breakText(viewTxtNow, 0, viewTxtNow.length(), true,
                    maxLength, null);
            // A fit of fewer than three characters leaves the text whole and still overflowing.
            if (breakMaxLength >= ELLIPSIS_LENGTH) {
                viewTxtNow = viewTxtNow
                        .substring(0, breakMaxLength - ELLIPSIS_LENGTH) + STRING_ELLIPSIS;
            }
        }
        if (lengthHome > maxLength) {
            int breakMaxLength = textPaint.breakText(viewTxtHome, 0, viewTxtHome.length(), true,
                    maxLength, null);
            if (breakMaxLength >= ELLIPSIS_LENGTH) {
                viewTxtHome = viewTxtHome
                        .substring(0, breakMaxLength - ELLIPSIS_LENGTH) + STRING_ELLIPSIS;
            }
        }
        // Both labels were fitted together, so the result for either one depends on the other's
        // length.
        return isShowNowCity ? viewTxtNow : viewTxtHome;
    }

    /**
     * getDualLocationTimeTextSize
     *
     * @param context     context
     * @param homeTZName  homeTZName
     * @param aodTZNameId aodTZNameId
     * @return text size
     */
    public static int getDualLocationTimeTextSize(Context context, String homeTZName,
                                                  String aodTZNameId) {
        // Null input gives 0, which lies outside the 9 to 14 range the loop otherwise returns.
        if (context == null || homeTZName == null || aodTZNameId == null) {
            HnLog.e(TAG, "getDualLocationTimeTextSize() --> get null params!");
            return 0;
        }

        String viewTxtNow = aodTZNameId;
        String viewTxtHome = homeTZName;
        int size = DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE;
        int maxLength = (ScreenParaUtils.getTheDefaultWidth() / NUMBER_2)
                - DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT * REAL_DENSITY / NUMBER_2
                - EDGE_RESERVE_SPACE_PX;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Unlike getResizedTextViews, no truncation follows, so the returned size can be 9 while
        // the text is still wider than maxLength.
        textPaint.setTextSize(MultiDpiUtil.getFixedLength(DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE));
        int lengthNow = (int) textPaint.measureText(viewTxtNow);
        int lengthHome = (int) textPaint.measureText(viewTxtHome);
        while ((lengthNow > maxLength || lengthHome > maxLength) && size > TEXT_MIN_SIZE_DP) {
            size--;
            textPaint.setTextSize(MultiDpiUtil.getFixedLength(size));
            lengthNow = (int) textPaint.measureText(viewTxtNow);
            lengthHome = (int) textPaint.measureText(viewTxtHome);
        }
        // The value is the unscaled size step fed to MultiDpiUtil.getFixedLength, not a pixel
        // size.
        return size;
    }
}
