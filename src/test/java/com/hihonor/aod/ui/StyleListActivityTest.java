/*
 * Opens the style list and checks that five category lists are filled from the preset XML. The
 * online theme list must stay hidden. A tap on the first digital clock must start
 * SwitchTimeStyleActivity with category 4.
 */
package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On StyleListActivity, the same lists from the preset theme XML.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class StyleListActivityTest {
    @Test
    public void listsFilledAndAnItemOpensItsPreview() throws Exception {
        StyleListActivity activity = Robolectric.buildActivity(StyleListActivity.class).setup().get();
        // Some sections are posted after creation, so 100 ms of looper time runs them before the
        // lists are read.
        Screens.settle();
        // Shoots the scroll view's child so the whole content is drawn, not only the visible part.
        Screens.shot(((ViewGroup) activity.findViewById(R.id.style_list_scroll_view)).getChildAt(0), "style_list");
        int[] lists = {R.id.recycler_view_art_style, R.id.recycler_view_art_signature, R.id.recycler_view_analog_clock,
                R.id.recycler_view_digit_clock, R.id.recycler_view_personality_picture};
        for (int list : lists) {
            assertTrue(((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount() > 0);
        }
        // Online themes are hidden in this list, as no online theme is applied here.
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_online_theme).getVisibility());

        ((RecyclerView) activity.findViewById(R.id.recycler_view_digit_clock)).getChildAt(0).performClick();
        // The digital clock list is category 4, which StyleBaseAdapterTest also routes to
        // SwitchTimeStyleActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwitchTimeStyleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("Style_Category", -1));
    }
}
