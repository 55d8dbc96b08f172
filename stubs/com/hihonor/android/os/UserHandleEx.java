package com.hihonor.android.os;

import android.os.UserHandle;

/**
 * Stand-in for the vendor's UserHandle constants: the hidden android.os.UserHandle ones.
 */
public class UserHandleEx {
    public static final UserHandle ALL = UserHandle.ALL;

    public static final UserHandle CURRENT = UserHandle.CURRENT;

    public static final UserHandle OWNER = UserHandle.OWNER;

    private UserHandleEx() {
    }
}
