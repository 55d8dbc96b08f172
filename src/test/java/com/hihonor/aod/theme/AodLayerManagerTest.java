/*
 * Builds an AodConfigInfo for the digital clock, with both work-mode bits set and 33 empty item
 * rectangles, and checks the triggers getTriggerUtilFromXml returns. It checks their order and
 * types, their intervals, their layer ids and the options of each layer's first action. The second
 * test checks that with the dual clock on, the move range comes from another rectangle, and that a
 * work mode of 0 or a null config gives an empty list. The helpers turn triggers into lists of
 * types, lists of layer ids and option bundles for the assertions.
 */
package com.hihonor.aod.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;

import com.hihonor.aod.theme.layers.AodLayerManager;

import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Layer;
import hihonor.android.aod.Trigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The triggers the sensor hub gets for a clock type, built as SensorHubAodControl builds them,
 * on the default stand-in phone (bezier moves, fingerprint shown for 10 s).
 */
@RunWith(RobolectricTestRunner.class)
public class AodLayerManagerTest {
    private static final int DIGITAL_CLOCK = 2;

    private static final int ALWAYS_ON_WITH_FP = 0x1 | 0x2;

    @Test
    public void digitalClockTriggersCarryItsLayersAndActions() {
        AodConfigInfo info = config(0);
        // The asserts below show how this rectangle maps to the move: its top, right and bottom
        // become the move's min Y, max Y and step (300, 800 and 30).
        info.mAodItemRect[17] = new Rect(0, 300, 800, 30);

        List<Trigger> triggers = AodLayerManager.getTriggerUtilFromXml(info);

        // minute timer, AOD start, motion, touch, fingerprint logo, clock work, finger down
        assertEquals(Arrays.asList(5, 2, 8, 6, 10, 4, 7), types(triggers));
        Trigger timer = triggers.get(0);
        // The minute timer has an interval of 60 and carries layers 3, 4 and 5. Layer index 1
        // holds the move, and index 2 holds an action of type 3.
        assertEquals(60, timer.getmTriggerTrivals());
        assertEquals(Arrays.asList(3, 4, 5), layerIds(timer));
        Bundle move = opts(timer, 1);
        assertEquals(17, move.getInt("actionType"));
        assertEquals(300, move.getInt("abiMinRangeY"));
        assertEquals(800, move.getInt("abiMaxRangeY"));
        assertEquals(30, move.getInt("abiMoveStepY"));
        assertEquals(3, opts(timer, 2).getInt("actionType"));

        Trigger start = triggers.get(1);
        assertEquals(0, start.getmTriggerTrivals());
        assertEquals(Arrays.asList(3, 4, 5), layerIds(start));
        // On AOD start, layer index 1 has no timeout, and index 2 has the 10 s fingerprint
        // timeout.
        assertEquals(0, opts(start, 1).getInt("timeOut"));
        assertEquals(10, opts(start, 2).getInt("timeOut"));

        // The touch trigger carries only layer 5.
        assertEquals(Arrays.asList(5), layerIds(triggers.get(3)));
        Trigger work = triggers.get(5);
        assertEquals(60, work.getmTriggerTrivals());
        assertEquals(0, work.getLayerList().get(0).getActionList().get(0).getActionType());
        assertEquals(160, work.getLayerList().get(0).getActionList().get(0).getActionSize());
        assertEquals(5, opts(triggers.get(6), 0).getInt("layerId"));
    }

    @Test
    public void dualClockMovesInItsOwnRangeAndNoWorkModeMeansNoTriggers() {
        AodConfigInfo dual = config(1);
        dual.mAodItemRect[17] = new Rect(0, 300, 800, 30);
        dual.mAodItemRect[26] = new Rect(0, 100, 500, 20);
        // With mDualClock 1, the range comes from rectangle 26 (100 to 500) instead of 17, and the
        // move is the timer's first layer rather than its second.
        Bundle move = opts(AodLayerManager.getTriggerUtilFromXml(dual).get(0), 0);
        assertEquals(100, move.getInt("abiMinRangeY"));
        assertEquals(500, move.getInt("abiMaxRangeY"));

        AodConfigInfo off = config(0);
        // With every work-mode bit cleared there are no triggers, the same result as a null
        // config.
        off.mAODWorkMode = 0;
        assertTrue(AodLayerManager.getTriggerUtilFromXml(off).isEmpty());
        assertTrue(AodLayerManager.getTriggerUtilFromXml(null).isEmpty());
    }

    private static AodConfigInfo config(int dualClock) {
        AodConfigInfo info = new AodConfigInfo();
        info.mDisplayMode = DIGITAL_CLOCK;
        info.mAODWorkMode = ALWAYS_ON_WITH_FP;
        info.mDualClock = dualClock;
        // The 33 slots cover indices 17 and 26, and each slot holds an empty Rect, so no entry is
        // null.
        info.mAodItemRect = new Rect[33];
        for (int i = 0; i < info.mAodItemRect.length; i++) {
            info.mAodItemRect[i] = new Rect();
        }
        return info;
    }

    private static List<Integer> types(List<Trigger> triggers) {
        List<Integer> types = new ArrayList<>();
        for (Trigger trigger : triggers) {
            types.add(trigger.getTriggerType());
        }
        return types;
    }

    private static List<Integer> layerIds(Trigger trigger) {
        List<Integer> ids = new ArrayList<>();
        for (Layer layer : trigger.getLayerList()) {
            ids.add(layer.getLayerId());
        }
        return ids;
    }

    /**
     * Only a layer's first action is read, and dumpOpts returns its options as a Bundle.
     */
    private static Bundle opts(Trigger trigger, int layerIndex) {
        return trigger.getLayerList().get(layerIndex).getActionList().get(0).dumpOpts();
    }
}
