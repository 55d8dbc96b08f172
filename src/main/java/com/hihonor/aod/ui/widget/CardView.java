/*
 * Shows one capsule of display info as a rounded card with a background, an illustration and up to
 * two keywords that take turns, and animates the card whenever the shown capsule changes.
 * updateCardState turns each new wrapper into an event for the inner state controller, which moves
 * between initial, ready, playing and showing states, keeps the current and previous wrappers, and
 * calls cardAnimation. cardAnimation picks an animator from how the two wrappers differ and tells
 * the controller when it starts. When that animator ends, the controller learns the card is
 * showing. Showing and hiding also feed exposure reports and per-instance show times.
 * fadeInFadeOut replaces the shared fade animator used by the fade-in and fade-out paths, and a
 * runnable from setGenerateFadeRunnable runs once at the start of the next card animation.
 */
package com.hihonor.aod.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.aod.R;
import com.hihonor.aod.doze.aphosdata.HosDataReport;
import com.hihonor.aod.framework.MessageRouter;
import com.hihonor.aod.monitor.InteractionDisplayMonitor;
import com.hihonor.aod.screendisplay.InteractionDisplayInfoWrapper;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

/**
 * Card widget that shows capsule display info with animated keywords.
 */
public class CardView extends LinearLayout implements ICustomWidget {
    private static final String TAG = "CardView";

    /**
     * Event codes handed to DisplayInfoController: 1 to 3 come from updateCardState, 4 is sent
     * when an animator starts and 5 when it ends.
     */
    private static final int EVENT_TOP_DISPLAY_CHANGE = 1;

    private static final int EVENT_TOP_DISPLAY_REMOVE = 2;

    private static final int EVENT_TOP_DISPLAY_CLEAR = 3;

    private static final int EVENT_START_ANIM = 4;

    private static final int EVENT_START_SHOW = 5;

    /**
     * Controller states; a new controller starts in SHOW_STATE_INITIAL, and entering
     * SHOW_STATE_SHOWING starts exposure timing.
     */
    private static final int SHOW_STATE_INITIAL = 1;

    private static final int SHOW_STATE_READY = 2;

    private static final int SHOW_STATE_ANIM_PLAYING = 3;

    private static final int SHOW_STATE_SHOWING = 4;

    /**
     * Keyword rotation is enabled only when the text list holds exactly this many entries; any
     * other count shows a single word without turning.
     */
    private static final int MAX_WORD_NUMS = 2;

    /**
     * New-card transition: the snapshot of the old card shrinks to 90% and fades out while the
     * live card slides down from 200 px above into place.
     */
    private static final float NEW_CARD_ALPHA_START = 1.0f;

    private static final float NEW_CARD_ALPHA_END = 0.0f;

    private static final float NEW_CARD_SCALE_START = 1.0f;

    private static final float NEW_CARD_SCALE_END = 0.9f;

    /**
     * Fade-out values for the card passed to fadeInFadeOut: scale 1 to 0.6 and alpha 1 to 0.
     */
    private static final float FADE_OUT_ALPHA_START = 1.0f;

    private static final float FADE_OUT_CARD_ALPHA_END = 0.0f;

    private static final float FADE_OUT_SCALE_START = 1.0f;

    private static final float FADE_OUT_SCALE_END = 0.6f;

    /**
     * Fade-in values for the entering view, the reverse of the fade-out: scale 0.6 to 1 and alpha
     * 0 to 1.
     */
    private static final float FADE_IN_ALPHA_START = 0.0f;

    private static final float FADE_IN_CARD_ALPHA_END = 1.0f;

    private static final float FADE_IN_SCALE_START = 0.6f;

    private static final float FADE_IN_SCALE_END = 1.0f;

    private static final int NEW_CARD_TRANSLATION_START = -200;

    private static final int NEW_CARD_TRANSLATION_END = 0;

    /**
     * Vertical travel in px of a keyword turn: the incoming word moves from -66 to 0 while the
     * outgoing one moves from 0 to 66.
     */
    private static final int TURN_WORD_TRANSLATION = 66;

    private static final int TURN_WORD_DURATION_TIME = 250;

    /**
     * Pause in ms before each keyword turn in firstInTurnWord; two pauses plus two 250 ms turns
     * take 4900 ms.
     */
    private static final int TURN_WORD_INTERVAL_TIME = 2200;

    // 动画时间
    public static final int FADE_DURATION_TIME = 350;

    /**
     * Name of the method invoked by reflection on the target text view when the capsule text is
     * itself a TextView.
     */
    private static final String METHOD_SET_TEXT_BY_VIEW = "setTextByView";

    /**
     * Wrapper shown before the latest update; null makes the next animation a first show, which
     * fades in.
     */
    private InteractionDisplayInfoWrapper lastDisplayInfo = null;

    /**
     * Wrapper currently shown, or null after a clear; updateCardState compares it with
     * Objects.equals to drop repeated updates.
     */
    private InteractionDisplayInfoWrapper displayInfo = null;

    /**
     * Animator last started by animatorPlay; cancelAnimator ends it rather than cancelling it.
     */
    private AnimatorSet animator;

    /**
     * True when the current text list has exactly two entries, so the first-in animator turns the
     * word twice.
     */
    private boolean isTurnWord = false;

    /**
     * Which of the two stacked keyword views holds the visible word; turnWordAnima flips it each
     * time it builds a turn.
     */
    private boolean isNowFirstViewShow = true;

