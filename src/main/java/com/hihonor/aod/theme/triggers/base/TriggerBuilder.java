/*
 * Common contract for building the triggers of a display from showFlag, the config info and the
 * fold state.
 */
package com.hihonor.aod.theme.triggers.base;

import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Trigger;

import java.util.List;

public interface TriggerBuilder {
	List<Trigger> buildTriggers(int showFlag, AodConfigInfo aodConfigInfo, boolean isPhysicalFold);
}
