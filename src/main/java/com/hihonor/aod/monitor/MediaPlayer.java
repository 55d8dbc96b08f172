/*
 * Follows one media session controller for a single package and turns its playback transitions
 * into AOD refreshes. registerCallback records the package and current state, then attaches a
 * MediaControllerListener. When the state moves to a different one of playing, paused or stopped,
 * the listener schedules a volume info update and a delayed message that asks AodStateManager to
 * redraw. unRegisterCallback detaches the listener and resets the fields to their starting values.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Message;

import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.VolumeBarHelper;

/**
 * 媒体播放类
 *
 */
public class MediaPlayer {
    private static final String TAG = "MediaPlayer";

    /**
     * Message code for the delayed AOD refresh; only this code is acted on.
     */
    private static final int MSG_START_SENSORHUB_AOD = 1010;
    /**
     * Milliseconds, used both for the volume update and for the refresh message delay.
     */
    private static final int UPDATE_VOLUME_DELAY = 200;

    private Context mContext = null;
    private MediaController mMediaController;
    private MediaControllerListener mControllerCallbacks = null;
    private String mPackageName = "";
    /**
     * Starts as stopped, so a first stopped report from the session counts as no change.
     */
    private int mPlayState = PlaybackState.STATE_STOPPED;
    public MediaPlayer(Context context) {
        // A null context leaves mContext null; the application context is preferred and the given
        // context is the fallback.
        if (context == null) {
            HnLog.w(TAG, "MediaPlayer construct error: context is null");
            return;
        }
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this MediaPlayer.
     */
    private final Handler mHandlerForSensorHub = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_SENSORHUB_AOD) {
                // 通知sensorhub更新图片
                if (CommonUtils.isSupportReconstruction()) {
                    AodStateManager.getInstance(mContext).updateAodBase(
                        true, false);
                } else {
                    AodStateManager.getInstance(mContext)
                        .updateBitmapForSensorHubAsync(true, false);
                }
            }
            super.handleMessage(msg);
        }
    };

    public void registerCallback(MediaController mMediaController) {
        if (mMediaController == null) {
            return;
        }

        // Package name and state are read before the listener is attached so the first callback
        // compares against the real current state.
        mPackageName = mMediaController.getPackageName();
        PlaybackState playbackState = mMediaController.getPlaybackState();
        if (playbackState != null) {
            mPlayState = playbackState.getState();
            HnLog.i(TAG, "registerCallback Player:" + mPackageName
                + ", PlayState = " + mPlayState);
        }

        mControllerCallbacks = new MediaControllerListener();
        // Stored before registering so callbacks delivered right after registration pass the
        // non-null controller check.
        this.mMediaController = mMediaController;
        this.mMediaController.registerCallback(mControllerCallbacks);
    }

    public void unRegisterCallback() {
        // Expects an earlier registerCallback with a non-null controller, since mMediaController
        // is used directly.
        mMediaController.unregisterCallback(mControllerCallbacks);
        mControllerCallbacks = null;
        mPackageName = "";
        mPlayState = PlaybackState.STATE_STOPPED;
        mMediaController = null;
    }

    class MediaControllerListener extends MediaController.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            if (state == null) {
                HnLog.w(TAG, "onPlaybackStateChanged state is null");
                return;
            }
            int playState = state.getState();
            // Only a change among these three states counts; e.g. playing to paused triggers,
            // paused to buffering is ignored, and buffering back to paused matches the stored
            // paused state and is ignored too.
            if ((playState == PlaybackState.STATE_PLAYING || playState == PlaybackState.STATE_PAUSED
                || playState == PlaybackState.STATE_STOPPED) && mMediaController != null
                && mPlayState != playState) {
                mPlayState = playState;
                HnLog.i(TAG, "Player:" + mPackageName
                    + " onPlaybackStateChanged state = " + playState);
                //音量延时200ms更新
                VolumeBarHelper.getInstance(mContext).updateVolumeInfoWithDelay(UPDATE_VOLUME_DELAY);
                // Dropping a pending refresh before sending collapses quick successive changes
                // into one refresh 200 ms after the last.
                if (mHandlerForSensorHub.hasMessages(MSG_START_SENSORHUB_AOD)) {
                    mHandlerForSensorHub.removeMessages(MSG_START_SENSORHUB_AOD);
                }
                mHandlerForSensorHub.sendEmptyMessageDelayed(
                    MSG_START_SENSORHUB_AOD, UPDATE_VOLUME_DELAY);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // Only the callback is removed; the player stays listed under its package name until a
            // newer controller for that package replaces it.
            super.onSessionDestroyed();
            if (mMediaController != null) {
                mMediaController.unregisterCallback(mControllerCallbacks);
            }
        }
    }

    public String getPackageName() {
        return mPackageName;
    }
}
