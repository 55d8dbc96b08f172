package com.hihonor.aod.theme.triggers.whiteclock;

import com.hihonor.aod.theme.triggers.base.ComposedTriggerBuilder;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;
import com.hihonor.aod.theme.triggers.common.FpDownTriggerBuilder;
import com.hihonor.aod.theme.triggers.common.RingTriggerBuilder;
import com.hihonor.aod.utils.VolumeBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * class for create white clock triggers.
 *
 */
public class WhiteClockTriggerBuilder extends ComposedTriggerBuilder {

     /**
      * this function is for create specific triggers for white clock.
      *
      * @param mergeCondition flags selecting the white clock trigger builders.
      * @return trigger builder objects used to create trigger.
      */
     @Override
     protected List<TriggerBuilder> getTriggerBuilders(int mergeCondition) {
         // Builders are added in a fixed order: timer, show, work, fingerprint-down, then ring.
         final List<TriggerBuilder> builders = new ArrayList<>();

         // These are the same bits the layer builders test: 0x2 is fingerprint, 0x10 is charging
         // and 0x1 is the clock.
         boolean isFpDown = (mergeCondition & 2) == 2;
         boolean isCharing = (mergeCondition & 0x10) == 16;
         boolean isAodClockVisible = (mergeCondition & 1) == 1;

         /** Add triggers for clock, fp icon and charge tips */
         if (isAodClockVisible || isFpDown || isCharing) {
             /** Add trigger for moving the layers */
             builders.add(new TimerTriggerBuilder());

             /** Add trigger for showing the layers */
             builders.add(new ShowTriggerBuilder());

             /** Add trigger for refreshing the clock time */
             if (isAodClockVisible) {
                 // The per-minute time refresh is added only while the clock bit is set.
                 builders.add(new WorkTriggerBuilder());
             }

             if (isFpDown) {
                 builders.add(new FpDownTriggerBuilder());
             }
         }

         // The ring trigger does not depend on mergeCondition, so even a value of 0 can still
         // return it.
         if (VolumeBarHelper.supportVolumeBarDisplay()) {
             builders.add(new RingTriggerBuilder());
         }

         // The list is empty when no tested bit is set and the volume bar is not supported.
         return builders;
     }

}
