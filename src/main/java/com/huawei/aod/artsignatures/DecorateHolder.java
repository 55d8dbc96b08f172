/*
 * Describes one decoration placed over a parent view: its drawable, its centre as a fraction of
 * the parent, rotation angles, scale and radius, persisted through Externalizable. The drawable is
 * stored by entry name and turned back into an id with getIdentifier whenever the width, height or
 * id is needed. The constructor offsets each decoration diagonally by its list index. toNewObject
 * copies every persisted value into the com.hihonor class of the same name.
 */
package com.huawei.aod.artsignatures;

import android.content.res.Resources;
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

    private static final String TAG = "DecorateHolder";

    /**
     * 装饰物缩放比例
     */
    private static final float INIT_SCALE = 2.1666667F;

    /**
     * 默认位移单位
     */
    private static final float SHIFT = (float) 13.0 / 200;

    private static final float HALF_OF_ONE = 0.5f;

    /**
     * Read once when the class loads, so GlobalContext must already hold a context before
     * DecorateHolder is first used.
     */
    private static final String PKG_NAME = GlobalContext.getContext().getPackageName();

    /**
     * 装饰物名称
     */
    private String mResourceName;

    /**
     * 基于父控件的当前自身中心点坐标
     */
    private PointF mCurrentCenter = new PointF(HALF_OF_ONE, HALF_OF_ONE);

    /**
     * 上一个自身中心点
     */
    private PointF mLastCenter = new PointF();

    /**
     * 自身旋转角度
     */
    private float mCurrentAngle;

    /**
     * 上一个场景的自身旋转角度
     */
    private float mLastAngle;

    /**
     * 基于初始化的自身中心点触摸点的角度
     */
    private float mStartAngle;

    /**
     * 自身缩放比例
     */
    private float mScale = INIT_SCALE;

    /**
     * 自身初始化半径
     */
    private float mInitRadius;

    /**
     * Used by Externalizable to create an instance before readExternal. It leaves the name null,
     * the centre at (0.5, 0.5), the scale at INIT_SCALE and the radius at 0.
     */
    public DecorateHolder() {
    }

    /**
     * @param  resourceId 装饰物资源 id
     * @param  index 装饰物resourceId列表索引序列号
     */
    public DecorateHolder(int resourceId, int index) {
        // Keeps the entry name rather than the int id; getResourceId resolves the name again
        // later.
        mResourceName = GlobalContext.getContext().getResources().getResourceEntryName(resourceId);
        Drawable sourceDrawable = ContextCompat.getDrawable(GlobalContext.getContext(), resourceId);
        int sourceWidth = sourceDrawable == null ? 0 : sourceDrawable.getIntrinsicWidth();
        int sourceHeight = sourceDrawable == null ? 0 : sourceDrawable.getIntrinsicHeight();
        // Half the drawable's diagonal: a 30 x 40 drawable has a diagonal of 50, so the radius is
        // 25. A missing drawable gives 0.
        mInitRadius = (float) Math.hypot(sourceWidth, sourceHeight) * HALF_OF_ONE;
        // Each index step shifts the centre by SHIFT (0.065) on both axes, so index 2 moves (0.5,
        // 0.5) to (0.63, 0.63).
        mCurrentCenter.x = mCurrentCenter.x + SHIFT * index;
        mCurrentCenter.y = mCurrentCenter.y + SHIFT * index;
    }

    /**
     * @return  width
     */
    public int getWidth() {
        // Intrinsic width times the current scale, truncated to an int: a drawable 60 wide at
        // INIT_SCALE gives 130.
        Drawable sourceDrawable = ContextCompat.getDrawable(GlobalContext.getContext(), getResourceId());
        return (int) ((sourceDrawable == null ? 0 : sourceDrawable.getIntrinsicWidth()) * mScale);
    }

    /**
     * @return  height
     */
    public int getHeight() {
        Drawable sourceDrawable = ContextCompat.getDrawable(GlobalContext.getContext(), getResourceId());
        return (int) ((sourceDrawable == null ? 0 : sourceDrawable.getIntrinsicHeight()) * mScale);
    }

    /**
     * @return  id
     */
    public int getResourceId() {
        // Looks the name up among drawables of this app's package. getIdentifier returns 0 when no
        // such name exists.
        Resources res = GlobalContext.getContext().getResources();
        final String type = "drawable";
        return res.getIdentifier(mResourceName, type, PKG_NAME);
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    public com.hihonor.aod.artsignatures.DecorateHolder toNewObject() {
        com.hihonor.aod.artsignatures.DecorateHolder holder = new com.hihonor.aod.artsignatures.DecorateHolder();
        holder.setResourceName(mResourceName);
        holder.setCurrentCenter(mCurrentCenter.x, mCurrentCenter.y);
        holder.setLastCenter(mLastCenter.x, mLastCenter.y);
        holder.setScale(mScale);
        holder.setInitRadius(mInitRadius);
        holder.setCurrentAngle(mCurrentAngle);
        holder.setLastAngle(mLastAngle);
        holder.setStartAngle(mStartAngle);
        return holder;
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        if (objectOutput == null) {
            HnLog.w(TAG, "writeExternal fail as objectOutput is null");
            return;
        }
        // Ten values in a fixed order: name, current centre x and y, last centre x and y, scale,
        // radius, then the current, last and start angles. readExternal depends on this order.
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
        // Java evaluates arguments left to right, so the first float read becomes x and the second
        // y, matching the write order.
        mCurrentCenter = new PointF(objectInput.readFloat(), objectInput.readFloat());
        mLastCenter = new PointF(objectInput.readFloat(), objectInput.readFloat());
        mScale = objectInput.readFloat();
        mInitRadius = objectInput.readFloat();
        mCurrentAngle = objectInput.readFloat();
        mLastAngle = objectInput.readFloat();
        mStartAngle = objectInput.readFloat();
    }
}
