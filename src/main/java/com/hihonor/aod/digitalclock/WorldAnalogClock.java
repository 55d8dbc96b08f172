/*
 * Draws an analog clock face with hour and minute hands for the time zone held in mTimeZone, as a
 * custom View. The dial and hand drawables are loaded once in the constructor, and their intrinsic
 * size sets the natural size of the view; onMeasure and onDraw only scale that size down to fit.
 * Each onDraw reads the current time, sets the hand values, and posts a redraw message timed for
 * the next whole second, so the Handler and onDraw together form a roughly once-per-second redraw
 * loop. Time-tick and time-zone broadcasts, once registerTimeTickBroadCast is called, also
 * recompute the hands and invalidate.
 */
package com.hihonor.aod.digitalclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.hihonor.aod.R;

import java.util.Calendar;
import java.util.TimeZone;

public class WorldAnalogClock extends View {

    private static final String TAG = "WorldAnalogClock";

    private static final int REDRAW_MSG = 1;

    private static final int UPDATE_TITLE_MSG = 2;

    /**
     * Degrees the hour hand turns per hour, 360 / 12.
     */
    private static final float DEGREE_ONE_HOUR = 30.f;

    /**
     * Degrees the minute hand turns per minute, 360 / 60.
     */
    private static final float DEGREE_ONE_MINUTES = 6.f;

    /**
     * Divisor turning seconds into fractional minutes and minutes into fractional hours.
     */
    private static final float FLOAT_MINUTE = 60.f;

    /**
     * Base redraw period in milliseconds.
     */
    public static final int MILL_SECONDS = 1000;

    //放大镜盘
    private static final int BIG_DIAL_MODE = 0;

    //双卡片盘
    private static final int DOUBLE_DIAL_MODE = 2;

    //小卡片盘
    private static final int SMALL_CARD_DIAL_MODE = 3;

    //中卡片盘
    private static final int MEDIUM_CARD_DIAL_MODE = 4;

    /**
     * Holds the x and y screen location filled by getLocationOnScreen.
     */
    private static final int LOCATION_SIZE = 2;

    private Drawable mDial;

    private Drawable mHourHand;

    private Drawable mMinuteHand;

    private int mDialWidth;

    private int mDialHeight;

    /**
     * Set on size or time change and cleared by onDraw; while set, the dial and hand bounds are
     * recomputed.
     */
    private boolean mChanged;

    /**
     * Hour value including the fraction from minutes, multiplied by 30 degrees when drawn; 0 to 23
     * or 0 to 11 give the same angle modulo 360, e.g. 15.5 * 30 = 465 ≡ 105 = 3.5 * 30.
     */
    private float mHour;

    /**
     * Minutes plus the fraction from seconds, e.g. 12 min 30 s gives 12.5, drawn at 75 degrees.
     */
    private float mMinutes;

    /**
     * Millisecond within the current second, used to time the next redraw.
     */
    private long mMillion;

    private Calendar mTime;

    /**
     * Guards so the receiver is registered and unregistered at most once each.
     */
    private boolean mRegisted;

    private Calendar mCalendar;

    String mTimeZone = TimeZone.getDefault().getID();

    /**
     * Last fit-scale from onDraw; it keeps its previous value when no shrinking is needed.
     */
    private float scale = 1.0f;

    /**
     * When false, redraws are skipped while the view's left edge is off-screen.
     */
    private boolean mIsAlert = true;

    /**
     * Read from attribute index 0 of the AnalogClock styleable; card modes ignore time-zone
     * broadcasts.
     */
    private int mMode = 0;

