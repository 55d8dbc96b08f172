package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the theme manager's content provider: the tables /config (name, value) and
 * /moduleInfo (module_name, module_type, display_name_en, display_name_zh, preview_path), held in
 * an in-memory database, queried, inserted into and updated through the path's table.
 */
public class ThemeManagerProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE config (name TEXT, value INTEGER)");
        mDb.execSQL("CREATE TABLE moduleInfo (module_name TEXT, module_type INTEGER, display_name_en TEXT,"
                + " display_name_zh TEXT, preview_path TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if ("config".equals(table) || "moduleInfo".equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
