/*
 * Drags the selected decoration with a two-point gesture, setting its normalized center from the
 * saved last center minus the pointer offset. The result is clamped to the 0..1 range. Each move
 * notifies the manager. On release it notifies again if the center moved, and otherwise runs the
 * given runnable.
 */
package com.hihonor.aod.artsignatures;

import android.graphics.PointF;

import com.hihonor.aod.utils.HnLog;

import java.util.List;

public class MoveStatus extends BaseStatus {
    private static final String TAG = "MoveStatus";
    private static final float MAX = 1.0F;
    private static final float MIN = 0.0F;
    /**
     * Center changes at or below this normalized distance do not count as a move.
     */
    private static final float MOVE_THRESHOLD = 1e-6F;
    /**
     * Set only in onMove, so onUp reads the result of the most recent move handled by this
     * instance.
     */
    private boolean isMoved;

    @Override
    public void onMove(DecorateHolder selectedDecorate, List<PointF> pointerPositions, int width,
                       int height) {
        super.onMove(selectedDecorate, pointerPositions, width, height);
        if (selectedDecorate == null || pointerPositions == null || pointerPositions.size() != 2) {
            HnLog.w(TAG, "onMove fail");
            return;
        }
        // The offset is point 0 minus point 1 in pixels; dividing by the view size makes it
        // normalized. With width 1000, point 0 at x 100 and point 1 at x 300, a last x of 0.5
        // becomes 0.5 + 0.2 = 0.7.
        float xOffset = pointerPositions.get(0).x - pointerPositions.get(1).x;
        float yOffset = pointerPositions.get(0).y - pointerPositions.get(1).y;

        PointF lastCenter = selectedDecorate.getLastCenter();
        selectedDecorate.setCurrentCenter(clamp(lastCenter.x - xOffset / width, MAX, MIN),
                clamp(lastCenter.y - yOffset / height, MAX, MIN));
        // Compared against the last center, so the flag reflects the total drag, not the last
        // step.
        isMoved = isMoved(selectedDecorate.getLastCenter(),
                selectedDecorate.getCurrentCenter());
        ArtSignatureManager.getInstance().tellChanged();
    }

    private boolean isMoved(PointF lastPoint, PointF currentPoint) {
        return (Math.abs(lastPoint.x - currentPoint.x) > MOVE_THRESHOLD)
                || (Math.abs(lastPoint.y - currentPoint.y) > MOVE_THRESHOLD);
    }

    @Override
    public void onUp(Runnable runnable) {
        super.onUp(runnable);
        if (isMoved) {
            ArtSignatureManager.getInstance().tellChanged();
        } else {
            // With no movement the release runs the runnable, which lets it act on a tap.
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
