package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the weather app's provider (com.hihonor.android.weather): it holds one city per
 * city_type (10 current location, 15 home), inserted with the columns city_type, city_code,
 * city_en_name, city_native_name, time_zone, db_time_zone, sunrise_time, sunset_time, and answers
 * call("query_home_city_weather") with that city's weather JSON under "key_home_city_weather",
 * observed now. A city type it doesn't hold gets an empty bundle.
 */
public class WeatherProvider extends ContentProvider {
    private static final String[] CITY_KEYS = {"city_code", "city_en_name", "city_native_name", "time_zone",
        "db_time_zone"};

    private final SparseArray<ContentValues> mCities = new SparseArray<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        mCities.put(values.getAsInteger("city_type"), new ContentValues(values));
        return uri;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"query_home_city_weather".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        ContentValues city = extras == null ? null : mCities.get(extras.getInt("city_type"));
        if (city == null) {
            return result;
        }
        try {
            JSONObject cityInfo = new JSONObject();
            for (String key : CITY_KEYS) {
                cityInfo.put(key, city.getAsString(key));
            }
            JSONObject day = new JSONObject();
            day.put("observation_time", String.valueOf(System.currentTimeMillis()));
            day.put("sunrise_time", city.getAsString("sunrise_time"));
            day.put("sunset_time", city.getAsString("sunset_time"));
            JSONObject weather = new JSONObject();
            weather.put("cityinfo", cityInfo);
            weather.put("weather", new JSONArray().put(day));
            result.putString("key_home_city_weather", weather.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
