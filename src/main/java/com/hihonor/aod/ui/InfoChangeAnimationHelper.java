/*
 * Plays a short transition on the root view when its date or notification info changes. Before
 * animating, the real views are made transparent and copies are placed in an overlay through
 * ViewGroupOverlayManager. One AnimatorSet then fades the copied date and notification views
 * toward the real views' visibility and slides every visible copy to its real view's screen Y.
 * When the set ends normally, the overlay is cleared, full alpha is restored and a stopped theme
 * background drawable may resume. Callers may call startPrepareAnimation before startAnimation;
 * mAnimationState and mIsStartingAnimation decide whether an end callback cleans up.
 */
package com.hihonor.aod.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;

public class InfoChangeAnimationHelper {
    private static final String TAG = "InfoChangeAnimationHelper";
    /**
     * ARGB colour painted on the overlay mask view that updateAnimMask builds.
     */
    private static final int MASK_COLOR = 0x4D000000;
    /**
     * Length in milliseconds of each animator and of the whole set.
     */
    private static final long ANIMATION_DURATION = 500L;
    /**
     * Property names passed to ObjectAnimator, so they must match the View setters setAlpha and
     * setTranslationY.
     */
    private static final String ALPHA_PROPERTY = "alpha";
    private static final String TRANS_Y_PROPERTY = "translationY";
    /**
     * A finished animation resumes the theme background drawable only for these two style names.
     */
    private static final String STYLE_NAME_FLOWER = "digitAndFlowerBackground";
    private static final String STYLE_NAME_ROBOT = "digitAndRobotBackground";
    /**
     * Set by the latest startAnimation; its listeners are removed before a new set is built, so an
     * old set's callbacks cannot change state.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * RUNNING from the set's start callback, PAUSE after a cancel seen by the current listener,
     * STOP after a normal end that cleans up the overlay.
     */
    private AnimationState mAnimationState = AnimationState.STOP;
    private View mRootView;
    /**
     * Plain view created once and added to the overlay as the dimming mask, while the real
     * background_mask is made transparent.
     */
    private HwImageView mMaskView;
    private ViewGroupOverlayManager mOverlayManager;
    private String mStyleName = "";
    /**
     * True between startPrepareAnimation and the next onAnimationStart; while it is set, an end
     * callback skips cleanup.
     */
    private boolean mIsStartingAnimation = false;
    /**
     * Theme background animation stopped while its view is copied to the overlay, kept so
     * runThemeImageAnimation can restart it.
     */
    private AnimationDrawable mThemeBackgroundDrawable;
    /**
     * Views that only slide; change_img_pick_new and clip_dynamic_img are skipped when the change
     * container is hidden, and the theme image is copied by its own rule.
     */
    private final ArrayList<Integer> mOtherViewIds = new ArrayList<>(10);

    /**
     * Date views that both fade and slide.
     */
    private final ArrayList<Integer> mDataViewIds = new ArrayList<>(4);

    /**
     * Notification views that both fade and slide.
     */
    private final ArrayList<Integer> mNotificationIds = new ArrayList<>(1);
    public InfoChangeAnimationHelper(ViewGroup rootView) {
        init(rootView);
    }

    /**
     * Fills the id lists; their order sets the order of copying, hiding and animator creation.
     */
    private void init(ViewGroup rootView) {
        mOverlayManager = new ViewGroupOverlayManager(rootView);
        mRootView = rootView;
        mMaskView = new HwImageView(mRootView.getContext());
        mOtherViewIds.clear();
        mOtherViewIds.add(R.id.background_theme_image);
        mOtherViewIds.add(R.id.change_img_pick_new);
        mOtherViewIds.add(R.id.clip_dynamic_img);
        mOtherViewIds.add(R.id.current_digital_clock);
        mOtherViewIds.add(R.id.home_digital_clock);
        mOtherViewIds.add(R.id.current_location_view);
        mOtherViewIds.add(R.id.home_location_view);
        mOtherViewIds.add(R.id.view_single_clock);
        mOtherViewIds.add(R.id.view_china_bird_home);
        mOtherViewIds.add(R.id.view_china_bird_current);
        mOtherViewIds.add(R.id.art_signature_text_view);

        mDataViewIds.clear();
        mDataViewIds.add(R.id.current_date_view);
        mDataViewIds.add(R.id.local_date_view);
        mDataViewIds.add(R.id.home_date_view);
        mDataViewIds.add(R.id.dual_location_view);

        mNotificationIds.clear();
        mNotificationIds.add(R.id.notification_line);
    }

