/*
 * Holds the decorations for a signature style and sends touch gestures to them. drawDecorate loads
 * the holder list from ArtSignatureManager and invalidates. On touch-down, the topmost holder
 * whose scale handle, delete handle or body contains the point gets a matching status object and
 * is moved to the end of the list; a miss yields a new holder with an OutStatus. Later move and up
 * events go to that same holder's status: move gets the down point and the current point in
 * pixels, and up gets the listener set by setListener. Every handled event ends with invalidate.
 */
package com.hihonor.aod.artsignatures.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.artsignatures.DecorateCreator;
import com.hihonor.aod.artsignatures.DecorateHolder;
import com.hihonor.aod.artsignatures.DeleteStatus;
import com.hihonor.aod.artsignatures.MoveStatus;
import com.hihonor.aod.artsignatures.OutStatus;
import com.hihonor.aod.artsignatures.RotateAndScaleStatus;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.ui.widget.ICustomWidget;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.List;

/**
 * EditorView
 */
public class EditorView extends View implements ICustomWidget {
    private static final String TAG = "EditorView";

    private static final int BASIC_SIZE = 4;

    /**
     * Sixteen floats hold a 4x4 matrix in the column-major form that android.opengl.Matrix works
     * on.
     */
    private static final int TOTAL_SIZE = BASIC_SIZE * BASIC_SIZE;

    /**
     * Half the side of the square hit box around each corner handle, so each handle accepts
     * touches in a 100 by 100 pixel area.
     */
    private static final int HALF_ICON_SIZE = 50;

    private static final float HALF_OF_ONE = 0.5f;

    /**
     * Equals 180 divided by pi. rotateM takes degrees, and the holder's current angle is
     * multiplied by this, so that angle is held in radians.
     */
    private static final float RADIAN_TO_DEGREE = 57.29578f;

    /**
     * List order is z-order, and touch-down tests the last holder first.
     */
    private List<DecorateHolder> mMaps = new ArrayList<>(0);

    private Runnable mRunnable = null;

    /**
     * Set on each touch-down and reused by every hit test, and passed as the first point to onMove
     * for the rest of the gesture.
     */
    private PointF mStartLoc = new PointF();

    private PointF mCurrentLoc = new PointF();

    /**
     * The holder chosen on the latest touch-down. It is a placeholder holder with OutStatus when
     * nothing was hit.
     */
    private DecorateHolder mCurrentMap;

