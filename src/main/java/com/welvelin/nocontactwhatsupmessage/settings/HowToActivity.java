/*
 * Shows the how-to screen: it inflates its view binding, makes the binding's root the content view
 * and installs its toolbar as the action bar with an up button. binding stays null until onCreate
 * sets it.
 */
package com.welvelin.nocontactwhatsupmessage.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

import databinding.ActivityHowToBinding;

public final class HowToActivity extends BaseActivity {

    public ActivityHowToBinding binding;

    public final ActivityHowToBinding getBinding() {
        return this.binding;
    }

    public final void setBinding(ActivityHowToBinding activityHowToBinding) {
        this.binding = activityHowToBinding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set before setContentView and the toolbar lookup, because both read
        // it through getBinding.
        setBinding(ActivityHowToBinding.inflate(getLayoutInflater()));
        setContentView(getBinding().getRoot());
        setSupportActionBar(getBinding().toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar may return null, so the up-button setup is guarded.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
    }
}
