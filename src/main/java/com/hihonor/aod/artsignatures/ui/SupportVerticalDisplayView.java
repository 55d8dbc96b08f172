/*
 * Displays an art-signature text and arranges the grandparent's time/battery block and decorate
 * view around it. updateContent is the entry point: it stores the theme info, detaches those two
 * views from the grandparent into this layout, and reads the show parameters for the theme type.
 * From those parameters it sets the font, chooses horizontal or vertical text, and sets gravity
 * and margins. onLayout then moves the children according to the stored alignmentFlag and a
 * spacing derived from the stored theme info. toBitmap renders the text child once it exists.
 */
package com.hihonor.aod.artsignatures.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.artsignatures.ArtSignatureParam;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.ui.widget.ICustomWidget;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.UiUtils;

import java.util.Optional;

/**
 * Art Signature support vertical display view.
 *
 */
public class SupportVerticalDisplayView extends FrameLayout implements ICustomWidget {
    private static final String TAG = "SupportVerticalDisplayView";
    private static final String VERTICAL_LEFT = "ic_portrait_aglin_left";
    private static final String VERTICAL_MIDDLE = "ic_portrait_aglin_middle";
    private static final String VERTICAL_RIGHT = "ic_portrait_aglin_right";
    private static final String LANDSCAPE_LEFT = "ic_landscape_aglin_left";
    private static final String LANDSCAPE_RIGHT = "ic_landscape_aglin_right";
    private static final String LANDSCAPE_MIDDLE = "ic_landscape_aglin_middle";
    private static final int MARGIN_SIDE = 4;
    private static final int PADDING_TOP = 12;
    /**
     * Converted once when the class loads. It is the same 12dp that measureAndLayoutChildViews
     * passes as the vertical text's top padding, so the rotated time block starts level with the
     * first glyph.
     */
    private static final int PADDING_TOP_IN_PIXEL = MultiDpiUtil.dp2Px(PADDING_TOP);
    private static final int CONTENT_MARGIN_TIME = 32;
    /**
     * Rotation about the default centre pivot; the vertical layout math compensates for the
     * swapped visual width and height.
     */
    private static final float VERTICAL_ROTATION = 90.0f;
    private static final int DECREASE_FOR_IMAGE = 5;
    private static final int LEFT_RIGHT_SIDE = 2;
    private static final int TIBETAN_TEXT_SCALE = 3;
    /**
     * Raw pixels, not passed through dp conversion, trimmed from each side of the text on the sub
     * display.
     */
    private static final int LEFT_OFFSET_FOR_SUB = 138;
    private static final int SHIFT_FOR_IMAGE = 4;
    private static final int DIMEN_HALF = 2;
    /**
     * Taken out of the grandparent by id and re-added as a child of this view.
     */
    private RelativeLayout timeAndBatteryParentView = null;
    /**
     * Empty until a show parameter arrives; an empty or unknown value is not horizontal, so
     * onLayout treats it like the vertical-right case.
     */
    private String alignmentFlag = "";
    private VerticalTextView contentView = null;
    private DecorateView decorateView = null;
    /**
     * True only after both the decorate view and the time block were found, so initialisation
     * repeats until then.
     */
    private boolean isInit = false;
    /**
     * Kept for onLayout, which derives the text-to-time spacing from it.
     */
    private AodPreferenceManager.HnThemeInfo info;

    public SupportVerticalDisplayView(Context context) {
        super(context);
    }

    public SupportVerticalDisplayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SupportVerticalDisplayView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public SupportVerticalDisplayView(Context context, AttributeSet attributeSet, int defStyle, int res) {
        super(context, attributeSet, defStyle, res);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs first so the gravity set in showTextContent gives the text child the getLeft/getTop
        // baseline that the helpers below shift from.
        super.onLayout(changed, left, top, right, bottom);
        // Both are null until updateContent has run with the view attached under a grandparent.
        if (timeAndBatteryParentView == null || contentView == null) {
            return;
        }
        int distance = (int) ArtSignatureImageUtils.getDistance(info);
        if (isHorizontalShown(alignmentFlag)) {
            layoutInHorizontal(distance);
        } else {
            layoutInVertical(distance);
        }
    }