    private final BroadcastReceiver mIntentTimeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateWhenBroadcastReceiver(intent);
        }
    };

    /**
     * Any non-null broadcast, including the minute tick, recomputes the hands; only non-card modes
     * also adopt the new default zone first.
     */
    private void updateWhenBroadcastReceiver(Intent intent) {
        if (intent == null) {
            return;
        }
        if (mMode != DOUBLE_DIAL_MODE && mMode != SMALL_CARD_DIAL_MODE
                && mMode != MEDIUM_CARD_DIAL_MODE
                && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            String newTimeZone = TimeZone.getDefault().getID();
            if (newTimeZone == null) {
                return;
            }

            this.mTimeZone = newTimeZone;
        }
        onTimeChanged();
        invalidate();
    }

    /**
     * Callback type that receives a description string.
     */
    public interface UpdateDescriptionListener {
        void update(String description);
    }

    public WorldAnalogClock(Context context) {
        this(context, null);
    }

    public WorldAnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WorldAnalogClock(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle,false);
    }

    /**
     * The other constructors chain here; the animation flag is not read.
     */
    public WorldAnalogClock(Context context, AttributeSet attrs, int defStyle,
                            boolean isNeedAnimation) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnalogClock,
                defStyle, 0);
        // Falls back to the big-dial mode when the attribute is absent.
        mMode = ta.getInt(0, BIG_DIAL_MODE);
        ta.recycle();
        Resources r = getResources();

        mDial = r.getDrawable(R.drawable.img_clock_worldclock_honor_dial_black_square);
        mHourHand = r.getDrawable(R.drawable.img_clock_worldclock_honor_dial_black_square_hour_hand);
        mMinuteHand = r.getDrawable(R.drawable.img_clock_worldclock_honor_dial_black_square_minute_hand);

        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));

        // The dial's intrinsic size is the reference for measuring, drawing and sizing the hands.
        mDialWidth = mDial.getIntrinsicWidth();
        mDialHeight = mDial.getIntrinsicHeight();
        mTime = Calendar.getInstance();
    }

    /**
     * finish inflate
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * delay when send the message
     *
     * @param delayTime long
     */
    public void sendDelayedMessage(long delayTime) {
        // Clearing any pending redraw keeps at most one REDRAW_MSG queued, so calls from onDraw
        // and the handler do not stack up.
        if (mHandler.hasMessages(REDRAW_MSG)) {
            mHandler.removeMessages(REDRAW_MSG);
        }
        mHandler.sendEmptyMessageDelayed(REDRAW_MSG, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the calendar on attach so a zone changed while detached takes effect.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
        // Make sure we update to the current time
        onTimeChanged();
    }

    /**
     * Receive the change of time/date action
     */
    public void registerTimeTickBroadCast() {
        if (!mRegisted) {
            mRegisted = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            this.getContext().registerReceiver(mIntentTimeTickReceiver, filter);
            onTimeChanged();
        }
    }

    /**
     * Don't Receive the change of time/date action
     */
    public void unRegisterTimeTickBroadCast() {
        if (mRegisted) {
            this.getContext().unregisterReceiver(mIntentTimeTickReceiver);
            mRegisted = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending message so the redraw loop stops after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float hScale = 1.0f;
        float vScale = 1.0f;

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // Shrinks only when a constrained spec is smaller than the dial and never enlarges; e.g.
        // dial 400 wide with spec 300 gives 0.75, and the smaller of the two ratios keeps the
        // aspect.
        if (widthSpecMode != MeasureSpec.UNSPECIFIED && widthSpecSize < mDialWidth) {
            hScale = (float) widthSpecSize / mDialWidth;
        }

        if (heightSpecMode != MeasureSpec.UNSPECIFIED && heightSpecSize < mDialHeight) {
            vScale = (float) heightSpecSize / mDialHeight;
        }

        float scale1 = hScale < vScale ? hScale : vScale;
        setMeasuredDimension(resolveSizeAndState((int) (mDialWidth * scale1), widthMeasureSpec, 0),
                resolveSizeAndState((int) (mDialHeight * scale1), heightMeasureSpec, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mChanged = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputes the hands from a fresh calendar and schedules the next redraw, so each draw
        // keeps the tick loop alive.
        sendRefreshMsg(false);
        // Captures and clears the flag so bounds are recomputed only once per change.
        boolean changed = mChanged;
        if (changed) {
            mChanged = false;
        }
        int availableWidth = getRight() - getLeft();
        int availableHeight = getBottom() - getTop();

        int x = availableWidth / 2;
        int y = availableHeight / 2;

        final Drawable dial = mDial;
        int w = mDialWidth;
        int h = mDialHeight;

        boolean scaled = false;

        // When the view is smaller than the dial, the canvas is scaled around the center rather
        // than resizing the drawables.
        if (availableWidth < w || availableHeight < h) {
            scaled = true;
            float scaleX = (float) availableWidth / (float) w;
            float scaleY = (float) availableHeight / (float) h;
            scale = scaleX < scaleY ? scaleX : scaleY;
        }

        if (scaled) {
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }
        if (changed) {
            // Dial bounds stay at intrinsic size centered on the view; any shrinking comes from
            // the canvas scale.
            dial.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        dial.draw(canvas);
        drawClock(changed, canvas, x, y);
        if (scaled) {
            canvas.restore();
        }
    }

    /**
     * The hour hand is drawn first so the minute hand lands on top.
     */
    public void drawClock(boolean changed, Canvas canvas, int x, int y) {
        PaintParam mHourSetting = new PaintParam();
        mHourSetting.setParams(changed, x, y, false);
        mHourSetting.setOtherParam(mHourHand, DEGREE_ONE_HOUR, mHour);
        paint(canvas, mHourSetting);
        PaintParam mMinuteSetting = new PaintParam();
        mMinuteSetting.setParams(changed, x, y, false);
        mMinuteSetting.setOtherParam(mMinuteHand, DEGREE_ONE_MINUTES, mMinutes);
        paint(canvas, mMinuteSetting);
    }

    /**
     * With isDelay true the redraw is posted at once; otherwise it waits until the next second
     * boundary.
     */
    private void sendRefreshMsg(boolean isDelay) {
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
        int nMinutes = mCalendar.get(Calendar.MINUTE);
        int nSecond = mCalendar.get(Calendar.SECOND);
        if (isDelay) {
            sendDelayedMessage(0);
        } else {
            // E.g. at millisecond 250 the next redraw comes in 750 ms, near the start of the next
            // second.
            mMillion = mCalendar.get(Calendar.MILLISECOND);
            sendDelayedMessage(MILL_SECONDS - mMillion);
        }
        float nSecondToMin = nSecond / FLOAT_MINUTE;
        float tmpMinutes = nMinutes + nSecondToMin;
        mMinutes = tmpMinutes;
        // Uses the 24-hour field; the angle matches onTimeChanged's 12-hour value modulo 360.
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY) + mMinutes / 60;

    }

    /**
     * onTimeChanged
     */
    public void onTimeChanged() {
        // Uses the 12-hour field and marks bounds for recomputation on the next draw.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
        int hour = mCalendar.get(Calendar.HOUR);
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);
        mTime.set(Calendar.HOUR, hour);
        mTime.set(Calendar.MINUTE, minute);
        mTime.set(Calendar.SECOND, second);
        float secondToMin = second / FLOAT_MINUTE;
        float tmpMinutes = minute + secondToMin;
        mMinutes = tmpMinutes;
        mHour = hour + mMinutes / FLOAT_MINUTE;
        mChanged = true;
    }

    /**
     * Bounds are reset only when changed; each hand is sized by the dial's height ratio with
     * integer math and centered on the pivot, so it turns about its own center.
     */
    private void paint(Canvas canvas, final PaintParam settings) {
        if (settings.mIsChanged && settings.hand != null) {
            int iHandwidth = settings.hand.getIntrinsicWidth();
            int iHandheight = settings.hand.getIntrinsicHeight();
            iHandwidth = iHandwidth * mDialHeight / mDial.getIntrinsicHeight();
            iHandheight = iHandheight * mDialHeight / mDial.getIntrinsicHeight();
            Rect mHandBounds =
                    new Rect(settings.mPivotX - iHandwidth / 2, settings.mPivotY - iHandheight / 2,
                            settings.mPivotX + iHandwidth / 2, settings.mPivotY + iHandheight / 2);
            settings.hand.setBounds(mHandBounds);
        }
        // Enables anti-aliasing and bitmap filtering so rotated hand images render smoothly.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // Save and restore keep this hand's rotation from affecting the next hand.
        canvas.save();

        // Angle is value times degrees per unit, e.g. 9.5 hours * 30 = 285 degrees.
        canvas.rotate(settings.mNumber * settings.mDegree, settings.mPivotX, settings.mPivotY);
        if (settings.hand != null) {
            settings.hand.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Carries one hand's pivot, drawable, degrees per unit and value into paint.
     */
    static class PaintParam {

        private boolean mIsChanged;

        private int mPivotX;

        private int mPivotY;

        private float mDegree;

        private float mNumber;

        private Drawable hand;

        private boolean mIsShadow;

        void setParams(boolean isChanged, int pivotX, int pivotY, boolean isShadow) {
            mIsChanged = isChanged;
            mPivotX = pivotX;
            mPivotY = pivotY;
            mIsShadow = isShadow;
        }

        void setOtherParam(Drawable handDrawable, float degree, float number) {
            hand = handDrawable;
            mDegree = degree;
            mNumber = number;
        }
    }

    /**
     * Runs on the main looper so invalidate is called on the UI thread.
     */
    private final Handler mHandler = new Handler(this.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REDRAW_MSG:
                    int[] location = new int[LOCATION_SIZE];
                    getLocationOnScreen(location);
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int leftEdge = location[0];
                    // True when the left edge lies left of zero or beyond the screen width.
                    boolean isVisibale = leftEdge < 0 || leftEdge > screenWidth;
                    if (!mIsAlert && isVisibale) {
                        Log.d(TAG, "not invalidate");
                        // Retries after one second instead of drawing, keeping the loop alive
                        // without a redraw.
                        sendDelayedMessage(MILL_SECONDS);
                        return;
                    }
                    // Triggers onDraw, which schedules the following redraw.
                    invalidate();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible restarts the loop at once; otherwise pending messages are dropped so no
        // redraws run while hidden.
        if (visibility == VISIBLE) {
            if (mHandler.hasMessages(REDRAW_MSG)) {
                mHandler.removeMessages(REDRAW_MSG);
            }
            sendRefreshMsg(true);
        } else {

            mHandler.removeMessages(REDRAW_MSG);
            mHandler.removeMessages(UPDATE_TITLE_MSG);
        }
    }
}
