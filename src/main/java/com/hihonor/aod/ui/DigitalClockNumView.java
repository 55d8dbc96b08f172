/*
 * Draws a time string such as "12:34" as five digit images: the two hour digits, a separator image
 * and the two minute digits. Each image is a drawable that UiUtils picks by number, dual mode and
 * style. setTime is the entry point and relies on onFinishInflate having bound the child views
 * first. When the string has exactly four characters, such as "9:05", the empty leading hour slot
 * is removed or blacked out. For styles without a background, the whole row and its sibling am/pm
 * views are also shifted by half a digit width.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.LangUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class DigitalClockNumView extends RelativeLayout {
    /**
     * Halves the digit width to get the shift applied for four-character times.
     */
    private static final float DIVIDER_FACTOR = 2.0f;

    private static final int FOUR_LENGTH_TIME = 4;

    /**
     * Base used to split an hour or minute into its tens and units digits; it is also passed as
     * the number 10 to fetch the separator image.
     */
    private static final int SCALE = 10;

    private static final String TAG = "DigitalClockNumView";

    /**
     * Strings longer than this carry minutes after the hour digits.
     */
    private static final int TIME_NUMBER_VIEW_LENGTH = 2;

    private HwImageView mImageSpace1;

    private HwImageView mImageSpace2;

    private HwImageView mImageSpace3;

    private HwImageView mImageSpace4;

    // 真实显示的为为 时间view1 ：时间view2 : 时间view3：时间view4
    private HwImageView mImageView1, mImageView2, mImageView3, mImageView4, mImageView5;

    public DigitalClockNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 使用inflate获取控件同样需要在inflate后进行获取
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views only resolve after inflation, so every lookup happens here rather than in
        // the constructor; setTime and setImageSpaceInVisible return early while the views they
        // need are still null.
        mImageView1 = findViewById(R.id.image_1);
        mImageView2 = findViewById(R.id.image_2);
        mImageView3 = findViewById(R.id.image_3);
        mImageView4 = findViewById(R.id.image_4);
        mImageView5 = findViewById(R.id.image_5);
        mImageSpace1 = findViewById(R.id.space_1);
        mImageSpace2 = findViewById(R.id.space_2);
        mImageSpace3 = findViewById(R.id.space_3);
        mImageSpace4 = findViewById(R.id.space_4);
    }

    /**
     * show the hour digits, and if the time is longer than 2 characters, the separator and minute digits.
     * if the time length is 4, the view is shifted by half a digit width.
     *
     * @param time time
     * @param isDual isDual
     */
    public void setTime(String time, boolean isDual, int style, int clockColor) {
        // Null hour views or an empty string leave the current images untouched.
        if (mImageView1 == null || mImageView2 == null || TextUtils.isEmpty(time)) {
            return;
        }
        // Splits on ':' or '.', so "12.34" and "12:34" both give ["12", "34"].
        String[] timeStrings = time.split(":|\\.");
        int hour = LangUtils.parseInt(timeStrings[0], 0);
        // Only a four-character string such as "9:05" (hour 9, tens digit 0) takes the half-width
        // path below.
        boolean isShowSpace = time.length() == FOUR_LENGTH_TIME;
        Drawable drawable = getNumDrawable(hour / SCALE, isDual, style);
        // if time length is 4, the first time number view is hidden or blacked out.
        float imageViewLeftWidth = 0.0f;
        // Reset on every call, because an earlier four-character time on a background style may
        // have left this view GONE.
        mImageView1.setVisibility(View.VISIBLE);
        if (isShowSpace && drawable != null) {
            int widthDimid =
                    isDual ? R.dimen.dual_numble_width : R.dimen.single_numble_width;
            imageViewLeftWidth = getContext()
                    .getResources().getDimensionPixelSize(widthDimid);
            // Example: a digit width that resolves to 40 px gives a 20 px shift.
            imageViewLeftWidth = imageViewLeftWidth / DIVIDER_FACTOR;
            // Background styles drop the slot from the layout; other styles keep its space but
            // fill it with a black bitmap the size of one digit.
            if (UiUtils.isStyleHasBackground(style)) {
                mImageView1.setVisibility(View.GONE);
            } else {
                drawable = getBlackDrawable(isDual, getContext(), style);
            }
        }
        mImageView1.setImageDrawable(drawable);
        // set time number view 2.
        mImageView2.setImageDrawable(getNumDrawable(hour % SCALE, isDual, style));
        // if length is 3 or more, we need to show time num view3,view4,view5
        if (time.length() > TIME_NUMBER_VIEW_LENGTH
                && mImageView3 != null
                && mImageView4 != null
                && mImageView5 != null) {
            // Number 10 maps to the separator image shown between hours and minutes.
            Drawable spaceDrawable = getNumDrawable(SCALE, isDual, style);
            int minute = LangUtils.parseInt(timeStrings[1], 0);
            mImageView3.setImageDrawable(spaceDrawable);
            mImageView4.setImageDrawable(getNumDrawable(minute / SCALE, isDual, style));
            mImageView5.setImageDrawable(getNumDrawable(minute % SCALE, isDual, style));
        }
        // set a background behind the time view for these styles.
        if (style == 1
                || style == 201
                || style == 101) {
            // These three style values also get a background resource chosen from dual mode and
            // the clock colour.
            int resId = UiUtils.getColorBackGroundResId(isDual, clockColor);
            setBackground(getResources().getDrawable(resId));
        }
        // shift the digits and the am/pm views by half a digit width.
        if (!UiUtils.isStyleHasBackground(style)) {
            // The row moves left by the computed width, which is zero unless the four-character
            // path ran. The right am/pm view moves the same way and the left one the opposite way,
            // with both directions swapped in right-to-left layouts.
            setTranslationX(0.0f - imageViewLeftWidth);
            View parent = (View) getParent();
            if (parent != null) {
                View amView = parent.findViewById(R.id.am_pm_view);
                boolean isRTL = UiUtils.isRTL(getContext());
                if (amView != null) {
                    float translationX = isRTL ? imageViewLeftWidth : 0.0f - imageViewLeftWidth;
                    amView.setTranslationX(translationX);
                }
                View amViewLeft = parent.findViewById(R.id.am_pm_view_left);
                if (amViewLeft != null) {
                    float translationX = isRTL ? 0.0f - imageViewLeftWidth : imageViewLeftWidth;
                    amViewLeft.setTranslationX(translationX);
                }
            }
        }
        // Runs after the digits are set, so dual background styles end up with their spacer views
        // hidden.
        setImageSpaceInVisible(isDual, style);
    }

    /**
     * if it is cover, image space will be gone.
     *
     * @param isDual isDual
     * @param style style
     */
    public void setImageSpaceInVisible(boolean isDual, int style) {
        // Spacer views are only ever hidden here, never made visible again; single mode and styles
        // without a background leave them as they are.
        if (mImageSpace1 == null || mImageSpace2 == null || mImageSpace3 == null || mImageSpace4 == null) {
            return;
        }
        if (!isDual) {
            return;
        }
        if (UiUtils.isStyleHasBackground(style)) {
            mImageSpace1.setVisibility(View.GONE);
            mImageSpace2.setVisibility(View.GONE);
            mImageSpace3.setVisibility(View.GONE);
            mImageSpace4.setVisibility(View.GONE);
        }
    }

    /**
     * The localized-number flag is only logged; the drawable always comes from the resource id
     * UiUtils returns for the number, dual mode and style.
     */
    private Drawable getNumDrawable(int number, boolean isDual, int aodStyle) {
        boolean useLocalized = UiUtils.useLocalizedNum();
        if (useLocalized) {
            HnLog.i(TAG, "nothing do");
        }
        int resourceId = UiUtils.getNumbleDrawableIdByType(number, isDual, aodStyle);
        Drawable drawable = getContext().getResources().getDrawable(resourceId);
        return drawable;
    }

    /**
     * Builds an opaque black ARGB_8888 bitmap with the single or dual digit width and height to
     * fill a blanked leading digit. It returns null when there is no context, and setTime then
     * passes that null to setImageDrawable.
     */
    private Drawable getBlackDrawable(boolean isDual, Context context, int aodStyle) {
        int widthDimid =
                isDual ? R.dimen.dual_numble_width : R.dimen.single_numble_width;
        if (context == null) {
            return null;
        }
        int width = context.getResources().getDimensionPixelSize(widthDimid);
        int height = 0;
        if (isDual) {
            height = context.getResources().getDimensionPixelSize(R.dimen.dual_numble_height);
        } else {
            height = context.getResources().getDimensionPixelSize(R.dimen.single_numble_height);
        }
        HnLog.i(TAG, "getBlackDrawable with height is : " + height + " width is : " + width);
        Bitmap backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new android.graphics.Canvas(backBitmap);
        int blackTextColor = Color.BLACK;
        canvas.drawColor(blackTextColor);
        return new BitmapDrawable(context.getResources(), backBitmap);
    }
}
