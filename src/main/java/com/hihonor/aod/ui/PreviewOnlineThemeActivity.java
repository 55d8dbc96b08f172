/*
 * Reuses the parent screen's onCreate, then empties the preference screen and hides three of its
 * views, leaving the rest of the parent's UI intact.
 */
package com.hihonor.aod.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;

/**
 * SwitchTimeStyle activity variant that hides the preference list, introduction and style list.
 */
public class PreviewOnlineThemeActivity extends SwitchTimeStyleActivity {
    private static final String TAG = "PreviewOnlineThemeActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HnLog.i(TAG, "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate so they find the content the parent set; any that are
        // missing are null and skipped by setViewGone.
        final View introduction = findViewById(R.id.introduction_text);
        final View recyclerView = findViewById(R.id.style_list);
        if (getPreferenceScreen() != null) {
            // Removes every preference, so the list has no entries even before it is hidden.
            getPreferenceScreen().removeAll();
        }
        setViewGone(findViewById(android.R.id.list));
        setViewGone(introduction);
        setViewGone(recyclerView);
    }

    private void setViewGone(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }
}
