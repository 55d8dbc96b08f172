/*
 * Builds a timer-driven trigger list: a type 5 trigger with interval 60 over the layers subclasses
 * supply, plus a type 17 overlap trigger when showFlag bit 2 is set and buildOverlapLayers returns
 * any layer. buildLayers narrows AodConfigInfo to the item Rect at index 17, or 26 when physically
 * folded, then to its top, right and bottom fields; subclasses override whichever overload fits,
 * and the base versions return empty lists.
 */
package com.hihonor.aod.theme.triggers.base;

import android.graphics.Rect;

import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;

import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Layer;
import hihonor.android.aod.Trigger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsTimerTriggerBuilder implements TriggerBuilder {
	private static final int TRIGGER_TRIVALS_SECS = 60;

	@Override
	public List<Trigger> buildTriggers(int showFlag, AodConfigInfo aodConfigInfo, boolean isPhysicalFold) {
		List<Trigger> triggers = new ArrayList<Trigger>();

		// 60 Scheduled trigger
		Trigger normalTrigger = new Trigger(5, 0);
		normalTrigger.setmTriggerTrivals(TRIGGER_TRIVALS_SECS);
		// Copied into an ArrayList because the default buildLayers returns Collections.emptyList,
		// which rejects add, and the charge tips layer below needs a mutable list.
		List<Layer> layers = new ArrayList<>(buildLayers(showFlag, isPhysicalFold, aodConfigInfo));
		if ((showFlag & 0x10) == 0x10) {
			// charge tips
			layers.add(ChargeTipsLayerBuilder.buildLayerAbiMove());
		}

		normalTrigger.setLayerList(layers);
		triggers.add(normalTrigger);

		if ((showFlag & 2) == 2) {
			List<Layer> overlapLayers = new ArrayList<>(buildOverlapLayers(showFlag, isPhysicalFold, aodConfigInfo));
			// An empty overlap list adds no trigger, so the default yields only the timer trigger.
			if (overlapLayers.size() != 0) {
				// overlap trigger
				Trigger overlapTrigger = new Trigger(17, 0);
				overlapTrigger.setmTriggerTrivals(TRIGGER_TRIVALS_SECS);
				overlapTrigger.setLayerList(overlapLayers);
				triggers.add(overlapTrigger);
			}
		}

		return triggers;
	}

	protected List<Layer> buildLayers(int showFlag, boolean isPhysicalFold, AodConfigInfo aodConfigInfo) {
		int index = isPhysicalFold ? 26 : 17;

		return buildLayers(showFlag, isPhysicalFold, getItemRect(aodConfigInfo, index));
	}

	/**
	 * Returns the item rect at INDEX, or an empty Rect when the array is too short, so every
	 * coordinate taken from it is 0.
	 */
	protected static Rect getItemRect(AodConfigInfo aodConfigInfo, int index) {
		return aodConfigInfo.mAodItemRect.length > index ? aodConfigInfo.mAodItemRect[index] : new Rect();
	}

	/**
	 * Passes top, right and bottom on; left is not read here.
	 */
	protected List<Layer> buildLayers(int showFlag, boolean isPhysicalFold, Rect itemCellConfig) {
		return buildLayers(showFlag, isPhysicalFold, itemCellConfig.top,
				itemCellConfig.right, itemCellConfig.bottom);
	}

	protected List<Layer> buildLayers(int showFlag, boolean isPhysicalFold,
			int topAbility, int rightOrExpand, int bottomAbility) {
		return Collections.emptyList();
	}

	/**
	 * Layers for the overlap trigger; none by default.
	 */
	protected List<Layer> buildOverlapLayers(int showFlag, boolean isPhysicalFold, AodConfigInfo aodConfigInfo) {
		return Collections.emptyList();
	}
}