    /**
     * Example: switchToMainView true with isDateView false gives HIDE_DATA, and switchToMainView
     * false with hasNotification true gives SHOW_NOTIFICATION; hasNotification is ignored in the
     * first branch and isDateView in the second.
     */
    public static AnimationType getAnimationType(boolean switchToMainView, boolean isDateView,
            boolean hasNotification) {
        if (switchToMainView) {
            return isDateView ? AnimationType.SHOW_DATA : AnimationType.HIDE_DATA;
        } else {
            return hasNotification ? AnimationType.SHOW_NOTIFICATION : AnimationType.HIDE_NOTIFICATION;
        }
    }

    /**
     * Returns the screen Y of the top edge of the first match among note_text (searched in the
     * whole root and used only when VISIBLE), back_board, introduction_text_layout, or else the
     * page container itself; 0 for a null container.
     */
    private int getBackgroundBottom(View pageContainer) {
        if (pageContainer == null) {
            return 0;
        }
        View noteTextView = mRootView.findViewById(R.id.note_text);
        if (noteTextView != null && noteTextView.getVisibility() == View.VISIBLE) {
            return getYLocationOnScreen(noteTextView);
        }
        View boardView = pageContainer.findViewById(R.id.back_board);
        if (boardView == null) {
            boardView = pageContainer.findViewById(R.id.introduction_text_layout);
        }
        return getYLocationOnScreen(boardView != null ? boardView : pageContainer);
    }

    /**
     * Places a dimming rectangle in the overlay, in root coordinates, from the bottom of lineView
     * down to the top of the reference view chosen by getBackgroundBottom.
     */
    public void updateAnimMask(View lineView, View pageContainer) {
        if (lineView == null || pageContainer == null) {
            HnLog.i(TAG, "updateAnimMask is null or panelContainer is null");
            return;
        }
        View maskView = mRootView.findViewById(R.id.background_mask);
        if (maskView != null) {
            // The real mask is made transparent so only the overlay rectangle shows; showRealViews
            // sets it back to 1.
            maskView.setAlpha(0);
            int[] location = new int[2];
            lineView.getLocationOnScreen(location);
            int rootTop = getYLocationOnScreen(mRootView);
            int left = 0;
            // Example: line at screen Y 300 with height 20 and root at Y 100 gives top 220.
            int top = location[1] + lineView.getHeight() - rootTop;
            int right = lineView.getMeasuredWidth();
            int bottom = getBackgroundBottom(pageContainer) - rootTop;
            mMaskView.setBackgroundColor(MASK_COLOR);
            Rect maskRect = new Rect(left, top, right, bottom);
            mOverlayManager.addView(mMaskView, R.id.background_mask, true, maskRect);
            // The change-image views are raised after the mask is added, so they are not dimmed by
            // it.
            mOverlayManager.bringToFront(R.id.change_img_pick_new);
            mOverlayManager.bringToFront(R.id.clip_dynamic_img);
        }
    }

    /**
     * Copies the other views, skipping the two change-image views when their container is not
     * visible; the theme image goes through copyThemeImageToOverlay, which passes true instead of
     * fadeInOutShow.
     */
    private void copyViewsToOverlay(boolean fadeInOutShow) {
        for (Integer viewId : mOtherViewIds) {
            if (viewId == R.id.change_img_pick_new || viewId == R.id.clip_dynamic_img) {
                if (!isChangeButtonVisibility()) {
                    continue;
                }
            }
            if (viewId == R.id.background_theme_image) {
                copyThemeImageToOverlay(viewId);
            } else {
                mOverlayManager.copyViewToOverlay(viewId, fadeInOutShow);
            }
        }
    }

    /**
     * True only when the theme image is an HwImageView lying lower on screen than the current
     * clock; this is the same test as copyThemeImageToOverlay, so the theme is hidden exactly when
     * it is copied.
     */
    private boolean isNeedCopyTheme() {
        View themeView = mRootView.findViewById(R.id.background_theme_image);
        View clockView = mRootView.findViewById(R.id.current_digital_clock);
        if (themeView == null || (!(themeView instanceof HwImageView)) || clockView == null) {
            return false;
        }
        int clockY = getYLocationOnScreen(clockView);
        int themeY = getYLocationOnScreen(themeView);
        return themeY > clockY;
    }

