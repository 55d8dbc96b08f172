/*
 * Holds the state of one placed decoration: which drawable it shows, its center as a fraction of
 * the view, its scale and its rotation angles, plus the touch status object that handles gestures
 * on it. Gesture handlers such as MoveStatus and RotateAndScaleStatus read the "last" and "start"
 * values saved before a gesture and write the "current" values on each move. The drawable is kept
 * by resource entry name and turned back into an id on demand, so the serialized form carries a
 * name rather than an id. Serialization writes the name and nine floats, and reading must take
 * them back in the same order.
 */
package com.hihonor.aod.artsignatures;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DecorateHolder implements Externalizable {
    private static final long serialVersionUID = -781921887383762476L;
    /**
     * Package name used by getResourceId to look the stored entry name up as a drawable of this
     * app.
     */
    private static final String PKG_NAME = GlobalContext.getContext().getPackageName();
    private static final String TAG = "DecorateHolder";
    /**
     * Offset added to both center coordinates per step of identifyNum, so new decorations are not
     * stacked exactly on top of each other.
     */
    private static final float SHIFT = 0.065F;
    private static final float HALF_OF_ONE = 0.5F;
    /**
     * Default scale; a 60 px wide drawable reports getWidth of (int) (60 * 2.1666667) = 130.
     */
    private static final float INIT_SCALE = 2.1666667F;
    private float mScale = INIT_SCALE;
    private String mResourceName;
    private float mInitRadius;
    /**
     * Center is normalized to the view, where (0.5, 0.5) is the middle and 1.0 is the full width
     * or height.
     */
    private PointF mCurrentCenter = new PointF(HALF_OF_ONE, HALF_OF_ONE);
    private PointF mLastCenter = new PointF();
    private float mCurrentAngle;
    private float mStartAngle;
    private float mLastAngle;
    /**
     * The status is not written by writeExternal, so a deserialized holder keeps this OutStatus
     * from the no-arg constructor.
     */
    private BaseStatus mStatus = new OutStatus();

    /**
     * Required by Externalizable: deserialization calls this public no-arg constructor and then
     * readExternal, so field initializers run first.
     */
    public DecorateHolder() {
    }

    /**
     * 构造器
     *
     * @param resourceId  int
     * @param identifyNum int
     * 初始化position时需要偏移量标识
     */
    public DecorateHolder(int resourceId, int identifyNum) {
        // Only the entry name is kept; getResourceId resolves it back to an id each time it is
        // needed.
        mResourceName = GlobalContext.getContext().getResources().getResourceEntryName(resourceId);
        Drawable drawable =
                ContextCompat.getDrawable(GlobalContext.getContext(), resourceId);
        int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        // Initial radius is half the drawable's diagonal, e.g. 60 x 80 gives hypot 100 and radius
        // 50; a missing drawable gives 0. RotateAndScaleStatus divides finger distance by this
        // value to get the scale.
        mInitRadius = ((float) Math.hypot(width, height)) * 0.5F;
        // With identifyNum 2 the center moves from 0.5 to 0.63 on both axes.
        mCurrentCenter.x += identifyNum * SHIFT;
        mCurrentCenter.y += identifyNum * SHIFT;
    }

    /**
     * The status is stored even when it is not an OutStatus; only an error is logged.
     */
    public DecorateHolder(BaseStatus status) {
        if (!(status instanceof OutStatus)) {
            HnLog.e(TAG, "status is not out status, it may lead to some terrible result");
        }
        mStatus = status;
    }

    /**
     * Reloads the drawable on each call and scales its intrinsic width by the current scale,
     * truncating to int; a missing drawable yields 0.
     */
    public int getWidth() {
        Drawable drawable =
                ContextCompat.getDrawable(GlobalContext.getContext(), getResourceId());
        int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        return (int) (width * mScale);
    }

    public int getHeight() {
        Drawable drawable =
                ContextCompat.getDrawable(GlobalContext.getContext(), getResourceId());
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        return (int) (height * mScale);
    }

    public int getResourceId() {
        return GlobalContext.getContext().getResources()
                .getIdentifier(mResourceName, "drawable", PKG_NAME);
    }

    public void setCurrentCenter(float currentX, float currentY) {
        mCurrentCenter.set(currentX, currentY);
    }

    /**
     * Returns the live PointF, so a caller that changes it changes this holder's center.
     */
    public PointF getCurrentCenter() {
        return mCurrentCenter;
    }

    /**
     * Copies the current center's values into the last center; MoveStatus measures a drag relative
     * to this saved point.
     */
    public void setLastCenter() {
        mLastCenter.set(mCurrentCenter);
    }

    public void setLastCenter(float x, float y) {
        mLastCenter.set(x, y);
    }

    PointF getLastCenter() {
        return mLastCenter;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    float getInitRadius() {
        return mInitRadius;
    }

    public void setCurrentAngle(float angle) {
        mCurrentAngle = angle;
    }

    public float getCurrentAngle() {
        return mCurrentAngle;
    }

    /**
     * Saves the current angle as the base that RotateAndScaleStatus adds the gesture's rotation
     * to.
     */
    public void setLastAngle() {
        mLastAngle = mCurrentAngle;
    }

    float getLastAngle() {
        return mLastAngle;
    }

    public void setStartAngle(float angle) {
        mStartAngle = angle;
    }

    float getStartAngle() {
        return mStartAngle;
    }

    public void setStatus(BaseStatus status) {
        mStatus = status;
    }

    public void setResourceName(String resourceName) {
        mResourceName = resourceName;
    }

    public void setInitRadius(float initRadius) {
        mInitRadius = initRadius;
    }

    public void setLastAngle(float angle) {
        mLastAngle = angle;
    }

    public BaseStatus getStatus() {
        return mStatus;
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        // With a null stream nothing is written and no exception is raised.
        if (objectOutput == null) {
            HnLog.w(TAG, "writeExternal fail as objectOutput is null");
            return;
        }
        // Field order here is the wire format and must match readExternal exactly: name, current x
        // and y, last x and y, scale, radius, current, last and start angle.
        objectOutput.writeUTF(mResourceName);
        objectOutput.writeFloat(mCurrentCenter.x);
        objectOutput.writeFloat(mCurrentCenter.y);
        objectOutput.writeFloat(mLastCenter.x);
        objectOutput.writeFloat(mLastCenter.y);
        objectOutput.writeFloat(mScale);
        objectOutput.writeFloat(mInitRadius);
        objectOutput.writeFloat(mCurrentAngle);
        objectOutput.writeFloat(mLastAngle);
        objectOutput.writeFloat(mStartAngle);
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException {
        if (objectInput == null) {
            HnLog.w(TAG, "readExternal fail as objectInput is null");
            return;
        }
        mResourceName = objectInput.readUTF();
        // Java evaluates arguments left to right, so x is read before y, matching the write order.
        mCurrentCenter = new PointF(objectInput.readFloat(), objectInput.readFloat());
        mLastCenter = new PointF(objectInput.readFloat(), objectInput.readFloat());
        mScale = objectInput.readFloat();
        mInitRadius = objectInput.readFloat();
        mCurrentAngle = objectInput.readFloat();
        mLastAngle = objectInput.readFloat();
        mStartAngle = objectInput.readFloat();
    }
}
