/*
 * Lays out the art-signature picture with the time-and-battery area below it as one vertically
 * centered stack. On updateContent it refreshes the picture from ArtSignatureManager, detaches the
 * decorate view and the time-and-battery area from this view's grandparent, and adds them here.
 * onLayout then repositions the picture and the time area with the
 * ArtSignatureImageUtils.getDistance gap between them. The cached view fields and the isInit flag
 * carry state between calls, so updateContent must run before any custom layout happens.
 */
package com.hihonor.aod.artsignatures.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.ui.widget.ICustomWidget;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Shows the art signature image and moves the decorate view and the time and battery area
 * from the common parent view into this view.
 */
public class ArtSignatureView extends FrameLayout implements ICustomWidget {
    private static final String TAG = "ArtSignatureView";

    // theme info
    private AodPreferenceManager.HnThemeInfo themeInfo = null;

    // art sign image view
    private HwImageView imageView = null;

    // decorate view
    private DecorateView decorateView = null;

    // time and battery view
    private View timeAndBatteryParentView = null;

    // flag indicate whether the image, decorate, time and battery views were already added to this view
    private boolean isInit = false;

    public ArtSignatureView(Context context) {
        super(context);
    }

    public ArtSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArtSignatureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The frame places the children first. The picture and the time area are moved again only
        // after updateContent has stored theme info and both views exist; the decorate view keeps
        // the frame's placement.
        super.onLayout(changed, left, top, right, bottom);
        if (themeInfo != null && imageView != null && timeAndBatteryParentView != null) {
            initLayout(themeInfo);
        }
    }

    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo,
                                 boolean isPreview, boolean isForUnlockScreen, boolean differentLayout,
                                 boolean isVirtualClock) {
        if (hnThemeInfo == null) {
            return false;
        }
        // Kept for onLayout, which needs the theme type and gap long after this call returns.
        themeInfo = hnThemeInfo;
        initImageView(context, hnThemeInfo);

        // Both adoptions must come before initView, which adds whatever they found.
        initDecorateView();
        initTimeAndBatteryView();

        initView();
        // Returns true for any non-null theme info, even when there was no grandparent and nothing
        // was adopted.
        return true;
    }

    private void initImageView(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        // The image view is created once and reused; only its bitmap changes on each update.
        if (imageView == null) {
            imageView = new HwImageView(context);
            LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParam);
            imageView.setId(R.id.art_signature_text_view);
        }

        Bitmap bitmap = ArtSignatureManager.getInstance().getBitmap(hnThemeInfo);
        if (bitmap != null) {
            // Works on a mutable ARGB_8888 copy, so setDensity does not change the manager's
            // bitmap; the density decides how the bitmap is scaled when drawn.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.setDensity(MultiDpiUtil.SRC_DENSITY);
            imageView.setImageBitmap(bitmap);
        } else {
            // A missing bitmap clears the previous picture instead of leaving a stale one.
            imageView.setImageBitmap(null);
        }
    }

    private void initDecorateView() {
        ViewGroup parentView = getCommonParentView();
        if (parentView == null) {
            return;
        }

        // On later calls the cached view is not looked up again; it is only removed from the
        // grandparent.
        if (decorateView != null) {
            parentView.removeView(decorateView);
            return;
        }

        // The lookup searches the whole grandparent subtree. The view is detached there because
        // initView can only add a view that has no parent. If nothing is found, the field stays
        // null and the next call looks again.
        decorateView = parentView.findViewById(R.id.decorate_view);
        parentView.removeView(decorateView);
    }

    private void initTimeAndBatteryView() {
        ViewGroup parentView = getCommonParentView();
        if (parentView == null) {
            return;
        }

        if (timeAndBatteryParentView != null) {
            parentView.removeView(timeAndBatteryParentView);
            return;
        }

        // Same adoption as the decorate view, applied to the area that holds the time and battery.
        timeAndBatteryParentView = parentView.findViewById(R.id.base_view_area);
        parentView.removeView(timeAndBatteryParentView);
        HnLog.i(TAG, "get parent view :" + parentView + ", get time view: " + timeAndBatteryParentView);
    }

    /**
     * Returns the parent of this view's parent; null when this view is unattached or that
     * grandparent is not a ViewGroup.
     */
    private ViewGroup getCommonParentView() {
        ViewParent parent1 = getParent();
        if (parent1 == null) {
            return null;
        }
        ViewParent parent2 = parent1.getParent();
        if (parent2 instanceof ViewGroup) {
            return (ViewGroup) parent2;
        }
        return null;
    }

    private void initView() {
        // Runs until both adopted views have been added; a call before they are found re-adds.
        if (isInit) {
            return;
        }
        // Clears any earlier partial additions, so a retry does not add the image view twice.
        removeAllViews();
        try {
            addView(imageView);
            if (decorateView != null) {
                addView(decorateView);
            }
            if (timeAndBatteryParentView != null) {
                addView(timeAndBatteryParentView);
            }
        } catch (IllegalStateException e) {
            HnLog.e(TAG, "initView IllegalStateException");
        }
        isInit = decorateView != null && timeAndBatteryParentView != null;
    }

    private void initLayout(AodPreferenceManager.HnThemeInfo themeInfo) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The heights come from the last measure pass, while the image and time-area widths come
        // from their current layout.
        int artHeight = this.imageView.getMeasuredHeight();

        artHeight = correctImageHeight(artHeight, themeInfo.getType());
        int distance = (int) ArtSignatureImageUtils.getDistance(themeInfo);
        int top = 0;
        int timeBatteryHeight = this.timeAndBatteryParentView.getMeasuredHeight();

        // Centers horizontally: with a width of 1080 and a picture 600 wide, left is 240.
        int left = (width - this.imageView.getWidth()) / 2;
        if (UiUtils.getIsSub()) {
            int height2 = (int) getContext().getResources().getDimension(R.dimen.art_signature_height);
            // On the sub screen the stack is centered within the art_signature_height dimension
            // instead of this view's height. Top and the picture height are then scaled by
            // art_signature_width_sub over art_signature_width; the gap and the time-area height
            // are not scaled. For example, a height of 800, picture 300, gap 40, time area 100 and
            // ratio 0.5 give a top of (800 - 440) / 2 = 180, scaled to 90, and a picture height of
            // 150.
            top = (height2 - (artHeight + distance + timeBatteryHeight)) / 2;
            top = (int) (top * getContext().getResources().getDimension(R.dimen.art_signature_width_sub)
                / getContext().getResources().getDimension(R.dimen.art_signature_width));
            artHeight = (int) (artHeight * getContext().getResources().getDimension(R.dimen.art_signature_width_sub)
                / getContext().getResources().getDimension(R.dimen.art_signature_width));
        } else {
            // Example: height 1000, picture 300, gap 40 and time area 100 give top = (1000 - 440)
            // / 2 = 280; a stack taller than the view makes top negative.
            top = (height - (artHeight + distance + timeBatteryHeight)) / 2;
        }

        this.imageView.layout(left, top, left + this.imageView.getWidth(), top + artHeight);

        left = (width - this.timeAndBatteryParentView.getWidth()) / 2;
        // The time area starts below the picture plus the gap; with the numbers above that is 280
        // + 300 + 40 = 620.
        top += artHeight;
        top += distance;
        this.timeAndBatteryParentView.layout(left, top,
                left + this.timeAndBatteryParentView.getWidth(), top + timeBatteryHeight);
    }

    private int correctImageHeight(int artHeight, int type) {
        // Applies only on AP-solution devices and theme type 110. A measured height under 50 px,
        // such as 0, is replaced by ThemeParserUtils.getDynamicPicHeight when that value is above
        // 50; otherwise the measured value stands.
        if (ApSolutionUtil.isSupportApSolution() && type == 110) {
            int defaultArtHeight = ThemeParserUtils.getDynamicPicHeight();
            if (artHeight < 50 && defaultArtHeight > 50) {
                artHeight = defaultArtHeight;
            }
        }
        return artHeight;
    }
}
