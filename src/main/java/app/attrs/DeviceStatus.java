/*
 * Reports device state through DeviceInfo by querying the connectivity, audio and battery managers
 * passed to the constructor on every call, with nothing cached. Each method reads live values, so
 * results can change between calls.
 */
package app.attrs;

import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import app.util.StringUtils;
import service.request.DeviceInfo;

import java.util.Locale;

public class DeviceStatus implements DeviceInfo {
    public ConnectivityManager connectivityManager;
    public AudioManager audioManager;
    public BatteryManager batteryManager;


    public DeviceStatus(ConnectivityManager connectivityManager, AudioManager audioManager, BatteryManager batteryManager) {

        this.connectivityManager = connectivityManager;
        this.audioManager = audioManager;
        this.batteryManager = batteryManager;
    }

    @Override
    public boolean isConnected() {
        // getActiveNetworkInfo returns null when there is no active network, and that case yields
        // false.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public boolean isUsLocale() {
        // Only an exact match passes: a default locale of en_GB or a bare English locale returns
        // false.
        return Locale.getDefault().equals(Locale.US);
    }

    @Override
    public String getNetworkType() {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Stays "None" when there is no active network or its type name is empty; otherwise it
        // becomes the manager's name, for example "WIFI".
        String networkType = "None";
        if (activeNetwork != null && !StringUtils.isEmpty(activeNetwork.getTypeName())) {
            networkType = activeNetwork.getTypeName();
        }
        return networkType;
    }

    @Override
    public String getBatteryLevel() {
        // The capacity property is an integer percentage turned to text, for example 57 becomes
        // "57".
        return String.valueOf(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }
}
