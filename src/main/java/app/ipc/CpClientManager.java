/*
 * Sends one request string to a content provider in a single call and returns its result code and
 * data. The provider URI comes from HosServiceUtil using the context that HostEventReporter holds;
 * codes 256, 259 and 307 mark failures detected on this side.
 */
package app.ipc;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.host.HostEventReporter;
import app.ipc2.StringHolder;
import app.ipc2.TypedValueHolder;
import app.util.HosServiceUtil;

public final class CpClientManager{
    public static final CpClientManager instance=new CpClientManager();

    public final TypedValueHolder<String> doCall(StringHolder request){
        HostEventReporter reporter = HostEventReporter.instance;
        if(!reporter.isInitialized()){
            Log.e("CPClientManager", "->doCall->sdk has not init");
            // No context yet: fail with 256 without touching the provider.
            return new TypedValueHolder<>(256,null);
        }
        try {
            String uri = HosServiceUtil.getCommonProviderUri(reporter.context);
            if (uri.isEmpty()) {
                return new TypedValueHolder<>(256,null);
            }

            Context context = reporter.context;
            // An unstable client is acquired, so a death of the provider process surfaces as an
            // exception here instead of ending this process.
            ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(Uri.parse(uri));
            if (client == null) {
                Log.e("CPClientManager", "->doCall->client is null");
                return new TypedValueHolder<>(259,null);
            }
            Bundle result;
            try {
                result = client.call("multiEntranceTrackMethod", request.value, null);
            } finally {
                // Released in finally so the client is freed even when the call throws.
                client.release();
            }
            if (result == null) {
                Log.e("CPClientManager", "->doCall->result is null");
                return new TypedValueHolder<>(259,null);
            }

            // A reply without a code also reads as 256.
            int code = result.getInt("code", 256);
            result.getString("message");
            String data = result.getString("data");
            return new TypedValueHolder<>(code,data);
        }catch (Throwable t){
            Log.e("CPClientManager", "->doCall->sdk has Throwable:" + t.getMessage());
            // Any throwable in this path becomes 307 with null data.
            return new TypedValueHolder<>(307,null);
        }
    }
}
