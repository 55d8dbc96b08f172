package com.hihonor.android.content;

import android.content.Intent;

/**
 * Stand-in for the vendor's Intent extension: the vendor window flags an Intent carries, kept
 * in the Intent as an int extra.
 */
public class IntentExEx {
    /** Extra that holds the vendor flags. */
    public static final String EXTRA_HW_FLAGS = "com.hihonor.android.content.extra.HW_FLAGS";

    private IntentExEx() {
    }

    public static void addHwFlags(Intent intent, int flags) {
        intent.putExtra(EXTRA_HW_FLAGS, intent.getIntExtra(EXTRA_HW_FLAGS, 0) | flags);
    }
}