    /**
     * Index into the text list of the last word handed out by getNextWordObject; -1 means the next
     * call returns entry 0.
     */
    private int currentIndex = -1;

    private HwTextView firstWordView;

    private HwTextView secondWordView;

    private HwImageView cardImg;

    /**
     * Overlay shown only when the background comes from a named drawable in the host package, and
     * hidden for the colour gradient.
     */
    private View imgBgMaskView;

    private HwImageView bgMapView;

    private HwImageView aodSecondCard;

    /**
     * Shared fade animator, replaced by fadeInFadeOut. It is played before the word turns on a
     * first show and played alone on a fade out. It starts as an empty set.
     */
    private AnimatorSet fadeAnimator = new AnimatorSet();

    /**
     * One-shot callback run at the start of the next cardAnimation, before the animator type is
     * chosen, and then cleared.
     */
    private Runnable generateFadeRunnable;

    private final InteractionDisplayMonitor mDisplayMonitor;

    private final HosDataReport mDataReport;

    /**
     * Show time in ms per capsule instance id, summed over every showing period of that id.
     */
    private final ArrayMap<String, Long> mCapsuleShowTimeStats = new ArrayMap<>();

    /**
     * Wall-clock start of the current showing period; 0 means nothing is being timed, so a hide
     * report is skipped.
     */
    private long mShowTimeStartAt = 0;

    /**
     * Created in onFinishInflate; updateCardState dereferences it, so inflation must have finished
     * before that call.
     */
    private DisplayInfoController mDisplayInfoController;

