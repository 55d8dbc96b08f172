package com.hihonor.android.media.session;

import android.content.ComponentName;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import java.util.List;

/**
 * Stand-in for the vendor's MediaSessionManager extension: forwards to
 * MediaSessionManager.getActiveSessions. The phone has one user, so the sessions of any user
 * (-1 means all) are that user's.
 */
public class MediaSessionManagerEx {
    private MediaSessionManagerEx() {
    }

    public static List<MediaController> getActiveSessionsForUser(MediaSessionManager manager,
            ComponentName notificationListener, int userId) {
        return manager.getActiveSessions(notificationListener);
    }
}
