/*
 * Caches the id of the current user, read from ActivityManagerEx, and rereads it whenever a
 * USER_SWITCHED broadcast arrives. init reads the id and registers the receiver on the
 * GlobalContext context; unInit unregisters it. getCurrentUser returns the cached id or rereads it
 * on demand.
 */
package com.hihonor.aod.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.android.app.ActivityManagerEx;

public class UserSwitchCenter {

    private static final String ACTION_USER_SWITCHED = "android.intent.action.USER_SWITCHED";
    /**
     * Marks an id that has not been read yet; getCurrentUser rereads the id when it still holds
     * this value.
     */
    private static final int INVALID_USER = -1;
    private static UserSwitchCenter sInstance;
    private int mCurrentUser = INVALID_USER;
    /**
     * Prevents a second registration and skips unregistering when nothing is registered, so init
     * and unInit can each be called more than once.
     */
    private boolean mIsRegister = false;
    private UserSwitchCenter() {
    }
    public static UserSwitchCenter getInstance() {
        if (sInstance == null) {
            sInstance = new UserSwitchCenter();
        }
        return sInstance;
    }

    private void registerUserSwitchedReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USER_SWITCHED);
        if (!mIsRegister) {
            GlobalContext.getContext().registerReceiver(mUserSwitchedReceiver, filter,
                    Context.RECEIVER_EXPORTED);
            mIsRegister = true;
        }
    }

    /**
     * 初始化当前用户
     */
    public void init() {
        mCurrentUser = ActivityManagerEx.getCurrentUser();
        registerUserSwitchedReceiver();
    }

    /**
     * 获取当前用户
     * @param forceRefresh 是否强制刷新
     * @return 用户id
     */
    public int getCurrentUser(boolean forceRefresh) {
        // forceRefresh always rereads the id. Otherwise the cached id is returned unless it is
        // still -1, for example before init has run.
        if (forceRefresh) {
            mCurrentUser = ActivityManagerEx.getCurrentUser();
        } else if (mCurrentUser == INVALID_USER) {
            mCurrentUser = ActivityManagerEx.getCurrentUser();
        }
        return mCurrentUser;
    }

    /**
     * 反初始化当前用户
     */
    public void unInit() {
        if (mUserSwitchedReceiver != null && mIsRegister) {
            GlobalContext.getContext().unregisterReceiver(mUserSwitchedReceiver);
            mIsRegister = false;
        }
    }

    /**
     * Field initializers run with the constructor, so this receiver exists before any register
     * call even though it is declared last.
     */
    private BroadcastReceiver mUserSwitchedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION_USER_SWITCHED.equals(intent.getAction())) {
                mCurrentUser = ActivityManagerEx.getCurrentUser();
            }
        }
    };
}