    /**
     * Every other constructor delegates here; the display monitor and data reporter are fetched
     * once from their getInstance factories and kept for the view's life.
     */
    public CardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDisplayMonitor = InteractionDisplayMonitor.getInstance(context);
        mDataReport = HosDataReport.getInstance(context);
    }

    public CardView(Context context) {
        this(context, null, 0, 0);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @Override
    protected void onFinishInflate() {
        HnLog.i(TAG, "onFinishInflate() begin.");
        super.onFinishInflate();
        initViews();
        mDisplayInfoController = new DisplayInfoController();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    /**
     * Ends rather than cancels both animators, and the end listeners run during this call.
     * cardAnimation relies on this to finish a running transition before it builds the next one.
     */
    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        if (fadeAnimator.isRunning()) {
            fadeAnimator.end();
        }
    }

    /**
     * Caches the child views by id; the casts assume the layout uses HwImageView for these image
     * ids.
     */
    private void initViews() {
        bgMapView = (HwImageView) findViewById(R.id.background_map);
        secondWordView = findViewById(R.id.secondaryWord);
        firstWordView = findViewById(R.id.keyword);
        cardImg = (HwImageView) findViewById(R.id.info_card_img);
        imgBgMaskView = (View) findViewById(R.id.img_bg_mask);
        aodSecondCard = (HwImageView) findViewById(R.id.aod_second_map);
        initRadius();
    }

    /**
     * Clips the card container to a rounded rectangle of its current size, so the same corner
     * radius applies to background, icon and the slide-in movement.
     */
    private void initRadius() {
        final FrameLayout cardView = findViewById(R.id.info_card_view_container);

        final int radius =
                getContext().getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_mediums);

        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };

        cardView.setOutlineProvider(outlineProvider);
        cardView.setClipToOutline(true);
    }

    /**
     * Moves the current wrapper into lastDisplayInfo before storing the new one so getAnimatorType
     * can compare the two, and a null wrapper also resets word rotation. Example: a clear followed
     * by a change leaves lastDisplayInfo null, which selects a fade in.
     */
    private void updateDisplayInfo(InteractionDisplayInfoWrapper displayInfo) {
        this.lastDisplayInfo = this.displayInfo;
        this.displayInfo = displayInfo;
        if (displayInfo == null) {
            resetDisplayInfoParams();
        }
    }

    /**
     * Returns the word state to its start: no rotation, first view visible, index before entry 0.
     */
    private void resetDisplayInfoParams() {
        isTurnWord = false;
        isNowFirstViewShow = true;
        currentIndex = -1;
    }

    /**
     * Puts the word into whichever keyword view is current and hides the other, then reloads
     * background and icon for the current wrapper.
     */
    private void updateCardView(Object wordText) {
        HnLog.i(TAG, "updateCardView " + wordText);
        if (isNowFirstViewShow) {
            setCapsuleText(firstWordView, wordText);
            firstWordView.setVisibility(VISIBLE);
            secondWordView.setVisibility(INVISIBLE);
        } else {
            setCapsuleText(secondWordView, wordText);
            firstWordView.setVisibility(INVISIBLE);
            secondWordView.setVisibility(VISIBLE);
        }
        initCardView();
    }

    /**
     * Plays both halves together over 350 ms with one interpolator; the old-card snapshot is made
     * invisible when it ends so it cannot cover the new card.
     */
    private AnimatorSet newCardFadeIn(View cardView, View cardBackView) {
        FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
        ObjectAnimator animEntryCard = ObjectAnimator.ofPropertyValuesHolder(cardView,
                PropertyValuesHolder.ofFloat("translationY", NEW_CARD_TRANSLATION_START,
                        NEW_CARD_TRANSLATION_END));
        ObjectAnimator animExitCard = ObjectAnimator.ofPropertyValuesHolder(cardBackView,
                PropertyValuesHolder.ofFloat("scaleX", NEW_CARD_SCALE_START, NEW_CARD_SCALE_END),
                PropertyValuesHolder.ofFloat("scaleY", NEW_CARD_SCALE_START, NEW_CARD_SCALE_END),
                PropertyValuesHolder.ofFloat("alpha", NEW_CARD_ALPHA_START, NEW_CARD_ALPHA_END));
        animExitCard.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cardBackView.setVisibility(INVISIBLE);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animExitCard, animEntryCard);
        animatorSet.setDuration(FADE_DURATION_TIME);
        animatorSet.setInterpolator(interpolator);
        return animatorSet;
    }

    /**
     * Renders the view into a bitmap sized by the card dimensions rather than by the view's
     * measured size, then masks it with a rounded rectangle. The SRC_IN transfer mode keeps source
     * pixels only where the mask was drawn, so the corners stay transparent.
     */
    private Bitmap getCornerBitmap(View view) {
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.aod_card_width);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.aod_card_height);

        Bitmap sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sourceBitmap);
        view.draw(canvas);

        Bitmap cornerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(cornerBitmap);

        final Paint paint = new Paint();
        final RectF rectF = new RectF(0f, 0f, width, height);
        int radius = getContext().getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_mediums);

        paint.setAntiAlias(true);
        // Clears the target to fully transparent so nothing remains outside the rounded mask after
        // the SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return cornerBitmap;
    }

    /**
     * The snapshot is taken before updateCardView changes text and images, so the back view shows
     * the outgoing card while the container already shows the new one.
     */
    private AnimatorSet getUpdateCardAnimator() {
        View cardView = findViewById(R.id.info_card_view_container);
        HwImageView cardBackView = findViewById(R.id.card_back_container);
        cardBackView.setImageBitmap(getCornerBitmap(cardView));
        cardBackView.setVisibility(VISIBLE);
        updateCardView(getNextWordObject());
        return newCardFadeIn(cardView, cardBackView);
    }

    /**
     * Returns 0 when the package has no resource of that name and type, which getDrawable treats
     * as no drawable.
     */
    private int getResourcesIdByName(Context context, String name, String type, String packageName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, type, packageName);
    }

    /**
     * Resolves images against the host package's own resources through a restricted package
     * context. If the data is absent or the package is not found, the previous images stay as they
     * are.
     */
    private void initCardView() {
        InteractionDisplayInfoWrapper curDisplayInfo = displayInfo;
        if (curDisplayInfo == null ||  curDisplayInfo.getCapsuleData() == null) {
            HnLog.e(TAG, "initCardView failed displayData null");
            return;
        }
        String pkgName = curDisplayInfo.getHostPackageName();
        HnLog.i(TAG, "initCardView PkgName =" + pkgName);
        Context context;
        try {
            context = getContext().createPackageContext(pkgName, Context.CONTEXT_RESTRICTED);
        } catch (PackageManager.NameNotFoundException e) {
            HnLog.e(TAG, "initCardView PackageManager.NameNotFoundException " + e.getMessage());
            return;
        }

        // A null background or icon leaves the previously set drawable in place.
        Drawable bgDrawable = getBgDrawable(curDisplayInfo.getCapsuleData(), context, pkgName);
        if (bgDrawable != null) {
            bgMapView.setImageDrawable(bgDrawable);
        } else {
            HnLog.e(TAG, "get bg drawable failed!");
        }

        Drawable iconDrawable = getIconDrawable(curDisplayInfo.getCapsuleData(), context, pkgName);
        if (iconDrawable != null) {
            cardImg.setImageDrawable(iconDrawable);
        } else {
            HnLog.e(TAG, "get icon drawable failed!");
        }

        HnLog.i(TAG, "initCardView finished");
    }

    /**
     * A named background from the extra data takes priority; otherwise a gradient is built from
     * the brand colour. In both cases the mask view's visibility is set here as a side effect.
     */
    private Drawable getBgDrawable(CapsuleData data, Context context, String pkgName) {
        Drawable bgDrawable;
        String bgName = null;
        if (data.getExtraData() != null && data.getExtraData().getAodData() != null) {
            bgName = data.getExtraData().getAodData().getBackground(true);
        }
        if (!TextUtils.isEmpty(bgName)) {
            bgDrawable = getDrawable(context, getResourcesIdByName(context, bgName, "drawable", pkgName));
            imgBgMaskView.setVisibility(View.VISIBLE);
            HnLog.i(TAG, "getBgDrawable by resource name=" + bgName);
        } else {
            int brandColor = data.getBrandColor();
            int[] bgColor = getBgColorByType(brandColor);
            bgDrawable = getConnerDrawable(bgColor);
            imgBgMaskView.setVisibility(View.INVISIBLE);
            HnLog.i(TAG, "getBgDrawable by type :" + brandColor);
        }
        return bgDrawable;
    }

    /**
     * Expects a two-element array. Equal colours give a solid fill at full opacity, and differing
     * colours give a top-to-bottom gradient with alpha 76 on the 0 to 255 scale. Example: an
     * unmapped brand colour puts the same dark colour in both slots, so it takes the solid path.
     */
    private Drawable getConnerDrawable(int[] color) {
        GradientDrawable drawable;
        if (color[0] == color[1]) {
            drawable = new GradientDrawable();
            drawable.setColor(color[0]);
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
            drawable.setAlpha(76);
        }
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(
                getContext().getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_mediums));
        return drawable;
    }

    /**
     * Tries the illustration first and falls back to the capsule's default icon name when the type
     * is unknown or the lookup yields null. The result is still null if the fallback also fails.
     */
    private Drawable getIconDrawable(CapsuleData data, Context context, String pkgName) {
        Drawable iconDrawable = null;
        CapsuleData.AodResourceData illustrationData = null;

        CapsuleData.ExtraData extraData = data.getExtraData();
        if (extraData != null && data.getExtraData().getAodData() != null) {
            illustrationData = data.getExtraData().getAodData().getIllustrationData(true);
        }

        if (illustrationData != null) {
            // type 1: drawable name in the host package, type 2: content uri
            switch (illustrationData.getType()) {
                case 1:
                    iconDrawable = getIconDrawableByFileName(context, pkgName, illustrationData);
                    break;
                case 2:
                    iconDrawable = getIconDrawableByUriContent(illustrationData);
                    break;
                default:
                    break;
            }
        }
        if (iconDrawable == null) {
            HnLog.w(TAG, "invalid illustrationData,use default icon");
            iconDrawable =  getDefaultIconDrawable(context, pkgName, data);
        }
        return iconDrawable;
    }

    /**
     * Uses only the last path segment of the URI, as a drawable name looked up in the host
     * package. Example: a URI ending in /card_icon resolves the drawable named card_icon.
     */
    private Drawable getIconDrawableByFileName(Context context, String pkgName,
            CapsuleData.AodResourceData illustrationData) {
        Uri drawableNameUri = illustrationData.getResourceUri();
        if (drawableNameUri == null) {
            HnLog.e(TAG, "getIconDrawableByFileName drawableNameUri null");
            return null;
        }

        String drawableName = drawableNameUri.getLastPathSegment();
        if (TextUtils.isEmpty(drawableName)) {
            HnLog.e(TAG, "getIconDrawableByFileName drawableName null");
            return null;
        }

        return getDrawable(context, getResourcesIdByName(context, drawableName, "drawable", pkgName));
    }

    /**
     * Decodes only content URIs, through this view's own content resolver. Other schemes, decode
     * failures and any exception while opening all yield null, so the caller falls back to the
     * default icon.
     */
    private Drawable getIconDrawableByUriContent(CapsuleData.AodResourceData illustrationData) {
        Uri drawableUri = illustrationData.getResourceUri();
        if (drawableUri == null) {
            HnLog.e(TAG, "getIconDrawableByUri drawableUri null");
            return null;
        }
        Context context = getContext();
        String scheme = drawableUri.getScheme();
        Bitmap iconBitmap = null;
        if ("content".equalsIgnoreCase(scheme)) {
            // The stream is closed by try-with-resources even when decoding throws.
            try (InputStream inputStream = context.getContentResolver().openInputStream(drawableUri)) {
                iconBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                HnLog.e(TAG, "getIconDrawableByUri IOException " + e.getMessage());
            } catch (Exception e) {
                HnLog.e(TAG, "getIconDrawableByUri exception " + e.getMessage());
            }
        } else {
            HnLog.w(TAG, "getIconDrawableByUri not handle file and android.resource scheme uri");
        }
        if (iconBitmap == null) {
            // The URI authority is replaced by asterisks in the log; only the scheme and the last
            // segment are written.
            HnLog.w(TAG, "getIconDrawableByUri drawable null"
                    + ",uri=" + scheme + "://***/" + drawableUri.getLastPathSegment());
            return null;
        }
        return new BitmapDrawable(context.getResources(), iconBitmap);
    }

    /**
     * Looks up the capsule's own icon name in the host package and returns null when the name is
     * empty.
     */
    private Drawable getDefaultIconDrawable(Context context, String pkgName, CapsuleData data) {
        String defDrawableName = data.getIcon(true);
        if (TextUtils.isEmpty(defDrawableName)) {
            return null;
        }
        return getDrawable(context, getResourcesIdByName(context, defDrawableName, "drawable", pkgName));
    }

    /**
     * Returns null instead of throwing for a null context, a zero id or a missing resource.
     */
    private Drawable getDrawable(Context context, int resourceId) {
        Drawable drawable = null;
        if (context != null && resourceId != 0) {
            try {
                drawable = context.getDrawable(resourceId);
            } catch (Resources.NotFoundException e) {
                HnLog.i(TAG, "can not find drawable in context " + resourceId);
            }
        }
        return drawable;
    }

    /**
     * The order matters. Running animators are ended first, so their end listeners act on the
     * state already set by the caller. Then the one-shot runnable runs and the word state is reset
     * for the current wrapper. Only after that is the next animator chosen and started.
     */
    private void cardAnimation() {
        cancelAnimator();
        if (generateFadeRunnable != null) {
            generateFadeRunnable.run();
            generateFadeRunnable = null;
        }
        initCardWords();
        animatorPlay();
    }

    /**
     * Replaces any runnable not yet used; the stored runnable runs once at the next cardAnimation.
     */
    public void setGenerateFadeRunnable(Runnable generateFadeRunnable) {
        this.generateFadeRunnable = generateFadeRunnable;
    }

    /**
     * Entry point for new display info, and equal wrappers are dropped. A null wrapper becomes
     * EVENT_TOP_DISPLAY_CLEAR; otherwise showReason 4 gives EVENT_TOP_DISPLAY_REMOVE and any other
     * value gives EVENT_TOP_DISPLAY_CHANGE. The two are handled alike except in the initial state,
     * where REMOVE is ignored.
     */
    public void updateCardState(InteractionDisplayInfoWrapper data, int showReason) {
        if (Objects.equals(displayInfo, data)) {
            HnLog.i(TAG, "display info no change, no need to update card");
            return;
        }
        int showEvent;
        if (data != null) {
            if (showReason == 4) {
                showEvent = EVENT_TOP_DISPLAY_REMOVE;
            } else {
                showEvent = EVENT_TOP_DISPLAY_CHANGE;
            }
        } else {
            showEvent = EVENT_TOP_DISPLAY_CLEAR;
        }
        HnLog.i(TAG, "updateCardState,showEvent=" + showEvent + ",reason=" + showReason);
        mDisplayInfoController.stateTransitionTo(showEvent, data);
    }

    /**
     * Advances currentIndex cyclically and returns that entry, or returns null for an empty list
     * without moving the index. Example with two entries: calls starting from -1 give indexes 0,
     * 1, 0. Requires displayInfo to be non-null.
     */
    private Object getNextWordObject() {
        List<Object> displayInfoTextList = displayInfo.getTextContents();
        if (displayInfoTextList.isEmpty()) {
            return null;
        }

        currentIndex++;
        if (currentIndex == displayInfoTextList.size()) {
            currentIndex = 0;
        }

        HnLog.i(TAG, "index " + currentIndex);
        return displayInfoTextList.get(currentIndex);
    }

    /**
     * Resets the index so the next word is entry 0, and enables rotation only for exactly two
     * words; isNowFirstViewShow keeps its value. Does nothing when the wrapper is null, as on a
     * fade out.
     */
    private void initCardWords() {
        if (displayInfo == null) {
            return;
        }
        HnLog.i(TAG, "initCardWords");
        List<Object> displayInfoTextList = displayInfo.getTextContents();
        currentIndex = -1;
        if (displayInfoTextList.size() == MAX_WORD_NUMS) {
            isTurnWord = true;
        } else {
            isTurnWord = false;
            HnLog.w(TAG,
                    "show words nums " + displayInfoTextList.size() + " can not deal");
        }
    }

    /**
     * Fetches the next word and flips isNowFirstViewShow when the animator is built, not when it
     * plays, so each turn built ahead advances the word sequence. The incoming view receives its
     * text only when its slide starts, and the outgoing view is hidden when its slide ends.
     */
    private AnimatorSet turnWordAnima() {
        Object text = getNextWordObject();
        HwTextView viewStart;
        HwTextView viewEnd;
        if (isNowFirstViewShow) {
            viewStart = secondWordView;
            viewEnd = firstWordView;
            isNowFirstViewShow = false;
        } else {
            viewStart = firstWordView;
            viewEnd = secondWordView;
            isNowFirstViewShow = true;
        }
        ObjectAnimator animWordIn = ObjectAnimator.ofFloat(viewStart, "translationY", -TURN_WORD_TRANSLATION,
                0);
        ObjectAnimator animWordOut = ObjectAnimator.ofFloat(viewEnd, "translationY", 0, TURN_WORD_TRANSLATION);

        animWordIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setCapsuleText(viewStart, text);
                viewStart.setVisibility(VISIBLE);
            }
        });

        animWordOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewEnd.setVisibility(INVISIBLE);
            }
        });

        AnimatorSet turnWordAnima = new AnimatorSet();
        turnWordAnima.playTogether(animWordOut, animWordIn);
        turnWordAnima.setDuration(TURN_WORD_DURATION_TIME);
        turnWordAnima.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078892));
        return turnWordAnima;
    }

    /**
     * Animates translationX of this view from 0 to 0. Nothing moves on screen, so it acts only as
     * a delay of the given length inside a sequential set.
     */
    private ObjectAnimator getIntervalAnimator(int duration) {
        ObjectAnimator intervalAnima = ObjectAnimator.ofFloat(this, "translationX", 0, 0);
        intervalAnima.setDuration(duration);
        return intervalAnima;
    }

    /**
     * With two words: pause, turn to the other word, pause, turn back. Example after a fade in
     * that showed word 0 in the first view: the first turn shows word 1 in the second view, and
     * the second turn shows word 0 in the first view again, 4900 ms after the set starts.
     */
    private AnimatorSet firstInTurnWord() {
        HnLog.i(TAG, "first in turn word");
        AnimatorSet resultAnimator = new AnimatorSet();
        resultAnimator.playSequentially(
                getIntervalAnimator(TURN_WORD_INTERVAL_TIME),
                turnWordAnima(),
                getIntervalAnimator(TURN_WORD_INTERVAL_TIME),
                turnWordAnima());
        return resultAnimator;
    }

    /**
     * An empty set ends as soon as it starts, so the enclosing animator ends right after the
     * content transition.
     */
    private AnimatorSet firstInNotTurnWord() {
        HnLog.i(TAG, "first in not turn word");
        return new AnimatorSet();
    }

    private AnimatorSet getFirstInWordAnimator() {
        final AnimatorSet toShowAnimator;
        if (isTurnWord) {
            toShowAnimator = firstInTurnWord();
        } else {
            toShowAnimator = firstInNotTurnWord();
        }
        return toShowAnimator;
    }

    /**
     * turnWordAnima is evaluated before getFirstInWordAnimator, so the changed word is fetched
     * first and the following turns continue from it.
     */
    private AnimatorSet getUpdateWordAnimator() {
        AnimatorSet updateWordAnimator = new AnimatorSet();
        updateWordAnimator.play(turnWordAnima()).before(getFirstInWordAnimator());
        return updateWordAnimator;
    }

    /**
     * getUpdateCardAnimator runs first and already fills the card with the next word, so the turns
     * that follow continue from that word.
     */
    private AnimatorSet getNewCardInAnimator() {
        AnimatorSet newCardInAnimator = new AnimatorSet();
        newCardInAnimator.play(getUpdateCardAnimator()).before(getFirstInWordAnimator());
        return newCardInAnimator;
    }

    /**
     * Plays the shared fadeAnimator first and then the first-in word turns.
     */
    private AnimatorSet getFadeInAnimator() {
        AnimatorSet fadeInAnimator = new AnimatorSet();
        fadeInAnimator.play(fadeAnimator).before(getFirstInWordAnimator());
        return fadeInAnimator;
    }

    private enum AnimatorType {
        NEW_CARD_IN,

        FADE_IN,

        UPDATE_WORD,

        IMMEDIATE_IN,

        IMMEDIATE_IN_UPDATE_WORD,

        FADE_OUT
    }

    /**
     * Maps the chosen type to an animator. For FADE_IN and IMMEDIATE_IN the card is filled with
     * the first word before building, and for NEW_CARD_IN this happens inside
     * getUpdateCardAnimator. FADE_OUT plays the shared fade animator alone.
     */
    private AnimatorSet getAnimatorSet() {
        AnimatorSet animatorSet;
        switch (getAnimatorType()) {
            case NEW_CARD_IN:
                animatorSet = getNewCardInAnimator();
                break;

            case FADE_IN:
                updateCardView(getNextWordObject());
                animatorSet = getFadeInAnimator();
                break;

            case UPDATE_WORD:
                animatorSet = getUpdateWordAnimator();
                break;

            case IMMEDIATE_IN:
                updateCardView(getNextWordObject());
                animatorSet = getFirstInWordAnimator();
                break;

            case IMMEDIATE_IN_UPDATE_WORD:
                animatorSet = getFirstInWordAnimator();
                break;

            case FADE_OUT:
                animatorSet = fadeAnimator;
                break;

            default:
                HnLog.i(TAG, "not the type animator");
                animatorSet = null;
        }
        return animatorSet;
    }

    /**
     * Checks in this order: no previous wrapper means a first show, and no current wrapper means a
     * fade out. A different instance id or an equal text list gives a new card; otherwise only the
     * words turn. Example: the same instance id with changed text gives UPDATE_WORD, and a
     * different id gives NEW_CARD_IN whatever the text.
     */
    private AnimatorType getAnimatorType() {
        // first capsule show
        if (lastDisplayInfo == null) {
            HnLog.i(TAG, "animator type fade in");
            return AnimatorType.FADE_IN;
        }

        if (displayInfo == null) {
            HnLog.i(TAG, "animator type fade out");
            return AnimatorType.FADE_OUT;
        }

        if (!Objects.equals(lastDisplayInfo.getInstanceId(), displayInfo.getInstanceId())
                || Objects.equals(lastDisplayInfo.getTextContents(), displayInfo.getTextContents())) {
            HnLog.i(TAG, "animator type new card in");
            return AnimatorType.NEW_CARD_IN;
        }
        HnLog.i(TAG, "animator type update word");
        return AnimatorType.UPDATE_WORD;
    }

    /**
     * Makes the container visible before any animator, the fade out included. The end listener
     * reports EVENT_START_SHOW, and EVENT_START_ANIM is sent before start so the controller is
     * already in the playing state while the animator runs.
     */
    private void animatorPlay() {
        FrameLayout cardView = findViewById(R.id.info_card_view_container);
        cardView.setVisibility(VISIBLE);
        animator = getAnimatorSet();
        if (animator == null) {
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mDisplayInfoController.stateTransitionTo(EVENT_START_SHOW, null);
            }
        });
        releaseDisplaySuspend();
        // Runs inside a controller transition that has just set the state. Java monitors are
        // reentrant, so from ready this nested call moves to playing; in the initial state it is
        // ignored.
        mDisplayInfoController.stateTransitionTo(EVENT_START_ANIM, null);
        animator.start();
    }

    /**
     * Builds the shared fade animator without starting it. unlockView grows and fades in if it is
     * not yet visible, and cardView shrinks and fades out if it is visible; when both apply they
     * play together. unlockView becomes visible when the entry starts, and cardView is hidden when
     * the exit ends.
     */
    public void fadeInFadeOut(View unlockView, View cardView) {
        ObjectAnimator animEntryCard = null;
        if (unlockView != null && unlockView.getVisibility() != VISIBLE) {
            animEntryCard = ObjectAnimator.ofPropertyValuesHolder(unlockView,
                    PropertyValuesHolder.ofFloat("scaleX", FADE_IN_SCALE_START, FADE_IN_SCALE_END),
                    PropertyValuesHolder.ofFloat("scaleY", FADE_IN_SCALE_START, FADE_IN_SCALE_END),
                    PropertyValuesHolder.ofFloat("alpha", FADE_IN_ALPHA_START, FADE_IN_CARD_ALPHA_END));
            animEntryCard.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    unlockView.setVisibility(VISIBLE);
                    HnLog.i(TAG, unlockView.getClass().getSimpleName() + " in visible");
                }
            });
        }
        ObjectAnimator animExitCard = null;
        if (cardView != null && cardView.getVisibility() == VISIBLE) {
            animExitCard = ObjectAnimator.ofPropertyValuesHolder(cardView,
                    PropertyValuesHolder.ofFloat("scaleX", FADE_OUT_SCALE_START, FADE_OUT_SCALE_END),
                    PropertyValuesHolder.ofFloat("scaleY", FADE_OUT_SCALE_START, FADE_OUT_SCALE_END),
                    PropertyValuesHolder.ofFloat("alpha", FADE_OUT_ALPHA_START, FADE_OUT_CARD_ALPHA_END));
            animExitCard.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    cardView.setVisibility(INVISIBLE);
                    HnLog.i(TAG, cardView.getClass().getSimpleName() + " out invisible");
                }
            });
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (animEntryCard != null && animExitCard != null) {
            animatorSet.playTogether(animExitCard, animEntryCard);
        } else if (animEntryCard != null) {
            animatorSet.play(animEntryCard);
        } else {
            animatorSet.play(animExitCard);
        }
        animatorSet.setDuration(FADE_DURATION_TIME);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        fadeAnimator = animatorSet;
    }

    /**
     * Maps a brand colour code to a start and end colour pair. Codes without a case, for example
     * 0, 5, 7 or 11, use the same dark colour twice, which makes getConnerDrawable draw a solid
     * fill.
     */
    private int[] getBgColorByType(int brandColor) {
        int[] bgColors = new int[2];
        switch (brandColor) {
            case 1:
                bgColors[0] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color2_start);
                bgColors[1] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color2_end);
                break;
            case 2:
                bgColors[0] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color3_start);
                bgColors[1] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color3_end);
                break;
            case 3:
                bgColors[0] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color4_start);
                bgColors[1] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color4_end);
                break;
            case 4:
                bgColors[0] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color5_start);
                bgColors[1] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color5_end);
                break;
            case 6:
                bgColors[0] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color1_start);
                bgColors[1] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color1_end);
                break;
            case 8:
                bgColors[0] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color8_start);
                bgColors[1] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color8_end);
                break;
            case 9:
                bgColors[0] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color7_start);
                bgColors[1] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color7_end);
                break;
            case 10:
                bgColors[0] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color6_start);
                bgColors[1] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_color6_end);
                break;
            case 12:
                bgColors[0] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_gray1_start);
                bgColors[1] = ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.magic_launchercard_public_bg_gray1_end);
                break;
            default:
                bgColors[0] =
                        ContextCompat.getColor(getContext().getApplicationContext(),
                                R.color.magic_launchercard_public_bg_color_end_dark);
                bgColors[1] =
                        ContextCompat.getColor(getContext().getApplicationContext(),
                                R.color.magic_launchercard_public_bg_color_end_dark);
                break;
        }
        return bgColors;
    }

    /**
     * Text entries may be plain strings or TextViews. A TextView source is applied by reflection
     * through the target's setTextByView method; null and any other type set the target to an
     * empty string.
     */
    private void setCapsuleText(TextView view, Object text) {
        if (text == null) {
            view.setText("");
            return;
        }
        if (text instanceof String) {
            view.setText((String) text);
        } else if (text instanceof TextView) {
            HwReflectUtil.callMethod(view, METHOD_SET_TEXT_BY_VIEW,
                    new Class[]{TextView.class}, new Object[]{text}, TextView.class);
        } else {
            view.setText("");
        }
    }

    /**
     * Dispatches a message with what set to 102 through the shared MessageRouter; animatorPlay
     * sends it right before each animator starts.
     */
    private void releaseDisplaySuspend() {
        Message connectEventMsg = Message.obtain();
        connectEventMsg.what = 102;
        MessageRouter.getInstance().dispatchMessage(connectEventMsg);
    }

    /**
     * Reached on the playing-to-showing transition; starts the wall-clock timer and reports
     * exposure start for the current wrapper.
     */
    private void statsDisplayInfoShowed() {
        mShowTimeStartAt = System.currentTimeMillis();
        mDisplayMonitor.onDisplayShowed(displayInfo);
        mDataReport.reportExposeStart(displayInfo);
    }

    /**
     * Must run before updateDisplayInfo replaces the wrapper, because it reports on displayInfo
     * and uses its instance id as the key. Example: two showings of one id lasting 3000 ms and
     * 2000 ms leave 5000 in mCapsuleShowTimeStats. Resetting the start to 0 makes a second call do
     * nothing.
     */
    private void statsDisplayInfoHidden() {
        if (mShowTimeStartAt == 0) {
            return;
        }
        mDisplayMonitor.onDisplayHidden(displayInfo);
        long showDiff = System.currentTimeMillis() - mShowTimeStartAt;
        mDataReport.reportExposeEnd(displayInfo, String.valueOf(showDiff));
        String capsuleId = displayInfo.getInstanceId();
        long showTime = showDiff;
        if (mCapsuleShowTimeStats.containsKey(capsuleId)) {
            Long historyShowTime = mCapsuleShowTimeStats.get(capsuleId);
            showTime += historyShowTime;
        }
        mCapsuleShowTimeStats.put(capsuleId, showTime);
        mShowTimeStartAt = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowState {
    }

    /**
     * Source-only marker for int parameters that carry one of the EVENT_ codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowEvent {
    }

    /**
     * State machine for the card, guarded by mLock. A transition can re-enter stateTransitionTo on
     * the same thread: cardAnimation sends EVENT_START_ANIM, and ending an old animator sends
     * EVENT_START_SHOW. Because Java monitors are reentrant, these nested calls run at once
     * against the state the outer call has already set.
     */
    private class DisplayInfoController {
        private final Object mLock = new Object();

        private int curShowState = SHOW_STATE_INITIAL;

        /**
         * Reads the state under the same lock that transitions hold.
         */
        private int getCurrentShowState() {
            synchronized (mLock) {
                return curShowState;
            }
        }

        /**
         * Dispatches on the current state and returns true when the state after handling differs
         * from the starting one, counting changes made by nested transitions.
         */
        private boolean stateTransitionTo(@ShowEvent int event, InteractionDisplayInfoWrapper data) {
            synchronized (mLock) {
                HnLog.i(TAG, "receive event=" + event + ",state=" + curShowState);
                boolean isStateChanged;
                switch (curShowState) {
                    case SHOW_STATE_INITIAL:
                        isStateChanged = initialStateTransitionTo(event, data);
                        break;
                    case SHOW_STATE_READY:
                        isStateChanged = readyStateTransitionTo(event, data);
                        break;
                    case SHOW_STATE_ANIM_PLAYING:
                        isStateChanged = animPlayingStateTransitionTo(event, data);
                        break;
                    case SHOW_STATE_SHOWING:
                        isStateChanged = showingStateTransitionTo(event, data);
                        break;
                    default:
                        isStateChanged = false;
                        HnLog.e(TAG, "unknown show state");
                }
                return isStateChanged;
            }
        }

        /**
         * Only EVENT_TOP_DISPLAY_CHANGE leaves this state. The state is set to ready before
         * cardAnimation, so the nested EVENT_START_ANIM moves it on to playing, and the method
         * returns true.
         */
        private boolean initialStateTransitionTo(@ShowEvent int event, InteractionDisplayInfoWrapper data) {
            if (event == EVENT_TOP_DISPLAY_CHANGE) {
                HnLog.i(TAG, "state from initial to ready");
                curShowState = SHOW_STATE_READY;
                updateDisplayInfo(data);
                cardAnimation();
            }
            return curShowState != SHOW_STATE_INITIAL;
        }

        /**
         * Ready is normally left at once by the nested EVENT_START_ANIM. A clear here drops the
         * wrapper without any animation, and EVENT_START_SHOW from an animator ended during
         * cardAnimation is ignored.
         */
        private boolean readyStateTransitionTo(@ShowEvent int event, InteractionDisplayInfoWrapper data) {
            switch (event) {
                case EVENT_TOP_DISPLAY_REMOVE:
                case EVENT_TOP_DISPLAY_CHANGE:
                    updateDisplayInfo(data);
                    cardAnimation();
                    break;
                case EVENT_START_ANIM:
                    curShowState = SHOW_STATE_ANIM_PLAYING;
                    HnLog.i(TAG, "state from ready to anim playing");
                    break;
                case EVENT_TOP_DISPLAY_CLEAR:
                    curShowState = SHOW_STATE_INITIAL;
                    HnLog.i(TAG, "state from ready to initial");
                    updateDisplayInfo(null);
                    break;
                default:
                    break;
            }
            return curShowState != SHOW_STATE_READY;
        }

        /**
         * Each interrupting event closes any open timing period first, then swaps the wrapper and
         * starts the next animation. The new state is set before cardAnimation, so the old
         * animator's end event does not count as a showing.
         */
        private boolean animPlayingStateTransitionTo(@ShowEvent int event,
                InteractionDisplayInfoWrapper data) {
            // REMOVE, CHANGE and CLEAR interrupt a running animation. CHANGE is handled like
            // REMOVE.
            switch (event) {
                // Sent by the card animator's end listener, whether the animator finishes normally
                // or is ended early.
                case EVENT_START_SHOW:
                    HnLog.i(TAG, "state from playing to showing");
                    curShowState = SHOW_STATE_SHOWING;
                    statsDisplayInfoShowed();
                    break;
                case EVENT_TOP_DISPLAY_CLEAR:
                    HnLog.i(TAG, "state from playing to initial");
                    curShowState = SHOW_STATE_INITIAL;
                    // The fade out then plays from the initial state, where its start and end
                    // events are ignored.
                    statsDisplayInfoHidden();
                    updateDisplayInfo(null);
                    cardAnimation();
                    break;
                case EVENT_TOP_DISPLAY_REMOVE:
                case EVENT_TOP_DISPLAY_CHANGE:
                    HnLog.i(TAG, "state from playing to ready");
                    curShowState = SHOW_STATE_READY;
                    statsDisplayInfoHidden();
                    updateDisplayInfo(data);
                    cardAnimation();
                    break;
                default:
                    break;
            }
            return curShowState != SHOW_STATE_ANIM_PLAYING;
        }

        /**
         * A change or clear ends the showing period first. A change goes back through ready, where
         * the nested start event moves the state to playing; a clear fades out from the initial
         * state.
         */
        private boolean showingStateTransitionTo(@ShowEvent int event,
                InteractionDisplayInfoWrapper data) {
            switch (event) {
                case EVENT_TOP_DISPLAY_REMOVE:
                case EVENT_TOP_DISPLAY_CHANGE:
                    HnLog.i(TAG, "state from showing to ready");
                    curShowState = SHOW_STATE_READY;
                    statsDisplayInfoHidden();
                    updateDisplayInfo(data);
                    cardAnimation();
                    break;
                case EVENT_TOP_DISPLAY_CLEAR:
                    HnLog.i(TAG, "state from showing to initial");
                    curShowState = SHOW_STATE_INITIAL;
                    statsDisplayInfoHidden();
                    updateDisplayInfo(null);
                    cardAnimation();
                    break;
                default:
                    break;
            }
            return curShowState != SHOW_STATE_SHOWING;
        }
    }
}
