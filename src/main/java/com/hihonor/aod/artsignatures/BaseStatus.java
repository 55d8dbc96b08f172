package com.hihonor.aod.artsignatures;

import android.graphics.PointF;

import java.util.List;

/**
 * 装饰物手势基类
 *
 */
public abstract class BaseStatus {
    /**
     * 按压点位集合的大小
     */
    public static final int POINT_SIZE = 2;

    /**
     * 起始点索引
     */
    static final int INDEX_OF_START = 0;

    /**
     * 当前点索引
     */
    static final int INDEX_OF_CURRENT = 1;

    /**
     * max is the upper bound and min the lower: clamp(5, 3, 0) gives 3 and clamp(-1, 3, 0) gives 0.
     * If min exceeds max, the result is always min.
     */
    float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * 手指按下事件
     *
     * @param decorateList 装饰物集合
     * @param decorateHolder 装饰物数据信息
     */
    public void onDown(List<DecorateHolder> decorateList, DecorateHolder decorateHolder) {
    }

    /**
     * 手指移动事件
     *
     * @param decorateHolder 装饰物数据信息
     * @param touchList 按压点位集合
     * @param width 上下文宽度
     * @param height 上下文高度
     */
    public void onMove(DecorateHolder decorateHolder, List<PointF> touchList, int width,
        int height) {
    }

    /**
     * 手指抬起事件
     *
     * @param callback 回调
     */
    public void onUp(Runnable callback) {
    }
}
