/*
 * Shows the local calendar date as text and reports its on-screen rectangle. updateContent first
 * sets the gravity from the signature alignment, then decides visibility from the calendar
 * setting, the show-date flags and, for signature themes, the calendar and language; text and
 * colour are set only on the visible path. Each layout hands the rectangle to a ConfigManager when
 * one is the view's tag.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodThemeConst;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.LocalCalendar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class LunarDateView extends HwTextView implements ICustomWidget {
    private static final String TAG = LunarDateView.class.getSimpleName();

    /**
     * Seed for the position array; getLocationOnScreen overwrites both entries.
     */
    private static final int INVALID_CLOCK_VALUE = -100;

    /**
     * Alignment names matched against the value from ArtSignatureManager; all three portrait names
     * and the landscape-left one give start gravity, landscape-right gives end.
     */
    private static final String LANDSCAPE_RIGHT = "ic_landscape_aglin_right";

    private static final String LANDSCAPE_LEFT = "ic_landscape_aglin_left";

    private static final String VERTICAL_MIDDLE = "ic_portrait_aglin_middle";

    private static final String VERTICAL_RIGHT = "ic_portrait_aglin_right";

    private static final String VERTICAL_LEFT = "ic_portrait_aglin_left";


    public LunarDateView(Context context) {
        super(context);
        initView(context);
    }

    public LunarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LunarDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Object tag = getTag();
        // Only a ConfigManager tag receives the rectangle; otherwise layout reports nothing.
        if (tag instanceof ConfigManager) {
            Rect lunarDateRect = calcLunarDateTrimRect();
            HnLog.i(TAG, "onLayout() changed: " + changed + ", l: " + left
                    + ", t: " + top + ", r: " + right + ", b: " + bottom + "lunarDateRect:" + lunarDateRect);
            ((ConfigManager) tag).setLunarDateTrimRect(lunarDateRect);
        }
    }

    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isPreview,
                                 boolean showBattery, boolean displayAgainFlag, boolean isVirtualClock) {
        // A null context returns false and leaves text, visibility and gravity untouched.
        if (context == null) {
            return false;
        }
        updateView(context, hnThemeInfo, isPreview);
        return true;
    }

    private void initView(Context context) {
        setHorizontallyScrolling(false);
    }

    private void updateView(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isPreview) {
        // Gravity is set before, and regardless of, the visibility decision.
        updateAlignment(hnThemeInfo, isPreview);
        if (LocalCalendar.isLocalCalenderOn(context)) {
            boolean isShowDateAndTime;
            // Preview follows the theme's show-date flag; otherwise the extra info decides, and a
            // missing extra means show.
            if (isPreview) {
                isShowDateAndTime = hnThemeInfo.isShowDate();
            } else {
                ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
                if (themeInfoExtra != null) {
                    isShowDateAndTime = themeInfoExtra.isShowDateAndTime();
                } else {
                    isShowDateAndTime = true;
                }
            }

            if (!isShowDateAndTime) {
                setVisibility(GONE);
            } else {
                setText(LocalCalendar.getLocalCalender(context));
                TimeUtils.setTextViewColor(getContext(), this, hnThemeInfo);
                setVisibility(VISIBLE);
            }
            // Signature themes override the result: shown unless the calendar is Chinese lunar and
            // the language is Chinese; for example a lunar calendar in English shows, in Chinese
            // it hides. The check below then re-hides it when dates are off, and any text set
            // above is kept.
            if (AodThemeConst.isAodSignature(hnThemeInfo.getType())) {
                if (!LocalCalendar.isChineseLunarCalendar(context) || (LocalCalendar.isChineseLunarCalendar(context)
                        && !CommonUtils.isChineseLanguage())) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
                if (!isShowDateAndTime) {
                    setVisibility(GONE);
                }
            }
        } else {
            // With the local calendar off the view is always hidden, whatever the theme.
            setVisibility(GONE);
        }
    }

    private void updateAlignment(AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isPreview) {
        // Non-signature themes keep the empty name, which falls to the default and centres the
        // view.
        String selectedAlignment = "";
        if (AodThemeConst.isAodSignature(hnThemeInfo.getType())) {
            selectedAlignment = ArtSignatureManager.getInstance().getSelectedAlignment(hnThemeInfo.getType(), isPreview);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Gravity is changed only under LinearLayout params; other params are left as they are.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            switch (selectedAlignment.intern()) {
                case VERTICAL_LEFT:
                case VERTICAL_RIGHT:
                case VERTICAL_MIDDLE:
                case LANDSCAPE_LEFT:
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    break;
                case LANDSCAPE_RIGHT:
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    break;
                default:
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                    break;
            }
            setLayoutParams(layoutParams);
        }

    }

    /**
     * Example: a view at screen x 0, y 120 sized 300 by 48 gives Rect(0, 120, 300, 168).
     */
    private Rect calcLunarDateTrimRect() {
        int[] location = new int[]{
                INVALID_CLOCK_VALUE,
                INVALID_CLOCK_VALUE
        };
        getLocationOnScreen(location);
        int right = location[0] + getWidth();
        int bottom = location[1] + getHeight();
        return new Rect(location[0], location[1], right, bottom);
    }
}
