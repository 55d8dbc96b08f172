/*
 * Image view that shows the decorate bitmap for a theme type. It chooses between the two
 * DecorateCreator variants from a reference view's Boolean tag, or loads a user custom background
 * when it serves the AP display during unlock. The reference is static and shared by every
 * instance, so setReferenceView affects every decorate view on its next updateContent. Each
 * measure pass forces the layout width to ArtSignatureImageUtils.getMaxImageWidth.
 */
package com.hihonor.aod.artsignatures.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.aod.artsignatures.DecorateCreator;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.ui.widget.ICustomWidget;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.lang.ref.WeakReference;

/**
 * The DecorateView
 */
public class DecorateView extends HwImageView implements ICustomWidget {
    private static final String TAG = "DecorateView";

    /**
     * Held weakly so this class does not keep the reference view alive; it starts empty, which
     * counts as hidden until a view is set.
     */
    private static WeakReference<View> viewWeakReference = new WeakReference<>(null);

    /**
     * Set through setApDisplayFlag; the AP background branch can only be taken while this is true.
     */
    private boolean mIsForApDisplay;

    public DecorateView(Context context) {
        super(context);
        ArtSignatureImageUtils.setRadius(this);
    }

    public DecorateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArtSignatureImageUtils.setRadius(this);
    }

    public DecorateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ArtSignatureImageUtils.setRadius(this);
    }

    /**
     * Sets the view whose Boolean tag selects which decorate bitmap is shown
     *
     * @param referenceView referenceView
     */
    public static synchronized void setReferenceView(View referenceView) {
        viewWeakReference = new WeakReference<>(referenceView);
    }

    @Override
    public void setApDisplayFlag(boolean forApDisplay) {
        mIsForApDisplay = forApDisplay;
    }

    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo,
                                 boolean isForUnlock, boolean isForBlack,
                                 boolean differentLayout, boolean isForInitEntry) {
        View referenceView = viewWeakReference.get();
        boolean isWeakRefHide = referenceView != null && referenceView.getTag() instanceof Boolean
                && (boolean) referenceView.getTag();
        // The decorate is hidden when the tag is Boolean true or when the reference is absent,
        // either never set or already collected. A reference view whose tag is false or not a
        // Boolean shows the normal variant.
        boolean hideDecorate = isWeakRefHide || referenceView == null;
        if (hnThemeInfo == null) {
            HnLog.w(TAG, "hnThemeInfo is null");
            return false;
        }

        boolean supportApSolution = ApSolutionUtil.isSupportApSolution();
        // All three conditions must hold: AP solution support, the AP display flag and
        // isForUnlock; otherwise the normal bitmap path runs.
        if (supportApSolution && mIsForApDisplay && isForUnlock) {
            updateBgForAp(context, hnThemeInfo);
        } else {
            // isForBlack and a hidden reference both select the true variant of getDecorateBitmap.
            if (isForBlack || hideDecorate) {
                setImageBitmap(DecorateCreator.getDecorateBitmap(hnThemeInfo.getType(), true));
            } else {
                setImageBitmap(DecorateCreator.getDecorateBitmap(hnThemeInfo.getType(), false));
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal measure, the layout width is replaced by the maximum image width; the
        // new params take effect in a later layout pass, not in the size measured here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateWidth();
    }

    private void updateBgForAp(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        int type = hnThemeInfo.getType();
        // Builds the resource name as bgRes, an underscore and a picture index. The index is 0 for
        // every type except 110, which reads the saved signature picture index, so index 3 gives
        // bgRes_3.
        String suffix = "_";
        int artPicIndex = 0;
        if (type == 110) {
            AODPreferenceManager signaturePreferencesManager = new AODPreferenceManager(
                context);
            artPicIndex = signaturePreferencesManager.getSignaturePicIndex();
        }
        suffix = suffix + artPicIndex;
        String pathName = hnThemeInfo.getBgRes() + suffix;
        // Null contexts make both sizes use the default density through ArtSignatureConstValues,
        // with the width widened by any left safe inset.
        Drawable drawable = ArtSignatureImageUtils.getUserCustomBg(context,
                ArtSignatureConstValues.getWidth(null), ArtSignatureConstValues.getHeight(null), pathName);
        setImageDrawable(drawable);
    }

    private void updateWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params must already be set, so this relies on the view being attached with params
        // before it is measured.
        params.width = ArtSignatureImageUtils.getMaxImageWidth();
        setLayoutParams(params);
    }
}
