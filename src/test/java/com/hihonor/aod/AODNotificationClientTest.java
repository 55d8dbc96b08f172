package com.hihonor.aod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.aod.framework.MessageRouter;
import com.hihonor.aod.service.HwSystemUiAodBeans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.SystemUiNotificationService;

@RunWith(RobolectricTestRunner.class)
public class AODNotificationClientTest {
    @Test
    public void notificationFromSystemUiIsListedAndShown() {
        Application app = RuntimeEnvironment.getApplication();
        SystemUiNotificationService systemUi = Robolectric.setupService(SystemUiNotificationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.systemui",
                "com.android.systemui.aod.AodNotificationService"), systemUi.onBind(new Intent()));
        List<Integer> shown = new ArrayList<>();
        MessageRouter.getInstance().subscribe("test", msg -> shown.add(msg.what), new Integer[] {101});
        try {
            AODNotificationClient client = AODNotificationClient.getInstance(app);
            client.bindService();
            shadowOf(Looper.getMainLooper()).idle();
            // Messages raised while binding are dropped, so only the one caused by the post below
            // is counted.
            shown.clear();

            HwSystemUiAodBeans bean = new HwSystemUiAodBeans();
            bean.setPackageName("com.example.chat");
            systemUi.post(bean);
            // Asserted without idling the looper, so the post must reach the list before it
            // returns.
            assertEquals(1, client.getNotificationList().size());
            assertEquals("com.example.chat", client.getNotificationList().get(0).getPackageName());
            assertEquals(List.of(101), shown);

            client.unbindService();
            assertTrue(client.getNotificationList().isEmpty());
        } finally {
            // The router is a singleton, so the subscriber is removed even when an assertion
            // fails, keeping it out of later tests.
            MessageRouter.getInstance().unsubscribe("test");
        }
    }
}
