package com.hihonor.aod;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = ZzResScratchTest.SPI.class)
public class ZzResScratchTest {
    @org.robolectric.annotation.Implements(android.view.PointerIcon.class)
    public static class SPI {
        @org.robolectric.annotation.Implementation
        protected static android.view.PointerIcon load(android.content.res.Resources r, int id) { return null; }
    }
    private void run(Class<? extends Activity> c, Intent i) {
        try {
            org.robolectric.android.controller.ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, i); ac.get().setTheme(R.style.AodToolbarTheme); ac.setup();
            System.out.println("SCRATCH OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("SCRATCH FAIL " + c.getSimpleName() + " " + t);
            Throwable r = t; while (r.getCause() != null) r = r.getCause();
            System.out.println("SCRATCH ROOT " + r);
            int n = 0; for (StackTraceElement e : r.getStackTrace()) { if (n++ > 25) break;
                if (e.getClassName().startsWith("com.hihonor")) System.out.println("SCRATCH   at " + e);
            }
        }
    }
    private Intent cat(int c, String name) {
        Intent i = new Intent();
        i.putExtra("Style_Category", c);
        i.putExtra("style_name", name);
        return i;
    }
    private void theme(String style, int type, int cat, boolean preview) {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            com.hihonor.aod.utils.GlobalContext.setContext(ctx);
            com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo info = null;
            for (com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo t : com.hihonor.aod.utils.ThemeParserUtils.getPresetThemeInfos(ctx)) {
                if (style.equals(t.getStyleName())) info = t;
            }
            android.view.ViewGroup v = com.hihonor.aod.utils.UiUtils.createThemeView(ctx, null, preview, info, false, false, true, false);
            com.hihonor.aod.framework.BitmapTransManager.updateViews(ctx, v, info, false, true, true);
            com.hihonor.aod.utils.UiUtils.updateDualClockSize(ctx, v, info);
            System.out.println("SCRATCH OK theme " + style + " " + v);
        } catch (Throwable t) {
            System.out.println("SCRATCH FAIL theme " + style + " " + t);
            Throwable r = t; while (r.getCause() != null) r = r.getCause();
            int n = 0; for (StackTraceElement e : r.getStackTrace()) { if (n++ > 25) break; if (e.getClassName().startsWith("com.hihonor")) System.out.println("SCRATCH   at " + e); }
        }
    }
    @Test
    public void themes() {
        theme("colorDigitalClock", 20, 4, false);
        theme("whiteAnalogClock", 1000, 3, false);
        theme("artStyleMondrianClock", 102, 1, true);
        theme("circleSignatureClock", 106, 2, true);
        theme("personalityPictureClock", 15, 5, true);
        theme("onlineClock", 13, 7, true);
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            System.out.println("SCRATCH single " + com.hihonor.keyguard.plugin.clock.factory.SingleClockFactory.getInstance(ctx).getSingleClockFactory(1));
            System.out.println("SCRATCH dual " + com.hihonor.keyguard.plugin.clock.factory.DualClockFactory.getInstance(ctx).getDualClockFactory(1, false));
        } catch (Throwable t) {
            System.out.println("SCRATCH FAIL keyguard " + t);
            Throwable r = t; while (r.getCause() != null) r = r.getCause();
            int n = 0; for (StackTraceElement e : r.getStackTrace()) { if (n++ > 25) break; if (e.getClassName().startsWith("com.hihonor")) System.out.println("SCRATCH   at " + e); }
        }
    }
    public void all() {
        run(com.hihonor.aod.ui.AODSettingsActivity.class, new Intent());
        run(com.hihonor.aod.ui.StyleListActivity.class, new Intent());
        run(com.hihonor.aod.ui.StandbySettingsActivity.class, new Intent());
        run(com.hihonor.aod.ui.StandbyDisplayModeActivity.class, new Intent());
        run(com.hihonor.aod.ui.DisplayModeActivity.class, new Intent());
        run(com.hihonor.aod.ui.SwitchTimeStyleActivity.class, cat(4, "colorDigitalClock"));
        run(com.hihonor.aod.ui.SwitchTimeStyleActivity.class, cat(3, "whiteAnalogClock"));
        run(com.hihonor.aod.ui.PreviewArtStyleActivity.class, cat(1, "artStyleMondrianClock"));
        run(com.hihonor.aod.ui.PreviewArtSignatureActivity.class, cat(2, "circleSignatureClock"));
        run(com.hihonor.aod.ui.PreviewPersonalityPictureActivity.class, cat(5, "personalityPictureClock"));
        run(com.hihonor.aod.ui.PreviewOnlineThemeActivity.class, cat(7, "onlineClock"));
        run(com.hihonor.aod.ui.ExtractColorActivity.class, new Intent());
        run(com.hihonor.aod.ui.clip.ClipImgActivity.class, new Intent());
    }
}
