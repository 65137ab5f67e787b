/*
 * Shows the settings screen by adding a SettingsFragment to its container on first creation. It
 * skips the base session check, ignores session timeouts and reports "Settings" as its screen
 * name.
 */
package com.bralenor.inventory.home.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.common.BaseActivity;

import app.screens.SettingsFragment;

public class SettingActivity extends BaseActivity {

    @Override
    public boolean shouldCheckSession() {
        return false;
    }

    @Override
    public void onSessionTimeout() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding it again would duplicate it.
        if(savedInstanceState==null)
        {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.settings_fragment_container,new SettingsFragment(),SettingsFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }
}
