package com.hihonor.android.app;

/**
 * Stand-in for the vendor's user-switch observer; ActivityManagerEx calls it.
 */
public class UserSwitchObserverEx {
    public void onUserSwitchComplete(int newUserId) {
    }
}