    public EditorView(Context context) {
        super(context);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 绘制签名信息.
     *
     * @param styleId 签名样式id
     */
    public void drawDecorate(int styleId) {
        mMaps = ArtSignatureManager.getInstance().getDecorate(styleId);
        invalidate();
    }

    /**
     * 设置抬起时的回调.
     *
     * @param runnable 对象
     */
    public void setListener(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for an invisible or nearly transparent view (alpha below 0.1) declines
        // the gesture, so its later move and up events do not reach this view.
        super.onTouchEvent(event);
        if ((getVisibility() != VISIBLE) || (getAlpha() < 0.1f)) {
            HnLog.w(TAG, "event not interest as invisible");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartLoc.set(event.getX(), event.getY());
                mCurrentMap = getStatus();
                mCurrentMap.setLastCenter();
                mCurrentMap.setLastAngle();
                // The holder center is stored as a fraction of the view size; for example, x 0.5
                // in a 1000-pixel-wide view gives 500.
                float xc = mCurrentMap.getCurrentCenter().x * getWidth();
                float yc = mCurrentMap.getCurrentCenter().y * getHeight();
                float downTouchAngle = ArtSignatureImageUtils.calculateAngle(
                        mStartLoc.x, mStartLoc.y, xc, yc);
                mCurrentMap.setStartAngle(downTouchAngle);
                mCurrentMap.getStatus().onDown(mMaps, mCurrentMap);
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentLoc.set(event.getX(), event.getY());
                // Both entries are the same PointF objects on every move, so the status sees the
                // original down point together with the latest position.
                List<PointF> list = new ArrayList<>(2);
                list.add(mStartLoc);
                list.add(mCurrentLoc);
                mCurrentMap.getStatus().onMove(mCurrentMap, list, getWidth(), getHeight());
                break;
            case MotionEvent.ACTION_UP:
                mCurrentMap.getStatus().onUp(mRunnable);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private DecorateHolder getStatus() {
        DecorateHolder map = null;
        // Walks from the end so the holder on top wins. For each holder, the scale handle is
        // tested before the delete handle and the delete handle before the body, so a touch where
        // a handle overlaps the body selects the handle.
        for (int i = mMaps.size() - 1; i >= 0; i--) {
            map = mMaps.get(i);
            if (isScale(map)) {
                map.setStatus(new RotateAndScaleStatus());
                break;
            }
            if (isDelete(map)) {
                map.setStatus(new DeleteStatus());
                break;
            }
            if (isMove(map)) {
                map.setStatus(new MoveStatus());
                break;
            }
            map = null;
        }
        if (map != null) {
            // 因为一个组件在放入mMap的时候，是计算好个它所在位置的，因此中途的位置不能改变，即Z轴位置不能变，而map放在一个list里，添在后面就是在Z轴位置在上，
            // 把移动、放大、等操作的组件移动到队列后面，就实现了被修改的组件显示在最前面。
            if (!DecorateCreator.isIsSortingDecorateHolderList()) {
                mMaps.remove(map);
                mMaps.add(map);
            }
            return map;
        }
        // Nothing was hit, so a new holder that is not in mMaps, with OutStatus, receives the rest
        // of the gesture.
        return new DecorateHolder(new OutStatus());
    }

    private boolean isScale(DecorateHolder map) {
        // The scale handle is at the bottom-right corner. A center of (500,300) with size 200x100
        // puts it at (600,350) and its box at (550,300)-(650,400), with edges truncated to int.
        float cx = map.getCurrentCenter().x * getWidth() + map.getWidth() * HALF_OF_ONE;
        float cy = map.getCurrentCenter().y * getHeight() + map.getHeight() * HALF_OF_ONE;
        RectF location = new RectF((int) (cx - HALF_ICON_SIZE), (int) (cy - HALF_ICON_SIZE),
                (int) (cx + HALF_ICON_SIZE), (int) (cy + HALF_ICON_SIZE));
        return isClickInRect(map, mStartLoc, location);
    }

    private boolean isDelete(DecorateHolder map) {
        // The delete handle is at the top-left corner, offset by half the size in the opposite
        // direction from the scale handle.
        float cx = map.getCurrentCenter().x * getWidth() - map.getWidth() * HALF_OF_ONE;
        float cy = map.getCurrentCenter().y * getHeight() - map.getHeight() * HALF_OF_ONE;
        RectF location = new RectF((int) (cx - HALF_ICON_SIZE), (int) (cy - HALF_ICON_SIZE),
                (int) (cx + HALF_ICON_SIZE), (int) (cy + HALF_ICON_SIZE));
        return isClickInRect(map, mStartLoc, location);
    }

    private boolean isMove(DecorateHolder map) {
        float x = map.getCurrentCenter().x * getWidth() - map.getWidth() * HALF_OF_ONE;
        float y = map.getCurrentCenter().y * getHeight() - map.getHeight() * HALF_OF_ONE;
        RectF location = new RectF((int) x, (int) y,
                (int) (x + map.getWidth()), (int) (y + map.getHeight()));
        return isClickInRect(map, mStartLoc, location);
    }

    /**
     * The touch offset from the holder center is rotated about the z axis by the holder's current
     * angle, added back to the center and tested against the axis-aligned rect. With angle 0 the
     * matrix is the identity and the point is unchanged.
     */
    private boolean isClickInRect(DecorateHolder map, PointF startP, RectF rect) {
        float[] matrix = new float[TOTAL_SIZE];
        float[] orignalMatrix = new float[TOTAL_SIZE];

        Matrix.setIdentityM(orignalMatrix, 0);
        Matrix.rotateM(matrix, 0, orignalMatrix, 0, map.getCurrentAngle() * RADIAN_TO_DEGREE, 0f, 0f, 1f);
        float[] originalLoc = new float[4];
        float[] startLoc = new float[4];
        float xc = map.getCurrentCenter().x * getWidth();
        float yc = map.getCurrentCenter().y * getHeight();
        // The third and fourth vector components stay 0, so only the 2D rotation affects the
        // result.
        startLoc[0] = startP.x - xc;
        startLoc[1] = startP.y - yc;
        // 开始的原始象限坐标
        Matrix.multiplyMV(originalLoc, 0, matrix, 0, startLoc, 0);

        // 按照矩阵得到的原始位置
        float cx = xc + originalLoc[0];
        float cy = yc + originalLoc[1];
        return rect.contains(cx, cy);
    }
}