    /**
     * Screen Y of the view's top edge, or 0 for null.
     */
    private int getYLocationOnScreen(View view) {
        if (view == null) {
            return 0;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Copies the theme image only if it lies below the clock; an animated background is stopped
     * first and saved for runThemeImageAnimation.
     */
    private void copyThemeImageToOverlay(int viewId) {
        View themeView = mRootView.findViewById(viewId);
        View clockView = mRootView.findViewById(R.id.current_digital_clock);
        if (themeView == null || (!(themeView instanceof HwImageView)) || clockView == null) {
            return;
        }
        int clockY = getYLocationOnScreen(clockView);
        int themeY = getYLocationOnScreen(themeView);
        if (themeY <= clockY) {
            return;
        }
        Drawable drawable = themeView.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            mThemeBackgroundDrawable = animationDrawable;
        }
        mOverlayManager.copyViewToOverlay(R.id.background_theme_image, true);
    }

    private void copyDataViewToOverlay(boolean fadeInOutShow) {
        for (Integer viewId : mDataViewIds) {
            mOverlayManager.copyViewToOverlay(viewId, fadeInOutShow);
        }
    }

    private void copyNotificationViewToOverlay(boolean fadeInOutShow) {
        for (Integer viewId : mNotificationIds) {
            mOverlayManager.copyViewToOverlay(viewId, fadeInOutShow);
        }
    }

    /**
     * True when change_img_container exists and is VISIBLE.
     */
    private boolean isChangeButtonVisibility() {
        View imgContainer = mRootView.findViewById(R.id.change_img_container);
        return imgContainer != null && imgContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds the overlay as a side effect, then fades each copied date and notification view from
     * its current alpha to 1 if the real view is VISIBLE, else to 0; ids with no real view or no
     * copy are skipped.
     */
    private ArrayList<Animator> getAlphaAnimators() {
        ArrayList<Integer> alphaViewIds = new ArrayList<>();
        alphaViewIds.addAll(mDataViewIds);
        alphaViewIds.addAll(mNotificationIds);
        // hideRealViews runs inside this call, but it only zeroes alpha, so the visibility read
        // below still reflects the real views.
        prepareOverlay(false);
        ArrayList<Animator> alphaAnimators = new ArrayList<>();
        for (Integer viewId : alphaViewIds) {
            View runView = mRootView.findViewById(viewId);
            View overlayView = mOverlayManager.getViewInOverlay(viewId);
            if (runView == null || overlayView == null) {
                continue;
            }
            float targetAlpha = runView.getVisibility() == View.VISIBLE ? 1.0f : 0.0f;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(overlayView, ALPHA_PROPERTY,
                    overlayView.getAlpha(), targetAlpha);
            objectAnimator.setDuration(ANIMATION_DURATION);
            alphaAnimators.add(objectAnimator);
        }
        return alphaAnimators;
    }

    /**
     * Slides each copy whose real view is VISIBLE onto that view's screen Y; it reads overlay
     * copies created by prepareOverlay inside getAlphaAnimators, so it must be called after it.
     */
    private ArrayList<Animator> getTransAnimators() {
        ArrayList<Integer> transViewIds = new ArrayList<>();
        transViewIds.addAll(mOtherViewIds);
        transViewIds.addAll(mDataViewIds);
        transViewIds.addAll(mNotificationIds);
        ArrayList<Animator> animators = new ArrayList<>();
        for (Integer viewId : transViewIds) {
            View runView = mRootView.findViewById(viewId);
            View overlayView = mOverlayManager.getViewInOverlay(viewId);
            if (runView == null || overlayView == null) {
                continue;
            }
            if (runView.getVisibility() != View.VISIBLE) {
                continue;
            }
            int runY = getYLocationOnScreen(runView);
            int overlayY = getYLocationOnScreen(overlayView);
            // Target translation moves the overlay copy onto the real view, keeping its current offset.
            int visualTrans = (int) overlayView.getTranslationY();
            // Example: real view at Y 800 and copy at Y 760 with translation 10 gives 50; the
            // copy's untranslated Y is 750, and 750 + 50 lands on 800.
            int total = runY - overlayY + visualTrans;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(overlayView, TRANS_Y_PROPERTY,
                    overlayView.getTranslationY(), total);
            objectAnimator.setDuration(ANIMATION_DURATION);
            animators.add(objectAnimator);
        }
        return animators;
    }

    /**
     * Plays the fade and slide animators together; the alpha list is built first because that call
     * creates the overlay copies the slide list reads.
     */
    private AnimatorSet getInfoChangeAnimator() {
        ArrayList<Animator> animators = new ArrayList<>();
        animators.addAll(getAlphaAnimators());
        animators.addAll(getTransAnimators());
        Interpolator interpolator = AnimationUtils
                .loadInterpolator(mRootView.getContext(), 34078893);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.setInterpolator(interpolator);
        return animatorSet;
    }

    /**
     * For the data types, returns the first existing date view in list order; otherwise, or if
     * none exists, returns the notification line, which may be null.
     */
    public View getMainAnimationView(AnimationType type) {
        if (type == AnimationType.SHOW_DATA || type == AnimationType.HIDE_DATA) {
            for (Integer dataViewId : mDataViewIds) {
                View targetView = mRootView.findViewById(dataViewId);
                if (targetView != null) {
                    return targetView;
                }
            }
        }
        return mRootView.findViewById(R.id.notification_line);
    }

    /**
     * Resumes the saved theme drawable only for the flower and robot styles; for other styles it
     * stays stopped.
     */
    private void runThemeImageAnimation() {
        if (mThemeBackgroundDrawable == null) {
            return;
        }
        if (STYLE_NAME_FLOWER.equals(mStyleName) || STYLE_NAME_ROBOT.equals(mStyleName)) {
            mThemeBackgroundDrawable.run();
        }
    }

    public void setStyleName(String styleName) {
        mStyleName =styleName;
    }

    /**
     * False while a cancelled set is in PAUSE or a finished one is in STOP.
     */
    public boolean isAnimating() {
        return mAnimationState == AnimationState.RUNNING;
    }

    /**
     * Zeroes alpha rather than visibility, so layout positions and the visibility checks in the
     * animator builders still reflect the real views; the theme image stays visible unless it is
     * being copied.
     */
    private void hideRealViews() {
        ArrayList<Integer> hideViewIds = new ArrayList<>(11);
        hideViewIds.addAll(mOtherViewIds);
        hideViewIds.addAll(mDataViewIds);
        hideViewIds.addAll(mNotificationIds);
        if (!isNeedCopyTheme()) {
            // If the clock is below the theme, the theme does not need to be hidden.
            hideViewIds.remove((Integer) R.id.background_theme_image);
        }
        for (Integer viewId : hideViewIds) {
            View runView = mRootView.findViewById(viewId);
            if (runView != null) {
                runView.setAlpha(0.0f);
            }
        }
    }

    /**
     * Restores full alpha for every listed id and for background_mask, including the theme image
     * even when it was not hidden.
     */
    private void showRealViews() {
        ArrayList<Integer> hideViewIds = new ArrayList<>(11);
        hideViewIds.addAll(mOtherViewIds);
        hideViewIds.addAll(mDataViewIds);
        hideViewIds.addAll(mNotificationIds);
        hideViewIds.add(R.id.background_mask);
        for (Integer viewId : hideViewIds) {
            View runView = mRootView.findViewById(viewId);
            if (runView != null) {
                runView.setAlpha(1.0f);
            }
        }
    }

    /**
     * Hides the real views, copies all three id groups into the overlay, then raises the mask
     * before the change-image views so those end above it.
     */
    public void prepareOverlay(boolean fadeInOutShow) {
        hideRealViews();
        copyViewsToOverlay(fadeInOutShow);
        copyDataViewToOverlay(fadeInOutShow);
        copyNotificationViewToOverlay(fadeInOutShow);
        mOverlayManager.bringToFront(R.id.background_mask);
        mOverlayManager.bringToFront(R.id.change_img_pick_new);
        mOverlayManager.bringToFront(R.id.clip_dynamic_img);
    }

    /**
     * Removes the overlay copies and makes the real views opaque again.
     */
    private void onAnimationEnd() {
        mOverlayManager.clear();
        showRealViews();
    }

    /**
     * Starts the info change animation for the given AOD style.
     *
     * @param styleName AOD style name.
     */
    public void startAnimation(String styleName) {
        if (styleName == null) {
            return;
        }
        // Detaching listeners first means the cancel below does not reach the old
        // onAnimationCancel, so that cancel does not set PAUSE.
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
        }
        if (mAnimationState == AnimationState.RUNNING) {
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
            // When the style changes mid-run, the old overlay is cleared and the real views are
            // restored; with the same style, no cleanup runs before the next prepareOverlay.
            if (!styleName.equals(mStyleName)) {
                onAnimationEnd();
            }
        }
        mStyleName = styleName;

        // Building the set already hides the real views and fills the overlay.
        mAnimatorSet = getInfoChangeAnimator();
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationState = AnimationState.PAUSE;
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips cleanup after a cancel, or when startPrepareAnimation has flagged a new
                // start that has not begun yet.
                if (mAnimationState == AnimationState.PAUSE || mIsStartingAnimation) {
                    return;
                }
                mAnimationState = AnimationState.STOP;
                InfoChangeAnimationHelper.this.onAnimationEnd();
                runThemeImageAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimationState = AnimationState.RUNNING;
                mIsStartingAnimation = false;
            }
        });
        mAnimatorSet.start();
    }

    /**
     * Marks that an animation is about to start.
     */
    public void startPrepareAnimation() {
        // Call before a new start to keep an ending set from clearing the overlay; the flag is
        // cleared in onAnimationStart.
        mIsStartingAnimation = true;
    }

    /**
     * Lifecycle read by isAnimating and by the end callback.
     */
    enum AnimationState {
        RUNNING,
        PAUSE,
        STOP
    }

    /**
     * Kind returned by getAnimationType; here only getMainAnimationView reads it.
     */
    enum AnimationType {
        HIDE_DATA,
        SHOW_DATA,
        SHOW_NOTIFICATION,
        HIDE_NOTIFICATION
    }
}
