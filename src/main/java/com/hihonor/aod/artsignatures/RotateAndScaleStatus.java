/*
 * Resizes and rotates the selected decoration from the position of the second pointer relative to
 * the decoration's center. The scale is the distance to the center divided by the holder's initial
 * radius, clamped to 1..4. The angle is the pointer's current angle minus the saved start angle
 * plus the saved last angle. Each move and each release notifies the manager.
 */
package com.hihonor.aod.artsignatures;

import android.graphics.PointF;

import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.utils.HnLog;

import java.util.List;

public class RotateAndScaleStatus extends BaseStatus {
    private static final String TAG = "RotateAndScaleStatus";
    private static final float MAX = 4.0F;
    private static final float MIN = 1.0F;

    @Override
    public void onMove(DecorateHolder selectedDecorate, List<PointF> pointerPositions, int width,
                       int height) {
        super.onMove(selectedDecorate, pointerPositions, width, height);
        if (selectedDecorate == null || pointerPositions == null || pointerPositions.size() != 2) {
            HnLog.w(TAG, "onMove fail");
            return;
        }
        PointF currentCenter = selectedDecorate.getCurrentCenter();
        // The center is stored normalized, so it is converted to pixels to match the pointer
        // coordinates.
        float centerX = currentCenter.x * width;
        float centerY = currentCenter.y * height;

        PointF lastPosition = pointerPositions.get(1);
        float distance = (float) Math.hypot(Math.abs(lastPosition.x - centerX),
                Math.abs(lastPosition.y - centerY));
        // With an initial radius of 50, a distance of 150 gives scale 3 and a distance of 300
        // gives 6, which is clamped to 4.
        float scale = distance / selectedDecorate.getInitRadius();
        selectedDecorate.setScale(clamp(scale, MAX, MIN));
        float newAngle = ArtSignatureImageUtils.calculateAngle(lastPosition.x, lastPosition.y,
                centerX, centerY);
        // Adds the rotation since the gesture began to the angle saved before it, so repeated
        // gestures accumulate instead of snapping to the finger's absolute angle.
        float curAngle =
                newAngle - selectedDecorate.getStartAngle() + selectedDecorate.getLastAngle();
        selectedDecorate.setCurrentAngle(curAngle);

        ArtSignatureManager.getInstance().tellChanged();
    }

    @Override
    public void onUp(Runnable runnable) {
        super.onUp(runnable);
        ArtSignatureManager.getInstance().tellChanged();
    }
}
