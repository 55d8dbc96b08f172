package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the event-reporting service's provider, which the SDK's CpClientManager calls with
 * "multiEntranceTrackMethod" and a JSON array of events: it keeps each batch and answers code 200
 * with the number of events taken as data, or 1005 when the argument is no JSON array of events.
 */
public class EventReportProvider extends ContentProvider {
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_PARAMS_INVALID = 1005;

    /**
     * The JSON batches received, in order.
     */
    public final List<String> batches = Collections.synchronizedList(new ArrayList<>());

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"multiEntranceTrackMethod".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        int count = 0;
        try {
            count = arg == null ? 0 : new JSONArray(arg).length();
        } catch (JSONException e) {
            // Not a JSON array: count stays 0.
        }
        if (count == 0) {
            result.putInt("code", CODE_PARAMS_INVALID);
            result.putString("message", "params invalid");
            return result;
        }
        batches.add(arg);
        result.putInt("code", CODE_SUCCESS);
        result.putString("message", "success");
        result.putString("data", String.valueOf(count));
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
