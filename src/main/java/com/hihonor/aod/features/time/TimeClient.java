/*
 * Acts as the time-display client and hands all of its work to a TimePainter. init() must run
 * before any other method, because the painter is created there from the client's context.
 * drawBitmap() times the painter's draw and logs the duration along with the bottom line it
 * returns. The fill methods of the interface forward their arguments unchanged and return the
 * painter's result.
 */
package com.hihonor.aod.features.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;

import com.hihonor.aod.framework.client.AbsClient;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.utils.HnLog;

import hihonor.android.aod.AodConfigInfo;

public class TimeClient extends AbsClient implements ITimeClient {
    private TimePainter mTimePainter;

    @Override
    protected String getLogTag() {
        return "TimeClient";
    }

    @Override
    public void unInit() {
    }

    @Override
    public void init(Context context, Handler handler) {
        super.init(context, handler);
        mTimePainter = new TimePainter(getContext());
    }

    @Override
    public int drawBitmap(Context context, Paint paint, Canvas canvas) {
        // Elapsed realtime is used for timing, so changes to the wall clock do not affect the
        // measured duration.
        long startTime = SystemClock.elapsedRealtime();
        int bitmapBottomLine = mTimePainter.drawBitmap(paint, canvas);
        long consumeTime = SystemClock.elapsedRealtime() - startTime;
        HnLog.i(getLogTag(), "drawBitmap() consume " + consumeTime + " ms." + " bitmapBottomLine: " + bitmapBottomLine);
        return bitmapBottomLine;
    }

    /**
     * @param baseOffset    offset
     * @param configManager configManager
     * @return bool
     */
    @Override
    public boolean fillBitmapArray(byte[] baseOffset, ConfigManager configManager) {
        return mTimePainter.fillBitmapArray(baseOffset, configManager);
    }

    @Override
    public boolean fillTimeAndDateConfigInfo(AodConfigInfo aodConfigInfo) {
        return mTimePainter.fillTimeAndDateConfigInfo(aodConfigInfo);
    }

    /**
     * @param clockNumberRect 需要填充的数字区域数组;
     * @param configManager   configManager
     * @return bool
     */
    @Override
    public boolean fillClockNumberRect(Rect[] clockNumberRect, ConfigManager configManager) {
        return mTimePainter.fillClockNumberRect(clockNumberRect, configManager);
    }
}
