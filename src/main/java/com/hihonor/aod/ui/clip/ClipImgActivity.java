/*
 * Lets the user pick a contiguous range of frames from a GIF (type 1) or a live photo (type 3) and
 * returns the chosen start index to the caller. onCreate sizes the preview frames, and initData
 * reads a ThemeInfoExtra from the intent and starts DataLoader. DataLoader decodes and scales the
 * frames off the main thread, then calculateListData builds the thumbnails for
 * ClipSelectContainer. ClipSelectData reports selection edits through listener callbacks, which
 * keep mStartIndex/mEndIndex, the time tip and the unsaved-change flag current. The end icon
 * copies the selected frames, passes them through BitmapUtils.getRoundBitmaps and hands them to
 * GifUtils or LivePhotoUtils before finishing.
 */
package com.hihonor.aod.ui.clip;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.ui.BaseActivity;
import com.hihonor.aod.ui.SwitchTimeStyleActivity;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GifUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.aod.utils.livePhoto.LivePhotoUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClipImgActivity extends BaseActivity
        implements View.OnClickListener, ClipSelectData.DataChangeListener, ClipPointerView.AnimationStateChangedListener {

    private static final String TAG = "ClipImg";

    /**
     * Passed to resetListData when calculateAddData computes no 3-second frame count.
     */
    private static final float DEFAULT_DISPLAY_FRAME_DURING = -1f;

    /**
     * Height-to-width ratio of the preview frames (about 16:9), so a width of 1000 px gives a
     * height of 1778 px.
     */
    private static final float VIDEO_WIDTH_HEIGHT_RATE = 1.7777778f;

    private ThemeInfoExtra mInfoExtra;

    private HwImageView mPreView;

    private HwTextView mSelectTime;

    /**
     * Frames scaled to mVideoWidth x mVideoHeight; null until DataLoader's background step fills
     * it, and every reader checks for null or empty.
     */
    private Bitmap[] videoFrames = null;

    /**
     * 1 selects the GIF path and 3 the live photo path in both loading and saving; any other value
     * is logged and skipped.
     */
    private int mVideoType = -1;

    private ClipSelectContainer mClipSelectContainer;

    private ClipSelectData mSelectData;

    private AlertDialog mInfoDialog;

    private HwImageView mPlay;

    private boolean mIsPlayingAnimation = false;

    /**
     * Inclusive selected frame range, copied from mSelectData.mSelectFrame by the selection
     * callbacks.
     */
    private int mStartIndex;

    private int mEndIndex;

    /**
     * Frame last shown by the pointer; playback resumes from here when it lies inside the selected
     * range.
     */
    private int mPointerIndex;

    private int mVideoWidth;

    private int mVideoHeight;

    /**
     * Chooses between the saved-frames directory and the cache directory; initData overwrites this
     * default with the intent extra, which itself defaults to false.
     */
    private boolean mIsOldLivePhoto = true;

    /**
     * Set by every selection change after the first, so back and home show the discard dialog
     * instead of leaving at once.
     */
    private boolean mIsNeedSave = false;

    /**
     * The first selection callback reflects the initial full range rather than a user edit, so it
     * must not mark the clip as unsaved.
     */
    private boolean mIsFirstLoad = true;

    private boolean mIsNewFile = false;

    private DataLoader mDataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clip_img);
        Rect rect = DisplayUtil.getDisplaySafeInsets();
        // Usable width is the screen width minus the left and right safe insets (converted to
        // actual pixels) and minus a system dimension on each side.
        mVideoWidth = UiUtils.getScreenSize(GlobalContext.getContext()).x -
                MultiDpiUtil.productStandardPxToActualPx(this, rect.left) -
                MultiDpiUtil.productStandardPxToActualPx(this, rect.right) -
                UiUtils.getSystemDimen(this, 33620168) * 2;
        mVideoHeight = Math.round(mVideoWidth * VIDEO_WIDTH_HEIGHT_RATE);

        initActionBar();
        initSideMode();
        initViews();
        initData();
    }

    private void initActionBar() {
        ActionBar bar = getActionBar();
        // 设置图标可点击
        bar.setDisplayHomeAsUpEnabled(true);
        // The end icon acts as the confirm button and runs mListener.
        ActionBarEx.setEndIcon(bar, true, null, mListener);
    }

    private void initSideMode() {
        if (!DisplayUtil.isLandScreen(this)) {
            DisplayUtil.setActionSideMode(this);
            DisplayUtil.setDisplaySideMode(this);
        }
    }

    private void initViews() {
        mPreView = findViewById(R.id.iv_content);
        mPreView.setOnClickListener(this);
        mSelectTime = findViewById(R.id.clip_select_time_tips);
        mPlay = findViewById(R.id.iv_play);
    }

    private void initRecycleView() {
        mClipSelectContainer = findViewById(R.id.clip_select_list);
        mClipSelectContainer.bindData(mSelectData);
        mClipSelectContainer.setIsNewFile(mIsNewFile);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable extra = intent.getSerializableExtra("infoExtra");
            if (!(extra instanceof ThemeInfoExtra)) {
                HnLog.w(TAG, "invalid infoExtra");
                return;
            }
            mInfoExtra = (ThemeInfoExtra) extra;
            // Read only after the extra has been validated; with a missing or wrong extra no
            // loader starts and the screen stays without frames.
            mIsOldLivePhoto = intent.getBooleanExtra("isOldLivePhoto", false);
            mIsNewFile = intent.getBooleanExtra("IsNewFile", false);
            mDataLoader = new DataLoader(this);
            mDataLoader.executeOnExecutor(GlobalContext.getExecutorService());
        } else {
            HnLog.w(TAG, "intent is null");
        }
    }


    /**
     * Swaps the bottom controls for the progress view; saveClipChange reads that progress view's
     * visibility to refuse saving while loading.
     */
    private void setIsDataLoading(boolean isShow) {
        View v = findViewById(R.id.bottom_container);
        View p = findViewById(R.id.background_progress_container);
        if (isShow) {
            v.setVisibility(View.GONE);
            p.setVisibility(View.VISIBLE);
            mPlay.setVisibility(View.GONE);
            p.bringToFront();
        } else {
            v.setVisibility(View.VISIBLE);
            p.setVisibility(View.GONE);
            if (mIsPlayingAnimation) {
                mPlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onPreExecute runs on the main thread and binds the selection data before any frames exist;
     * doInBackground fills videoFrames; onPostExecute hides the progress view and builds the
     * thumbnail list.
     */
    private class DataLoader extends AsyncTask {

        private ClipImgActivity mContext;

        public DataLoader(ClipImgActivity context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setIsDataLoading(true);

            // Must be created before initRecycleView, because bindData hands mSelectData to the
            // container.
            mSelectData = new ClipSelectData(mContext, mInfoExtra);
            mSelectData.setDataChangeListener(mContext);
            mVideoType = mInfoExtra.getImageType();
            initRecycleView();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A GIF's duration is derived from its frames: for example 40 frames at 100 ms each
            // give 4000 ms.
            if (mVideoType == 1) {
                videoFrames = GifUtils.originalGifToBitmaps(mInfoExtra.getGifPath(), mVideoWidth, mVideoHeight);
                mInfoExtra.setVideoDuration(videoFrames.length * mInfoExtra.getOneFrameDuration());
                mInfoExtra.setFramesNum(videoFrames.length);
            } else if (mVideoType == 3) {
                // A live photo already knows its frame count, which becomes the animation frame
                // count.
                mInfoExtra.setAnimationNum(mInfoExtra.getFramesNum());
                HnLog.w(TAG, "mIsOldLivePhoto:" + mIsOldLivePhoto);
                String path = mIsOldLivePhoto
                        ? SerializeUtil.getLivePhotoFramesSaveDir(mContext)
                        : SerializeUtil.getLivePhotoFramesSaveCacheDir(mContext);
                videoFrames = LivePhotoUtils.parseSavedLivePhotoFrames(mContext,
                        mInfoExtra, path, 0, () -> HnLog.w(TAG, "onFramesReady"), false);
                // Saved live photo frames are rescaled to the same preview size used for GIFs.
                videoFrames = LivePhotoUtils.getOriginalScaledFrames(videoFrames, mVideoWidth, mVideoHeight);
            } else {
                HnLog.w(TAG, "unknown type:" + mVideoType);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            setIsDataLoading(false);
            calculateListData();
        }
    }


    /**
     * Confirm handler: with nothing loaded it cancels; otherwise the result is OK with the start
     * index only if saving succeeds.
     */
    private View.OnClickListener mListener = v -> {
        if (mInfoExtra == null || videoFrames == null || videoFrames.length == 0) {
            HnLog.w(TAG, "frames is empty");
            setResult(Activity.RESULT_CANCELED);
            this.finish();
            return;
        }

        if (saveClipChange()) {
            Intent intent = new Intent();
            intent.putExtra("clip_start_index", mStartIndex);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        this.finish();
    };

    /**
     * Resets the selection to the full clip and picks the time spacing of the thumbnails; clips of
     * more than 6 frames get either 500 ms slots (duration of 3 s or more) or the duration split
     * into 6 slots.
     */
    private void calculateListData() {
        if (videoFrames == null || videoFrames.length == 0) {
            HnLog.w(TAG, "videoFrames is empty");
            return;
        }
        mStartIndex = 0;
        mEndIndex = videoFrames.length - 1;
        int length = videoFrames.length;
        // 计算每一帧占用的时间
        float oneDurationTimeFirst = (float) (1f * mInfoExtra.getVideoDuration() / length);
        if (length > 6) {
            if (mInfoExtra.getVideoDuration() >= 3000L) {
                // 总时长不小于3秒时，按3秒均分列表显示
                float oneDurationTime = 3000.0f / (float) (6);
                calculateAddData(oneDurationTime, oneDurationTimeFirst, true);
            } else {
                // For example 24 frames over 1200 ms give 200 ms slots, while each frame spans 50
                // ms.
                float oneDurationTime = (float) (1f * mInfoExtra.getVideoDuration() / 6);
                calculateAddData(oneDurationTime, oneDurationTimeFirst, false);
            }
        } else {
            // With 6 or fewer frames, every frame gets its own slot.
            calculateAddData(oneDurationTimeFirst, oneDurationTimeFirst, false);
        }
        HnLog.w(TAG, "framesNum,duration:" + length + "\t" + mInfoExtra.getVideoDuration());
    }

    /**
     * Always adds frame 0, then adds a frame each time its timestamp (index times the per-frame
     * duration) reaches the next slot boundary j times oneDurationTime. Traced with 24 frames over
     * 1200 ms: frames 4, 8, 12, 16 and 20 are added at 200 ms steps, then j reaches 6 and the loop
     * stops with 6 thumbnails. In 3-second mode the loop instead runs until the timestamp reaches
     * the full duration, so 4000 ms gives one thumbnail per 500 ms.
     */
    private void calculateAddData(float oneDurationTime, float oneDurationTimeFirst, boolean isOneDurationTimeDisplay) {
        List<ClipImgEntry> list = new ArrayList<>();
        int j = 1;
        int index;
        for (index = 0; index < videoFrames.length; index++) {
            if (index == 0) {
                ClipImgEntry entry = new ClipImgEntry();
                entry.setScaledBitmap(videoFrames[index]);
                list.add(entry);
            } else {
                float totalTime = index * oneDurationTimeFirst;
                if (isOneDurationTimeDisplay) {
                    if (totalTime >= mInfoExtra.getVideoDuration()) {
                        HnLog.w(TAG, "totalTime,index:" + totalTime + ":" + index);
                        break;
                    }
                } else if (j >= 6) {
                    HnLog.w(TAG, "totalTime,indexJ:" + totalTime + ":" + j);
                    break;
                }
                if (totalTime >= (j * oneDurationTime)) {
                    ClipImgEntry entry = new ClipImgEntry();
                    entry.setScaledBitmap(videoFrames[index]);
                    list.add(entry);
                    j++;
                }
            }
        }
        float disPlayNum = DEFAULT_DISPLAY_FRAME_DURING;
        // Only a clip of 6 or fewer frames lasting at least 3 s can reach this, since the other
        // non-3-second case is under 3 s long.
        if (!isOneDurationTimeDisplay &&
                (videoFrames.length * oneDurationTimeFirst) >= 3000.0f) {
            // 总时长超过3秒则计算展示的帧数
            int max = 3000;
            // Frames that fit in 3 seconds: 5 frames over 5000 ms give 5 * 3000 / 5000 = 3.
            disPlayNum = videoFrames.length * max * 1f / (mInfoExtra.getVideoDuration());
            HnLog.i(TAG, "disPlayNum:" + disPlayNum);
        }
        if (mClipSelectContainer != null) {
            mClipSelectContainer.resetListData(list, disPlayNum);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home arrow follows the same unsaved-change rule as the back key.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (mIsNeedSave) {
                showDialog();
            } else {
                super.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mIsNeedSave) {
            showDialog();
        } else {
            super.onBackPressed();
        }
    }

    // 如果有未保存的改动 弹窗由用户选择是否退出
    private void showDialog() {
        // Built once and reused; the selection container is paused while the dialog shows and
        // resumed when it is dismissed.
        if (mInfoDialog == null) {
            ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.progress_dialog_style);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Discard finishes without setting a result, so the caller receives RESULT_CANCELED.
            builder.setPositiveButton(R.string.discard, (d, w) -> finish());
            builder.setNegativeButton(R.string.cancel, (d, w) -> d.dismiss());
            builder.setMessage(R.string.discard_or_not);
            mInfoDialog = builder.create();
            mInfoDialog.setCanceledOnTouchOutside(false);
            // The user must pick a button; touching outside or pressing back cannot close the
            // dialog.
            mInfoDialog.setCancelable(false);
            mInfoDialog.setInverseBackgroundForced(true);
            mInfoDialog.setOnDismissListener(dialog -> {
                if (mClipSelectContainer != null) {
                    mClipSelectContainer.onResume(true);
                }
            });
            mInfoDialog.setOnShowListener(dialog -> {
                if (mClipSelectContainer != null) {
                    mClipSelectContainer.onPause();
                }
            });
        }
        if (!mInfoDialog.isShowing()) {
            mInfoDialog.show();
        }
    }

    private void hideDialog() {
        if (mInfoDialog != null && mInfoDialog.isShowing()) {
            mInfoDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mClipSelectContainer != null) {
            mClipSelectContainer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mClipSelectContainer != null) {
            mClipSelectContainer.onResume(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the dialog is dismissed and the loader is cancelled, so nothing asks to
        // save while the activity is being destroyed.
        mIsNeedSave = false;
        hideDialog();
        SwitchTimeStyleActivity.setAnimationRunning(false);
        if (mDataLoader != null) {
            // Cancelling with interruption lets the background decode stop early.
            mDataLoader.cancel(true);
        }
    }

    /**
     * Hands the selected frames to GifUtils or LivePhotoUtils and returns true only when every
     * step passes.
     */
    private Boolean saveClipChange() {
        HnLog.i(TAG, "startIndex,endIndex:" + mStartIndex + "," + mEndIndex);
        Boolean saveSuc = false;
        // Saving is refused while frames are still loading, since the progress view is visible
        // only then.
        if (findViewById(R.id.background_progress_container).getVisibility() == View.VISIBLE) {
            return saveSuc;
        }
        // Rejects an empty or reversed range, such as start 5 and end 4, or an end beyond the last
        // frame.
        if (mEndIndex - mStartIndex < 0 || mEndIndex > videoFrames.length - 1) {
            HnLog.w(TAG, "index error");
            return saveSuc;
        }
        // The range is inclusive: start 2 and end 9 copy 8 frames.
        int count = mEndIndex - mStartIndex + 1;
        Bitmap[] imagesData = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            imagesData[i] = videoFrames[mStartIndex + i];
        }
        int width = getResources().getDimensionPixelSize(R.dimen.setting_style_personality_bg_width);
        int height = getResources().getDimensionPixelSize(R.dimen.setting_style_personality_bg_height);
        Bitmap[] imageDatascaled = BitmapUtils.getRoundBitmaps(imagesData, width, height);

        if (mVideoType == 1) {
            GifUtils.setGifFrames(imageDatascaled);
        } else if (mVideoType == 3) {
            LivePhotoUtils.setLivePhotoFrames(imageDatascaled);
        } else {
            HnLog.w(TAG, "unknown type:" + mVideoType);
            return saveSuc;
        }
        // The container keeps its current scroll position only after a successful hand-off.
        if (mClipSelectContainer != null) {
            mClipSelectContainer.saveTempPosition();
        }

        reportBigData();
        return true;
    }

    private void reportBigData() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Duration is the selected frame count times the per-frame duration: 8 frames at 100 ms
        // give 800.
        map.put("duration", (mEndIndex - mStartIndex + 1) * mInfoExtra.getOneFrameDuration());
        map.put("frameFrom", mStartIndex);
        map.put("frameTo", mEndIndex);
        map.put("frameTotal", videoFrames.length);
        HiViewEx.report(HiViewEx.byJson(990070215, new JSONObject(map).toString())
                .putAppInfo(getApplicationContext()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_content) {
            // 预览区点击时播放动画
            if (mPlay.getVisibility() == View.VISIBLE) {
                playAnimation();
            }
        }
    }

    /**
     * Rounds the selected time in milliseconds to tenths of a second: 3000 ms gives 30, a multiple
     * of 30, and the long tip with "3"; 2000 ms gives 20 and the plural tip with "2"; 2500 ms
     * gives "2.5" with quantity 2500. A time under 50 ms rounds to 0 and also takes the long tip.
     */
    private void refreshSelectInfo() {
        String clipSelectTimeTips;
        float time = mSelectData.getSelectTime();
        int displayTime = Math.round(time / 100);
        if (displayTime % 30 == 0) {
            String formatTime = String.format("%d", displayTime / 10);
            clipSelectTimeTips = getResources().getString(R.string.clip_select_time_long_tips, formatTime, formatTime);
        } else if (displayTime % 10 == 0) {
            String formatTime = String.format("%d", displayTime / 10);
            clipSelectTimeTips = getResources().getQuantityString(R.plurals.clip_select_time_tips,
                    displayTime / 10, formatTime);
        } else {
            HnLog.i(TAG, "time=" + time);
            String formatTime = String.format("%.1f", time / 1000);
            clipSelectTimeTips = getResources().getQuantityString(R.plurals.clip_select_time_tips, (int) time, formatTime);
        }
        mSelectTime.setText(clipSelectTimeTips);
    }

    /**
     * Builds the frames from the playback start to mEndIndex, starts the preview animation and
     * moves the pointer across the same span.
     */
    private void playAnimation() {
        if (mIsPlayingAnimation) {
            return;
        }
        if (videoFrames == null || videoFrames.length == 0) {
            HnLog.w(TAG, "videoFrames is empty");
            return;
        }
        if (!isSelectAreaValid()) {
            return;
        }
        HnLog.i(TAG, "start,point,end:" + mStartIndex + "," + mPointerIndex + "," + mEndIndex);
        // Playback starts at the pointer when it lies inside the range: with range 2..9 and
        // pointer 5, frames 5 to 9 play; otherwise it starts at mStartIndex.
        int startIndex = mPointerIndex >= mStartIndex && mPointerIndex <= mEndIndex
                ? mPointerIndex : mStartIndex;
        int count = mEndIndex - startIndex + 1;
        Bitmap[] bitmaps = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            int tempIndex = startIndex + i;
            // An out-of-range index stops the copy early, leaving the remaining slots null.
            if (tempIndex < 0 || tempIndex > videoFrames.length - 1) {
                HnLog.w(TAG, "invalid tempIndex:" + tempIndex);
                break;
            }
            bitmaps[i] = videoFrames[tempIndex];
        }

        if (count <= 0) {
            return;
        }
        if (mInfoExtra != null) {
            // The info extra's animation frame count must match the bitmaps handed to the
            // animation.
            mInfoExtra.setAnimationNum(count);
        }
        AnimationUtils.runUserCustomBgAnimation(mInfoExtra, bitmaps, mPreView);
        // Progress time is the frame count times the per-frame duration from the selection data.
        int playTime = (int) (count * mSelectData.getOneDurationTime());
        mClipSelectContainer.getPointer().playProgress(playTime, this);
    }

    private boolean isSelectAreaValid() {
        if (mEndIndex - mStartIndex < 0) {
            HnLog.w(TAG, "data invalid:" + mEndIndex + ":" + mStartIndex);
            return false;
        }
        if (mInfoExtra == null) {
            HnLog.w(TAG, "InfoExtra invalid");
            return false;
        }
        return true;
    }

    /**
     * Called by the pointer view; the playing flag makes onPointerToPosition ignore pointer moves
     * until playback stops.
     */
    @Override
    public void onAnimationStart() {
        HnLog.i(TAG, "onAnimationStart");
        mPlay.setVisibility(View.GONE);
        mIsPlayingAnimation = true;
        mClipSelectContainer.onStartAnimation();
    }

    @Override
    public void onAnimationStop() {
        HnLog.i(TAG, "onAnimationStop");
        mPlay.setVisibility(View.VISIBLE);
        mIsPlayingAnimation = false;
        mClipSelectContainer.onStopAnimation();
    }

    @Override
    public void onSelectDataChanged(boolean isUpdateUI) {
        HnLog.i(TAG, "onSelectDataChanged isUpdateUI=" + isUpdateUI);
        // Both range ends come from the selection data, which owns the selection; this activity
        // only mirrors it.
        mStartIndex = mSelectData.mSelectFrame[0];
        mEndIndex = mSelectData.mSelectFrame[1];
        if (mPreView != null) {
            // Re-enables preview taps that onSelectDataChanging disabled while the user dragged.
            mPreView.setClickable(true);
        }
        if (isUpdateUI) {
            refreshSelectInfo();
        }
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
        } else {
            mIsNeedSave = true;
        }
    }

    @Override
    public void onDataInit() {
        HnLog.i(TAG, "onDataInit mStartIndex,mEndIndex=" + mStartIndex + "," + mEndIndex);
        mStartIndex = mSelectData.mSelectFrame[0];
        mEndIndex = mSelectData.mSelectFrame[1];
        refreshSelectInfo();
        playAnimation();
    }

    /**
     * 拖动进度条时，预览图片不可点击
     */
    @Override
    public void onSelectDataChanging() {
        if (mPreView != null) {
            mPreView.setClickable(false);
        }
    }

    @Override
    public void onPointerToPosition(int index) {
        HnLog.i(TAG, "onPointerToPosition:" + index);
        // During playback the animation drives the preview, so pointer moves do not replace its
        // image.
        if (mIsPlayingAnimation) {
            return;
        }
        if (mPreView != null) {
            // Only an index inside videoFrames updates the pointer and preview; other values are
            // logged and ignored.
            if (videoFrames != null && index >= 0 && videoFrames.length > index) {
                mPointerIndex = index;
                mPreView.setImageBitmap(videoFrames[index]);
            } else {
                HnLog.w(TAG, "invalid point");
            }
        }
    }
}
