package app.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.InventoryApplication;
import com.bralenor.inventory.home.activity.HomeActivity;

import app.attrs.ServiceLocator;
import app.sync.AppLocator;
import app.util.StringUtils;

/**
 * Display the settings screen.
 */
public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        final Preference versionPref = findPreference(getString(R.string.prefs_key_application_version));
        // The version summary is a fixed string and is not read from the package.
        versionPref.setSummary("4.1.0-B112");

        // Remove the preference for debug category and debug info.
        PreferenceCategory debugPrefCategory = (PreferenceCategory)findPreference("prefs_debug_category");
        // The debug category is removed on every creation, so its preferences never show up in
        // this screen.
        getPreferenceScreen().removePreference(debugPrefCategory);
    }

    /**
     * Changes are only handled while the screen is visible. Registration in onResume and removal
     * in onPause must stay paired.
     */
    @Override
    public void onPause() {
        // Unregister preferences listener.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register preferences listener to detect changes.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // The key can be null, hence the null-safe comparison. Only the three listed keys trigger
        // any action.
        if(StringUtils.equalsNullSafe(key, getString(R.string.prefs_universal_environment))) {
            // Display the new value.
            final ListPreference pref = (ListPreference)findPreference(key);
            // This key must map to a ListPreference, or the cast fails.
            pref.setSummary(pref.getValue());
            // Ask the user to restart the app so the change takes effect.
            Toast.makeText(getActivity(), "Force kill the app and start again!", Toast.LENGTH_LONG).show();
        } else if(StringUtils.equalsNullSafe(key, getString(R.string.prefs_demo_mode))) {
            // Apply the demo mode preference to the session state.
            AppLocator.getSessionManager().getState().setDemoMode(ServiceLocator.getPreferences().isDemoMode());
            // Re-initialise all the modules.
            ((InventoryApplication) getActivity().getApplication()).initModules();
            // Jump back to the home activity.
            final Intent intent = new Intent(getActivity(), HomeActivity.class);
            // The session state is updated before the modules are re-initialised. CLEAR_TOP then
            // finishes every activity above an existing home instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if(StringUtils.equalsNullSafe(key, getString(R.string.prefs_firebase_config))) {
            // Ask the user to restart the app so the change takes effect.
            Toast.makeText(getActivity(), "Force kill the app and start again!", Toast.LENGTH_LONG).show();
        }
    }
}
