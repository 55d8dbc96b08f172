package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.Screenshot;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.ThemeParserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the style screen tests share: the way the settings list opens a style's screen, and
 * what its Apply leaves for the display side.
 */
final class StyleScreens {
    private StyleScreens() {
    }

    /**
     * Taps the style of the theme XML named styleName in a settings list of the given category
     * (StyleBaseAdapter) and returns the intent the tap starts.
     */
    static Intent tapInList(int category, String styleName) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HnThemeInfo info = null;
        for (HnThemeInfo theme : ThemeParserUtils.getPresetThemeInfos(host)) {
            if (styleName.equals(theme.getStyleName())) {
                info = theme;
            }
        }
        assertNotNull(styleName, info);
        StyleBaseAdapter adapter = new StyleBaseAdapter(host, new Handler(Looper.getMainLooper()));
        adapter.setDatas(Collections.singletonList(new AdapterItemInfo(false, false, info)), category);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        adapter.onCreateViewHolder(list, 0).itemView.performClick();
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * After Apply: waits, ten seconds at most for each step, until the file exists and the app's
     * background writes have ended (its AsyncTasks run one after another, and the background
     * handler's queue is empty), so the file is read whole.
     */
    static void awaitWritten(File file) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        CountDownLatch tasksDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        for (int i = 0; i < 100 && !tasksDone.await(100, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, tasksDone.getCount());
        Shadows.shadowOf(GlobalContext.getBackgroundHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    /** Style name the settings keep for the display side after Apply. */
    static String appliedStyle() {
        return RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.hihonor.aod.theme_preferences", 0).getString("style_name", null);
    }

    /** Style name Apply wrote to Secure style_name. */
    static String secureStyle() {
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), "style_name");
    }

    /** Asserts the settings entry icon was written as a picture file. */
    static void assertEntryIconWritten() {
        Context context = RuntimeEnvironment.getApplication();
        String path = Settings.Secure.getString(context.getContentResolver(), "settings_aod_shortcut_icon");
        assertNotNull(path);
        assertEquals(true, new File(path).length() > 0);
    }

    /** Draws the activity's window into /tmp/styles-shots/name.png for a look. */
    static void screenshot(Activity activity, String name) throws IOException {
        Screenshot.save(activity.getWindow().getDecorView(), "/tmp/styles-shots/" + name + ".png");
    }
}
