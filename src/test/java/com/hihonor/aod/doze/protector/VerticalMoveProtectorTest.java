/*
 * Puts a 100 by 50 view in an activity's content and gives a VerticalMoveProtector a vertical
 * range of 80 to 246 with a step of 84. It calls onMove four times and checks each time that the
 * view's on-screen top stays in the range and lies exactly one step from the previous top.
 */
package com.hihonor.aod.doze.protector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/**
 * Burn-in protection: each move shifts the AOD by one step and turns back at the range's ends.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalMoveProtectorTest {
    @Test
    public void movesStayWithinTheRange() {
        Activity window = Robolectric.setupActivity(Activity.class);
        FrameLayout screen = new FrameLayout(window);
        View clock = new View(window);
        screen.addView(clock, new FrameLayout.LayoutParams(100, 50));
        window.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        ProtectorParas range = new ProtectorParas(ProtectorParas.ProtectType.TYPE_VERTICAL_MOVE, 80, 246);
        // The range is 166 wide, less than two steps (168), so at most two positions 84 apart fit
        // in it, and four moves must turn back at least once.
        range.setStep(84);
        VerticalMoveProtector protector = new VerticalMoveProtector(clock);
        protector.setPolicyParameter(range);

        // A last of -1 means no earlier position, so the step check starts with the second move.
        int last = -1;
        for (int i = 0; i < 4; i++) {
            protector.onMove();
            // Idling runs the layout pass the move caused before the position is read.
            shadowOf(Looper.getMainLooper()).idle();
            int[] onScreen = new int[2];
            clock.getLocationOnScreen(onScreen);
            assertTrue(onScreen[1] + " out of range", onScreen[1] >= 80 && onScreen[1] <= 246);
            if (last >= 0) {
                assertEquals(84, Math.abs(onScreen[1] - last));
            }
            last = onScreen[1];
        }
    }
}