    /**
     * The time block is laid out unrotated but drawn turned 90 degrees about its centre, so its
     * visual box is h wide and w tall. Its visual left edge is layoutLeft + (w - h) / 2. Example:
     * w=200, h=40, distance=10, text left 300 gives timeLeft 300-10-120=170, a visual span of
     * 250..290, ending distance before the text.
     */
    private void layoutInVertical(int distance) {
        int timeLeft = contentView.getLeft() - distance - (timeAndBatteryParentView.getMeasuredHeight()
                + timeAndBatteryParentView.getMeasuredWidth()) / DIMEN_HALF;
        // The (w - h) / 2 term makes the rotated block's visual top equal the text top plus the
        // top padding.
        int timeTop = contentView.getTop() + PADDING_TOP_IN_PIXEL
                + (timeAndBatteryParentView.getMeasuredWidth() - timeAndBatteryParentView.getMeasuredHeight())
                / DIMEN_HALF;
        // Left: the time moves right by distance + h so it starts at the old text edge, and the
        // text moves right by the same amount to keep the gap.
        if (isVerticalLeft(alignmentFlag)) {
            timeLeft += distance;
            timeLeft += timeAndBatteryParentView.getMeasuredHeight();
            int textLeft = contentView.getLeft() + distance + timeAndBatteryParentView.getMeasuredHeight();
            contentView.layout(textLeft, contentView.getTop(),
                    textLeft + contentView.getMeasuredWidth(), contentView.getBottom());
        } else if (isVerticalMiddle(alignmentFlag)) {
            // Middle: both move by half of distance + h, which centres the pair on the original
            // text position.
            timeLeft += (distance + timeAndBatteryParentView.getMeasuredHeight()) / DIMEN_HALF;
            int textLeft = contentView.getLeft()
                    + (distance + timeAndBatteryParentView.getMeasuredHeight()) / DIMEN_HALF;
            contentView.layout(textLeft, contentView.getTop(),
                    textLeft + contentView.getMeasuredWidth(), contentView.getBottom());
        } else {
            // Right and unknown flags keep the text where gravity put it, with the time block just
            // to its left.
            HnLog.d(TAG, "it is vertical right style");
        }
        timeAndBatteryParentView.layout(timeLeft, timeTop, timeLeft + timeAndBatteryParentView.getMeasuredWidth(),
                timeTop + timeAndBatteryParentView.getMeasuredHeight());
    }

    /**
     * Stacks the text above the time block with a gap of distance. The pair is centred vertically,
     * then the time block is aligned under the text by the flag.
     */
    private void layoutInHorizontal(int distance) {
        int contentHeight = contentView.getMeasuredHeight();
        int l = contentView.getLeft();
        int r = contentView.getRight();
        int t;
        // On the sub display, the centring uses the art_signature_height dimension instead of this
        // view's height. The integer result, and the text height, are then scaled by width_sub /
        // width.
        if (UiUtils.getIsSub()) {
            t = (int) (((int) getContext().getResources().getDimension(R.dimen.art_signature_height)
                    - contentHeight - timeAndBatteryParentView.getMeasuredHeight() - distance) / DIMEN_HALF
                    * getContext().getResources().getDimension(R.dimen.art_signature_width_sub)
                    / getContext().getResources().getDimension(R.dimen.art_signature_width));
            contentHeight = (int) (contentHeight
                    * getContext().getResources().getDimension(R.dimen.art_signature_width_sub)
                    / getContext().getResources().getDimension(R.dimen.art_signature_width));
            l = l + LEFT_OFFSET_FOR_SUB;
            r = r - LEFT_OFFSET_FOR_SUB;
        } else {
            // Example: height 600, text 200, time 80, distance 20 gives t = 150, so the block
            // fills 150..450.
            t = (getMeasuredHeight() - contentHeight - timeAndBatteryParentView.getMeasuredHeight() - distance)
                    / DIMEN_HALF;
        }
        contentView.layout(l, t, r, t + contentHeight);
        int timeTop = contentView.getBottom() + distance;
        if (isHorizontalLeftAlign(alignmentFlag)) {
            timeAndBatteryParentView.layout(contentView.getLeft(), timeTop,
                    contentView.getLeft() + timeAndBatteryParentView.getMeasuredWidth(),
                    timeTop + timeAndBatteryParentView.getMeasuredHeight());
        } else if (isHorizontalRightAlign(alignmentFlag)) {
            // The right edge is pinned to the text's right edge, and the left edge is the smaller
            // of textRight - timeW and textLeft. Example: text 100..400 with timeW 120 gives
            // min(280, 100) = 100, so the box spans 100..400.
            int leftRight = Math.min(contentView.getRight() - timeAndBatteryParentView.getMeasuredWidth(),
                    contentView.getLeft());
            timeAndBatteryParentView.layout(leftRight, timeTop, contentView.getRight(),
                    timeTop + timeAndBatteryParentView.getMeasuredHeight());
        } else {
            // Middle and any other flag centre the time block in this view's width, not under the
            // text.
            int timeWidth = timeAndBatteryParentView.getMeasuredWidth();
            int timeLeft = (getMeasuredWidth() - timeWidth) / DIMEN_HALF;
            timeAndBatteryParentView.layout(timeLeft, timeTop, timeLeft + timeWidth,
                    timeTop + timeAndBatteryParentView.getMeasuredHeight());
        }
    }

