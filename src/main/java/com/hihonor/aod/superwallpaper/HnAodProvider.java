/*
 * Answers one cross-process query through the ContentProvider call interface, and the table
 * operations do nothing. A caller passes the method name "isShowAod". It gets back a Bundle
 * holding AodStateManager's isAODReadyToEnter(true) result, which is worked out fresh on each call
 * and stored under that same key. Any other method name gives null.
 */
package com.hihonor.aod.superwallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.utils.HnLog;

public class HnAodProvider extends ContentProvider {

    private static final String TAG = "HnAodCallBack";

    private static final String IS_SHOULD_SHOW_AOD = "isShowAod";

    private static final Uri CONTENT_URI = Uri
            .parse("content://com.android.aod.superwallpaper.hwaodremote");

    @Override
    public boolean onCreate() {
        // Returning true reports that creation succeeded. Nothing is set up here, so the state
        // manager is looked up only when call runs.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        HnLog.i(TAG, "HnAodProvider call " + method + "extras " + extras);
        Bundle bundle = new Bundle();
        // The method name is compared case-sensitively, and the same string is the result key, so
        // callers read the boolean back under "isShowAod".
        if (IS_SHOULD_SHOW_AOD.equals(method)) {
            boolean isReadyToEnter = AodStateManager.getInstance(getContext()).isAODReadyToEnter(true);
            HnLog.i(TAG, IS_SHOULD_SHOW_AOD + " " + isReadyToEnter);
            bundle.putBoolean(IS_SHOULD_SHOW_AOD, isReadyToEnter);
            return bundle;
        }

        // An unknown method name gets null, not an empty Bundle, so callers must check for null.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // No table data is served: query, getType and insert return null, and delete and update
        // report zero rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
