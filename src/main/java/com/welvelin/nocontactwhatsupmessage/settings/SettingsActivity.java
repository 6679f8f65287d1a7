/*
 * Shows the settings screen. It sets the layout's toolbar as the action bar with the Up arrow and
 * home icon, then places a SettingsFragment in settingsContainer.
 */
package com.welvelin.nocontactwhatsupmessage.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * Hosts SettingsFragment under a toolbar with Up.
 */
public final class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, and replacing it again would discard that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContainer, new SettingsFragment())
                    .commit();
        }
    }
}
