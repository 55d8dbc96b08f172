package app.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

/**
 * Finds the event-reporting service on the phone: the action and package of its AIDL service and
 * the Uri of its content provider. Each is empty when the service is not there.
 */
public final class HosServiceUtil {
    private static final String TAG = "HosServiceUtil";
    private static final String SERVICE_ACTION = "com.hihonor.hosmanager.action.SDK_SERVICE";
    private static final String PROVIDER_URI = "content://com.hihonor.hosmanager.provider";

    private HosServiceUtil() {
    }

    /**
     * @return the action and package of the service that answers the SDK action, or two empty
     * strings when no installed package does
     */
    public static Pair<String, String> resolveServicePair(Context context) {
        ResolveInfo info = context.getPackageManager().resolveService(new Intent(SERVICE_ACTION), 0);
        if (info == null || info.serviceInfo == null) {
            Log.i(TAG, "resolveServicePair, service not found");
            return new Pair<>("", "");
        }
        return new Pair<>(SERVICE_ACTION, info.serviceInfo.packageName);
    }

    /**
     * @return the provider's Uri, or an empty string when no provider answers its authority
     */
    public static String getCommonProviderUri(Context context) {
        ContentProviderClient client = context.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse(PROVIDER_URI));
        if (client == null) {
            Log.i(TAG, "getCommonProviderUri, provider not found");
            return "";
        }
        client.close();
        return PROVIDER_URI;
    }
}
