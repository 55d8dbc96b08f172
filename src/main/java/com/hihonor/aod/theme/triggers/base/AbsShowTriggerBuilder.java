/*
 * Builds the list of show triggers for a display, each pairing a trigger type with a copy of the
 * layer list that subclasses supply through the abstract build*Layers hooks. buildTriggers reads a
 * Rect from the item-rect array of AodConfigInfo, whose left field holds mode bits, top the base
 * display timeout and bottom the swing timeout. If any move, touch or swing bit is set, the
 * intelligent path runs; otherwise bit 0x80 of showFlag selects the animation path, and with
 * neither the static path runs. Every path starts with types 2 and 8 over the base layers and ends
 * in addOtherFpTrigger, which adds fingerprint logo triggers when showFlag has bit 2.
 */
package com.hihonor.aod.theme.triggers.base;

import android.graphics.Rect;

import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.utils.AodThemeConst;
import com.hihonor.aod.utils.SwingConfig;

import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Layer;
import hihonor.android.aod.Trigger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsShowTriggerBuilder implements TriggerBuilder {
	/**
	 * Fingerprint display timeout used when SwingConfig reports zero or a negative value.
	 */
	private static final int DEFAULT_SHOW_TIMEOUT = 2;

	/**
	 * Bits of lmtConfig.left: 1 enables move, 2 touch and 4 swing; they combine, so left = 5 turns
	 * on move and swing.
	 */
	private static final int LMT_MODE_MOVE = 1;

	private static final int LMT_MODE_TOUCH = 2;

	private static final int LMT_MODE_SWING = 4;

	/**
	 * Index of the lmt Rect in mAodItemRect; index 32 is read instead when isPhysicalFold is true.
	 */
	private static final int SINGLE_LMT_CONFIG_INDEX = 23;

	private static final int DUAL_LMT_CONFIG_INDEX = 32;

	@Override
	public List<Trigger> buildTriggers(int showFlag, AodConfigInfo aodConfigInfo,
			boolean isPhysicalFold) {
		Rect lmtConfig = getConfig(aodConfigInfo, isPhysicalFold);
		List<Trigger> triggers;
		// The lmt mode bits are checked before bit 0x80, so any of them set takes the intelligent
		// path even when the animation flag is also set.
		if (isIntelligentDisplayMode(lmtConfig)) {
			triggers = buildIntelligentDisplayModeTriggers(showFlag, lmtConfig, isPhysicalFold);
		} else if ((showFlag & 0x80) == 0x80) {
			triggers = buildNonIntelligentDisplayModeAnimationTriggers(showFlag, lmtConfig, isPhysicalFold);
		} else {
			triggers = buildNonIntelligentDisplayModeStaticTriggers(showFlag, lmtConfig, isPhysicalFold);
		}

		return triggers;
	}

	/**
	 * 智能锁黑内容显示，显示(时长可配)后消失。 事件触发时请求显示，定时器到后请求消失。
	 */
	private List<Trigger> buildIntelligentDisplayModeTriggers(int showFlag, Rect lmtConfig,
			boolean isPhysicalFold) {
		// fpDisplayTimeout from getFpDisplayTimeout is always positive, so the move and touch
		// branches below depend on the base timeout and the mode bits.
		int baseDisplayTimeout = getBaseDisplayTimeout(lmtConfig);
		int fpDisplayTimeout = getFpDisplayTimeout();
		List<Trigger> triggers = new ArrayList<Trigger>();
		List<Layer> layers = buildLayers(showFlag, isPhysicalFold, baseDisplayTimeout, fpDisplayTimeout);

		// Types 2 and 8 are built from the same base layers; buildTrigger copies the list for
		// each.
		Trigger toShowTouch = buildTrigger(2, layers);
		triggers.add(toShowTouch);
		Trigger toShowMove = buildTrigger(8, layers);
		triggers.add(toShowMove);

		boolean hasMoveTrigger = false;
		boolean hasTouchTrigger = false;
		// Bit 1 of showFlag gates the extra move, touch and swing triggers; each also needs its
		// own mode bit in lmtConfig.left.
		if ((showFlag & 1) == 1) {
			// With left = 1 and top = 0 the base timeout is 0, so no type 9 trigger is added here
			// and addOtherFpTrigger may add its own fingerprint one.
			if ((isLmtMoveConfig(lmtConfig)) && (baseDisplayTimeout > 0) && (fpDisplayTimeout > 0)) {
				layers = buildMoveLayers(showFlag, isPhysicalFold, baseDisplayTimeout, fpDisplayTimeout, !AodThemeConst.is1PdtSupportAod3Platform());
				Trigger toShow2 = buildTrigger(9, layers);
				triggers.add(toShow2);
				hasMoveTrigger = true;
			}

			if (isLmtTouchConfig(lmtConfig) && (baseDisplayTimeout > 0) && (fpDisplayTimeout > 0)) {
				layers = buildTouchLayers(showFlag, isPhysicalFold, baseDisplayTimeout, fpDisplayTimeout, true);

				Trigger toShowHide = buildTrigger(6, layers);
				triggers.add(toShowHide);

				hasTouchTrigger = true;
			}

			// swing gesture: show, then remove after the swing display timeout
			int swingWatchDisplayTimeout = getSwingDisplayTimeout(lmtConfig);
			// The swing pair is added together: type 15 with zero timeouts for the show, type 16
			// carrying the bottom value twice for removal; a bottom of 0 or below skips both.
			if (isLmtSwingConfig(lmtConfig) && swingWatchDisplayTimeout > 0) {
				layers = buildSwingWatchLayers(showFlag, isPhysicalFold, 0, 0);
				Trigger toShowSwing = buildTrigger(15, layers);
				triggers.add(toShowSwing);

				layers = buildSwingWatchRemoveLayers(showFlag, isPhysicalFold, swingWatchDisplayTimeout, swingWatchDisplayTimeout);
				Trigger toShowSwingRemove = buildTrigger(16, layers);
				triggers.add(toShowSwingRemove);
			}

		}

		if ((showFlag & 0x10) == 0x10) {
			layers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(baseDisplayTimeout));
		}

		// Passing which touch and move triggers exist keeps addOtherFpTrigger from adding a second
		// type 6 or type 9 trigger.
		return addOtherFpTrigger(triggers, hasTouchTrigger, hasMoveTrigger, ((showFlag & 2) == 2));
	}

	/**
	 * Non-intelligent display mode with animation: same as the normal style, plus showing on touch and move events.
	 */
	private List<Trigger> buildNonIntelligentDisplayModeAnimationTriggers(int showFlag, Rect lmtConfig,
			boolean isPhysicalFold) {
		int baseDisplayTimeout = getBaseDisplayTimeout(lmtConfig);
		int fpDisplayTimeout = getFpDisplayTimeout();
		List<Trigger> triggers = new ArrayList<Trigger>();
		List<Layer> layers = buildLayers(showFlag, isPhysicalFold, baseDisplayTimeout, fpDisplayTimeout);

		Trigger toShowTouch = buildTrigger(2, layers);
		triggers.add(toShowTouch);
		Trigger toShowMove = buildTrigger(8, layers);
		triggers.add(toShowMove);

		boolean isMoveFlag = false;

		boolean isDiscern = false;
		if ((showFlag & 1) == 1) {
			// This path ignores the lmt mode bits in its checks and decides the move and tap
			// triggers by what SwingConfig reports as supported.
			if (SwingConfig.isSupportNudge()) {
				layers = buildMoveLayers(showFlag, isPhysicalFold, baseDisplayTimeout, fpDisplayTimeout, !AodThemeConst.is1PdtSupportAod3Platform());
				Trigger toShow2 = buildTrigger(9, layers);
				triggers.add(toShow2);

				isMoveFlag = true;
			}

			if (SwingConfig.isSupportTap()) {
				// added the touch event arrived to show
				layers = buildTouchLayers(showFlag, isPhysicalFold, baseDisplayTimeout, fpDisplayTimeout, true);
				Trigger toShow4Tap = buildTrigger(6, layers);
				triggers.add(toShow4Tap);

				isDiscern = true;
			}

		}

		if ((showFlag & 0x10) == 0x10) {
			layers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(baseDisplayTimeout));
		}

		return addOtherFpTrigger(triggers, isDiscern, isMoveFlag, ((showFlag & 2) == 2));
	}

	/**
	 * Non-intelligent display mode without animation: only the base show triggers and fingerprint logo triggers.
	 */
	private List<Trigger> buildNonIntelligentDisplayModeStaticTriggers(int showFlag, Rect lmtConfig,
			boolean isPhysicalFold) {
		int baseDisplayTimeout = getBaseDisplayTimeout(lmtConfig);
		int fpDisplayTimeout = getFpDisplayTimeout();
		List<Trigger> triggers = new ArrayList<Trigger>();
		List<Layer> layers = buildLayers(showFlag, isPhysicalFold, baseDisplayTimeout, fpDisplayTimeout);
		Trigger toShowTouch = buildTrigger(2, layers);
		triggers.add(toShowTouch);
		Trigger toShowMove = buildTrigger(8, layers);
		triggers.add(toShowMove);

		if ((showFlag & 0x10) == 0x10) {
			layers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(baseDisplayTimeout));
		}

		// Both flags are false here, so with bit 2 set the fingerprint touch trigger is always
		// added.
		return addOtherFpTrigger(triggers, false, false, ((showFlag & 2) == 2));
	}

	/**
	 * Every trigger gets 0 for its second constructor argument and for setmTriggerTrivals, and its
	 * own copy of layers, so later changes to the caller's list do not reach triggers already
	 * built.
	 */
	private Trigger buildTrigger(int type, List<Layer> layers) {
		Trigger trigger = new Trigger(type, 0);
		trigger.setmTriggerTrivals(0);
		trigger.setLayerList(new ArrayList<>(layers));
		return trigger;
	}

	protected abstract List<Layer> buildLayers(int showFlag, boolean isPhysicalFold,
			int baseDisplayTimeout, int fpDisplayTimeout);

	/**
	 * Layers shown on a move event.
	 */
	protected abstract List<Layer> buildMoveLayers(int showFlag, boolean isPhysicalFold,
			int baseDisplayTimeout, int fpDisplayTimeout, boolean enableTap);

	/**
	 * Layers shown on a swing gesture.
	 */
	protected abstract List<Layer> buildSwingWatchLayers(int showFlag, boolean isPhysicalFold,
			int swingWatchDisplayTimeout, int swingWatchDisplayTimer);

	/**
	 * Layers removed when the swing display ends.
	 */
	protected abstract List<Layer> buildSwingWatchRemoveLayers(int showFlag, boolean isPhysicalFold,
			int swingWatchRemoveTimeout, int swingWatchRemoveTimer);

	/**
	 * Layers shown on a touch event.
	 */
	protected abstract List<Layer> buildTouchLayers(int showFlag, boolean isPhysicalFold,
			int baseDisplayTimeout, int fpDisplayTimeout, boolean enableTap);

	/**
	 * True when any of the three mode bits is set in left; the all-zero Rect that getConfig can
	 * return is never intelligent.
	 */
	private boolean isIntelligentDisplayMode(Rect lmtConfig) {
		return isLmtMoveConfig(lmtConfig) || isLmtTouchConfig(lmtConfig) || isLmtSwingConfig(lmtConfig);
	}

	private boolean isLmtMoveConfig(Rect lmtConfig) {
		return (lmtConfig.left & LMT_MODE_MOVE) == LMT_MODE_MOVE;
	}

	private boolean isLmtTouchConfig(Rect lmtConfig) {
		return (lmtConfig.left & LMT_MODE_TOUCH) == LMT_MODE_TOUCH;
	}

	private boolean isLmtSwingConfig(Rect lmtConfig) {
		return (lmtConfig.left & LMT_MODE_SWING) == LMT_MODE_SWING;
	}

	/**
	 * Uses top only when left is nonzero: left = 2, top = 5 gives 5; left = 0, top = 5 gives 0; a
	 * negative top also gives 0.
	 */
	private int getBaseDisplayTimeout(Rect lmtConfig) {
		int baseDisplayTimeout = lmtConfig.top;
		if ((lmtConfig.left == 0) || (baseDisplayTimeout < 0)) {
			baseDisplayTimeout = 0;
		}
		return baseDisplayTimeout;
	}

	private int getFpDisplayTimeout() {
		int time = SwingConfig.getFpDisplayTime();
		return time > 0 ? time : DEFAULT_SHOW_TIMEOUT;
	}

	/**
	 * Uses bottom only when the swing bit is set: left = 4, bottom = 3 gives 3; left = 1 gives 0
	 * whatever bottom holds.
	 */
	private int getSwingDisplayTimeout(Rect lmtConfig) {
		int swingWatchDisplayTimeout = lmtConfig.bottom; // swing display timeout
		if (!isLmtSwingConfig(lmtConfig) || (swingWatchDisplayTimeout < 0)) {
			swingWatchDisplayTimeout = 0;
		}
		return swingWatchDisplayTimeout;
	}

	/**
	 * Falls back to an empty Rect with all fields 0 when the array is null or not longer than the
	 * index, which makes every lmt check false and both timeouts 0.
	 */
	private Rect getConfig(AodConfigInfo aodConfigInfo, boolean isPhysicalFold) {
		int lmtConfig = isPhysicalFold ? DUAL_LMT_CONFIG_INDEX : SINGLE_LMT_CONFIG_INDEX;

		Rect config = new Rect();
		if ((aodConfigInfo.mAodItemRect != null) && (aodConfigInfo.mAodItemRect.length > lmtConfig)) {
			config = aodConfigInfo.mAodItemRect[lmtConfig];
		}
		return config;
	}

	/**
	 * Builds a single fingerprint logo layer whose duration falls back to 2 when the timeout is
	 * zero or negative.
	 */
	private List<Layer> buildFpLogoTouchLayers(int fpDisplayTimeout) {
		int duration = fpDisplayTimeout > 0 ? fpDisplayTimeout : 2;
		List<Layer> layers = new ArrayList<Layer>();
		layers.add(FpLayerBuilder.buildLayerFpLogoShowTimeOut(duration));
		return layers;
	}

	/**
	 * Adds up to three fingerprint logo triggers, only when isFp (showFlag bit 2) is true: type 6
	 * unless a touch trigger exists, type 9 unless a move trigger exists and the platform check
	 * allows it, and type 10 under either of two platform checks. Each uses a fresh logo layer
	 * list.
	 */
	private List<Trigger> addOtherFpTrigger(List<Trigger> triggers, boolean isTouch,
			boolean isMove, boolean isFp) {

		if (!isTouch && isFp) {
			// touch fp showing
			triggers.add(buildTrigger(6, buildFpLogoTouchLayers(getFpDisplayTimeout())));
		}

		if (!isMove && isFp && AodThemeConst.isSupportNudgeDisplayFpLogo()) {
			// move fp showing
			triggers.add(buildTrigger(9, buildFpLogoTouchLayers(getFpDisplayTimeout())));
		}

		if (isFp && (AodThemeConst.is1PdtSupportAod3Platform() || AodThemeConst.is2PdtNotSupportNudgeDisplayFpLogo())) {
			// logo fp showing
			triggers.add(buildTrigger(10, buildFpLogoTouchLayers(getFpDisplayTimeout())));

		}

		return triggers;
	}

}
