/*
 * Keeps one MediaPlayer per media app so playback changes can refresh the AOD volume bar. register
 * does nothing when already registered or when the volume bar is unsupported; otherwise it starts
 * volume monitoring, listens for active session changes and seeds players from the sessions
 * already active. Each reported controller passes through addMediaPlayer, which replaces any
 * player for the same package. unregister detaches every player, the session listener and the
 * volume monitor, so a later register starts over.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.hihonor.android.media.session.MediaSessionManagerEx;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.VolumeBarHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多媒体消息监听类
 *
 */
public class MediaPlayerMonitor {
    private static final String TAG = "MediaPlayerMonitor";

    /**
     * Null until register sets it from GlobalContext; players are only created after that point.
     */
    private Context mContext = null;

    private static MediaPlayerMonitor sInstance;

    private MediaSessionManager mMediaSessionManager = null;

    /**
     * Guards register and unregister so each does its work once per register/unregister cycle.
     */
    private boolean mIsRegisted = false;

    /**
     * Holds at most one player per package name; a newer controller for a package replaces its player.
     */
    private ArrayList<MediaPlayer> mMediaPlayers = new ArrayList<>();

    /**
     * A controller whose package already has a player replaces that player, so the latest controller
     * seen for a package is the one tracked.
     */
    private void addMediaPlayer(MediaController mediaController) {
        if (mediaController == null) {
            return;
        }

        HnLog.i(TAG, "addMediaPlayer: controller begin: " + mediaController.getPackageName());
        int playerNum = mMediaPlayers.size();
        MediaPlayer mediaPlayer = null;
        // The first match is unregistered and removed, then the loop stops, so the index shift
        // from remove does not matter; e.g. players [pkgA, pkgB] and a new pkgA controller give
        // [pkgB, pkgA].
        for (int i = 0; i < playerNum; i++) {
            mediaPlayer = mMediaPlayers.get(i);
            HnLog.i(TAG, "already added controller: " + mediaPlayer.getPackageName());
            if (mediaPlayer.getPackageName().equals(mediaController.getPackageName())) {
                mediaPlayer.unRegisterCallback();
                mMediaPlayers.remove(i);
                break;
            }
        }

        HnLog.i(TAG, "add a controller: " + mediaController.getPackageName());
        mediaPlayer = new MediaPlayer(mContext);
        mediaPlayer.registerCallback(mediaController);
        mMediaPlayers.add(mediaPlayer);
    }

    private final MediaSessionManager.OnActiveSessionsChangedListener mActiveSessionsChangedListener =
        new MediaSessionManager.OnActiveSessionsChangedListener() {
            @Override
            public void onActiveSessionsChanged(List<MediaController> newControllers) {
                // An empty or null list leaves all existing players in place.
                if (newControllers == null || newControllers.size() == 0) {
                    HnLog.i(TAG, "onActiveSessionsChanged error: newControllers is null or size is 0");
                    return;
                }
                for (MediaController controller : newControllers) {
                    addMediaPlayer(controller);
                }
            }
    };

    private void findCurrentMediaController() {
        if (mMediaSessionManager == null) {
            HnLog.w(TAG, "findCurrentMediaPlayPackage mMediaSessionManager is null");
            return;
        }

        // -1 表示所有用户
        List<MediaController> mediaControllers = MediaSessionManagerEx
            .getActiveSessionsForUser(mMediaSessionManager, null,
                -1);
        // No active sessions means no players are seeded; later ones arrive through the session
        // listener.
        if (mediaControllers.size() <= 0) {
            return;
        }

        for (MediaController controller : mediaControllers) {
            addMediaPlayer(controller);
        }
    }

    public static synchronized MediaPlayerMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayerMonitor();
        }
        return sInstance;
    }

    public void unregister() {
        if (mIsRegisted) {
            HnLog.i(TAG, "unregister");
            // Iterator removal lets players be detached and dropped in one pass without index
            // shifts.
            Iterator<MediaPlayer> iterator = mMediaPlayers.iterator();
            while (iterator.hasNext()) {
                iterator.next().unRegisterCallback();
                iterator.remove();
            }

            // 移除音视频更新监听器
            if (mMediaSessionManager != null) {
                mMediaSessionManager.removeOnActiveSessionsChangedListener(mActiveSessionsChangedListener);
                // Nulled so the next register fetches the service again.
                mMediaSessionManager = null;
            }

            // 移除音量变化监听器
            VolumeBarHelper.getInstance(mContext).stopMonitorVolumeChange();
            mIsRegisted = false;
        }
    }

    public void register() {
        // 防止重复注册
        if (mIsRegisted) {
            return;
        }

        // 不支持音量条功能，不注册音频播放监听
        if (!VolumeBarHelper.supportVolumeBarDisplay()) {
            return;
        }

        HnLog.i(TAG, "register");
        mContext = GlobalContext.getContext();
        VolumeBarHelper.getInstance(mContext).startMonitorVolumeChange();
        Object mgr = mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // If the service is not a MediaSessionManager, no listener is added and
        // findCurrentMediaController returns early, yet the monitor still counts as registered.
        if (mgr instanceof MediaSessionManager) {
            mMediaSessionManager = (MediaSessionManager) mgr;
            mMediaSessionManager.addOnActiveSessionsChangedListener(mActiveSessionsChangedListener, null);
        }

        // Seeding runs after the listener is added, so each controller found goes through the same
        // addMediaPlayer path as later session changes.
        findCurrentMediaController();
        mIsRegisted = true;
    }
}
