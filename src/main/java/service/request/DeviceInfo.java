package service.request;

import app.sync.AppLocator;

/**
 * What the app asks of the device: network, locale and battery.
 */
public interface DeviceInfo {

    boolean isConnected();

    boolean isUsLocale();

    String getNetworkType();

    String getBatteryLevel();

    // Callers name the connectivity check in several ways; each is isConnected.
    default boolean isOnline() {
        return isConnected();
    }

    default boolean isReady() {
        return isConnected();
    }

    default boolean isNetworkAvailable() {
        return isConnected();
    }

    /**
     * The user signed in on this device, from the session.
     */
    default String getUserId() {
        return AppLocator.getSessionManager().getUser().getUserId();
    }
}
