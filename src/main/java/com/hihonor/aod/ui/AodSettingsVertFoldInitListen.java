/*
 * Callbacks that fill in an inflated settings page, one per page type.
 */
package com.hihonor.aod.ui;

import android.view.View;

public interface AodSettingsVertFoldInitListen
{
    void initSubScreenView(View rootView);

    void initFullScreenView(View rootView);
}
