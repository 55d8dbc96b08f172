/*
 * Checks that HosGlobal.recordEvent delivers a batch of events as JSON to the content provider at
 * com.hihonor.hosmanager.provider. Before the provider is registered, a call through
 * CpClientManager comes back with code 256. After registration, the test records two events and
 * polls until the provider holds a batch. It then checks the fields of the single event that was
 * sent, including the nested bundles.
 */
package com.hihonor.hos_sdk_java.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.ipc.CpClientManager;
import app.ipc2.StringHolder;

import com.hihonor.hos_sdk_java.ipc.model.bean.RecordInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.EventReportProvider;

@RunWith(RobolectricTestRunner.class)
public class HosGlobalTest {
    @Test
    public void recordEventReachesTheReportingProvider() throws Exception {
        // init must run before both the CpClientManager call and recordEvent.
        HosGlobal.getInstance().init(RuntimeEnvironment.getApplication());
        // No reporting service on the phone yet: the provider call is refused with 256.
        assertEquals(256, CpClientManager.instance.doCall(new StringHolder("[]")).code);

        EventReportProvider provider = Robolectric.setupContentProvider(EventReportProvider.class,
                "com.hihonor.hosmanager.provider");
        Bundle extra = new Bundle();
        extra.putString("mediaEntry", "aod");
        Bundle report = new Bundle();
        report.putString("cardId", "c1");
        report.putBundle("extra", extra);
        // A record with no bundle is left out; the rest of the batch is still sent.
        HosGlobal.getInstance().recordEvent(Arrays.asList(new RecordInfo("6", "50", null),
                new RecordInfo("6", "51", report)));

        // The batch arrives asynchronously, so the test polls up to 250 times 20 ms, which is 5
        // seconds. If nothing comes in that time, get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 250 && provider.batches.isEmpty(); i++) {
            Thread.sleep(20);
        }
        JSONArray batch = new JSONArray(provider.batches.get(0));
        assertEquals(1, batch.length());
        JSONObject event = batch.getJSONObject(0);
        assertEquals("6", event.getString("mEventType"));
        assertEquals("51", event.getString("mValue"));
        // The event's bundle is stored as JSON text in mBundle, and the nested extra bundle is
        // text again, so each level is parsed separately.
        JSONObject bundle = new JSONObject(event.getString("mBundle"));
        assertEquals("c1", bundle.getString("cardId"));
        assertEquals("aod", new JSONObject(bundle.getString("extra")).getString("mediaEntry"));
        // The test never puts eventTime, so this key is added by the sending side.
        assertTrue(bundle.has("eventTime"));
    }
}
