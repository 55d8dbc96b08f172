/*
 * Concatenates the triggers of the builders that getTriggerBuilders picks for a showFlag, in list
 * order, passing each the same arguments; a null builder list yields an empty trigger list.
 */
package com.hihonor.aod.theme.triggers.base;

import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Trigger;

import java.util.ArrayList;
import java.util.List;

public abstract class ComposedTriggerBuilder implements TriggerBuilder {
	@Override
	public List<Trigger> buildTriggers(int showFlag, AodConfigInfo aodConfigInfo, boolean isPhysicalFold) {
		List<TriggerBuilder> builders = getTriggerBuilders(showFlag);
		List<Trigger> triggers = new ArrayList<Trigger>();
		if (builders != null) {
			for (TriggerBuilder builder : builders) {

				triggers.addAll(builder.buildTriggers(showFlag, aodConfigInfo, isPhysicalFold));
			}
		}

		return triggers;
	}

	protected abstract List<TriggerBuilder> getTriggerBuilders(int showFlag);
}