    /**
     * Returns false only for a null theme. When no show parameter exists for the type, nothing is
     * restyled but true is still returned.
     */
    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo themeInfo, boolean isLandscape,
            boolean isShowAnimation, boolean isSelected, boolean isSmallScreen) {
        if (themeInfo == null) {
            HnLog.e(TAG, "update content but theme info is null");
            return false;
        }
        info = themeInfo;
        // Until both are found, the time/battery and decorate views are detached from the
        // grandparent and re-added here. A view can have only one parent, so the removal must
        // happen before addView.
        if (!isInit) {
            initTextContentView();
            initDecorateView();
            initTimeAndBatteryView();
            removeAllViews();
            addView(contentView);
            if (decorateView != null) {
                addView(decorateView);
            }
            if (timeAndBatteryParentView != null) {
                addView(timeAndBatteryParentView);
            }
            // If either lookup failed, for example before attachment, the next call repeats the
            // whole setup.
            isInit = decorateView != null && timeAndBatteryParentView != null;
        }
        int type = themeInfo.getType();
        ArtSignatureManager.getInstance().getArtSignatureShowParam(type).ifPresent(param -> {
            alignmentFlag = param.getSelectedAlignment(isLandscape);
            // Font size must be set before measureAndLayoutChildViews, because the max-line count
            // reads this paint's font metrics.
            setTextFontStyle(contentView, param);
            measureAndLayoutChildViews(themeInfo, isLandscape, param, contentView);
            contentView.setText(param.getInputText());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            showTextContent(param, layoutParams, isLandscape);
        });
        return true;
    }

    /**
     * Applies size, weight axis and gradient colours to the text paint; a null paint leaves the
     * view unchanged.
     */
    private void setTextFontStyle(VerticalTextView textView, ArtSignatureParam param) {
        TextPaint textPaint = textView.getPaint();
        if (textPaint == null) {
            return;
        }
        textPaint.setTextSize(param.getSelectedFrontSize());
        textPaint.setFontVariationSettings("'wght'" + param.getSelectedFrontWeight());

        int[] colorResIdArray = getColors(getContext(), param.getColorResourceId());
        if (colorResIdArray != null) {
            textView.setGradientColors(colorResIdArray);
        }
    }

    /**
     * Horizontal mode caps the line count and unrotates the time block. Vertical mode caps the
     * width and rotates the block so it reads along the text column.
     */
    private void measureAndLayoutChildViews(AodPreferenceManager.HnThemeInfo themeInfo, boolean isLandscape,
                ArtSignatureParam param, VerticalTextView textView) {
        String alignment = param.getSelectedAlignment(isLandscape);
        if (isHorizontalShown(alignment)) {
            setMaxLineNumber(themeInfo, textView, param);
            textView.setShouldShowVertical(false);
            if (timeAndBatteryParentView != null) {
                timeAndBatteryParentView.setRotation(0);
            }
        } else {
            textView.setShouldShowVertical(true);
            // Leaves 32dp of the image width for the rotated time block beside the text.
            int maxWidth = ArtSignatureImageUtils.getMaxImageWidth(themeInfo) - MultiDpiUtil.dp2Px(CONTENT_MARGIN_TIME);
            textView.setMaxWidth(maxWidth);
            HnLog.i("VerticalTextView", "set max width is " + maxWidth);
            textView.setPaddingTopInVertical(MultiDpiUtil.dp2Px(PADDING_TOP));
            if (timeAndBatteryParentView != null) {
                timeAndBatteryParentView.setRotation(VERTICAL_ROTATION);
                // Re-adds the block when it is detached, so the vertical layout has it as a child
                // to position.
                if (timeAndBatteryParentView.getParent() == null) {
                    this.addView(timeAndBatteryParentView);
                }
            }
        }
    }

    private void setMaxLineNumber(final AodPreferenceManager.HnThemeInfo themeInfo,
            VerticalTextView textView, ArtSignatureParam param) {
        int lineNumber;
        TextPaint textPaint = textView.getPaint();
        if (textPaint == null) {
            HnLog.e(TAG, "text paint is null, it is not normal");
            return;
        }
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Takes the larger of the ascent/descent span and the top/bottom span, so lines with tall
        // marks are not undercounted.
        int textHeight = Math.max(fontMetrics.descent - fontMetrics.ascent, fontMetrics.bottom - fontMetrics.top);
        int maxHeight = ArtSignatureImageUtils.getMaxImageHeight(themeInfo);
        if (ArtSignatureImageUtils.isTibetan(param.getInputText())) {
            int actualHeight = textHeight * TIBETAN_TEXT_SCALE / DIMEN_HALF;
            lineNumber = Math.max(maxHeight / actualHeight, 1);
            HnLog.i(TAG, "isTibetan height = " + actualHeight);
        } else {
            lineNumber = Math.max(maxHeight / textHeight, 1);
        }

        textView.setMaxLines(lineNumber);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void initTextContentView() {
        if (contentView == null) {
            contentView = new VerticalTextView(getContext());
            contentView.setId(R.id.art_signature_text_view);
        }
    }

    private boolean isHorizontalShown(String alignment) {
        switch (alignment) {
            case LANDSCAPE_LEFT:
            case LANDSCAPE_RIGHT:
            case LANDSCAPE_MIDDLE:
                return true;
            default:
                return false;
        }
    }

    private boolean isHorizontalRightAlign(String alignment) {
        return LANDSCAPE_RIGHT.equals(alignment);
    }

    private boolean isHorizontalLeftAlign(String alignment) {
        return LANDSCAPE_LEFT.equals(alignment);
    }

    private boolean isVerticalLeft(String alignment) {
        return VERTICAL_LEFT.equals(alignment);
    }

    private boolean isVerticalMiddle(String alignment) {
        return VERTICAL_MIDDLE.equals(alignment);
    }

    /**
     * Sets the text child's gravity inside this FrameLayout, which super.onLayout uses as the
     * baseline, plus text alignment for the horizontal cases.
     */
    private void showTextContent(ArtSignatureParam param, FrameLayout.LayoutParams params, boolean isLandscape) {
        HnLog.i(TAG,
                "show horizontal text size : " + param.getSelectedFrontSize() + ", text align: "
                        + param.getSelectedAlignment(isLandscape));
        Boolean isRtl = UiUtils.isRTL(getContext());
        String selectedAlignment = param.getSelectedAlignment(isLandscape);
        switch (selectedAlignment) {
            case LANDSCAPE_LEFT:
                // When isRTL reports right-to-left, start and end are swapped so that left
                // alignment maps to the view's end.
                contentView.setTextAlignment(isRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
                params.gravity = Gravity.START;
                break;
            case LANDSCAPE_RIGHT:
                contentView.setTextAlignment(isRtl ? TEXT_ALIGNMENT_VIEW_START : TEXT_ALIGNMENT_VIEW_END);
                params.gravity = Gravity.END;
                break;
            case LANDSCAPE_MIDDLE:
                contentView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                break;
            // Vertical cases change only gravity, because vertical text drawing ignores text
            // alignment.
            case VERTICAL_LEFT:
                params.gravity = Gravity.START;
                break;
            case VERTICAL_MIDDLE:
                params.gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case VERTICAL_RIGHT:
                HnLog.i(TAG, "text alignment is vertical right.");
                params.gravity = Gravity.END;
                break;
            // An unmatched alignment leaves the params' default gravity.
            default:
                break;
        }

        // The same 4dp margin on both sides.
        params.leftMargin = MultiDpiUtil.dp2ActualPx(getContext(), MARGIN_SIDE);
        params.rightMargin = MultiDpiUtil.dp2ActualPx(getContext(), MARGIN_SIDE);
        contentView.setLayoutParams(params);
    }

    /**
     * Resolves the entries of a typed array resource into colour values. The first entry and the
     * last four are skipped; returns null only when resources are unavailable.
     */
    private int[] getColors(Context context, int gradientColorResId) {
        int[] colorResIdArray;
        Resources resources = context.getResources();
        if (resources == null) {
            HnLog.w(TAG, "resources is null");
            return null;
        }
        TypedArray typedArray = null;
        try {
            typedArray = resources.obtainTypedArray(gradientColorResId);
            // Example: 9 entries give an array of 4, filled from entries 1..4. The resource needs
            // at least five entries for the size to be non-negative.
            colorResIdArray = new int[typedArray.length() - DECREASE_FOR_IMAGE];
            for (int i = 1; i < typedArray.length() - SHIFT_FOR_IMAGE; i++) {
                colorResIdArray[i - 1] = ContextCompat
                        .getColor(context, typedArray.getResourceId(i, 0));
            }
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return colorResIdArray;
    }

    /**
     * On the first run it finds the decorate view by id in the grandparent and detaches it there.
     * Later runs only refresh the reference by lookup and remove nothing.
     */
    private void initDecorateView() {
        final ViewGroup parentAodView = getCommonParentView();
        if (parentAodView == null) {
            return;
        }
        if (decorateView != null) {
            decorateView = parentAodView.findViewById(R.id.decorate_view);
            return;
        }
        decorateView = parentAodView.findViewById(R.id.decorate_view);
        parentAodView.removeView(decorateView);
        HnLog.i(TAG, "get parent view :" + parentAodView + ", get decorate view: " + decorateView);
    }

    /**
     * On the first run it looks up the time block by id and detaches it. Once held, later runs
     * remove the held instance from the grandparent again without a new lookup.
     */
    private void initTimeAndBatteryView() {
        final ViewGroup parentAodView = getCommonParentView();
        if (parentAodView == null) {
            return;
        }
        if (timeAndBatteryParentView != null) {
            parentAodView.removeView(timeAndBatteryParentView);
            return;
        }
        timeAndBatteryParentView = parentAodView.findViewById(R.id.base_view_area);
        parentAodView.removeView(timeAndBatteryParentView);
        HnLog.i(TAG, "get parent view :" + parentAodView + ", get time view: " + timeAndBatteryParentView);
    }

    /**
     * Returns the grandparent as a ViewGroup, or null when this view is unattached or the
     * grandparent is not a ViewGroup.
     */
    private ViewGroup getCommonParentView() {
        final ViewParent aodViewParent = getParent();
        if (aodViewParent == null) {
            return null;
        }
        final ViewParent parentAodViewParent = aodViewParent.getParent();
        return parentAodViewParent instanceof ViewGroup ? (ViewGroup) parentAodViewParent : null;
    }

    /**
     * Empty until updateContent has created the text view.
     */
    public Optional<Bitmap> toBitmap(Activity activity) {
        if (contentView != null) {
            return contentView.toBitmap(activity);
        }
        return Optional.empty();
    }
}
