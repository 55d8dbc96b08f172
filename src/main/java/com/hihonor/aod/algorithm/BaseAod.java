/*
 * Abstract base for bitmap producers that share a context, an anti-aliased Paint and a width.
 */
package com.hihonor.aod.algorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * 基类
 *
 */
public abstract class BaseAod {
    protected Context mContext;

    protected Paint mCommonPaint;

    protected int mAodWidth;

    protected BaseAod(Context mContext) {
        this(mContext, 0);
    }

    protected BaseAod(Context mContext, int width) {
        // With a null context nothing is set: mContext and mCommonPaint stay null and mAodWidth
        // stays 0.
        if (mContext == null) {
            return;
        }

        this.mContext = mContext;
        this.mAodWidth = width;

        mCommonPaint = new Paint();
        mCommonPaint.setAntiAlias(true);
    }

    /**
     * 生成aod位图
     *
     * @return bitmap
     */
    public abstract Bitmap createAod();
}
