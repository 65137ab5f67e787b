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

    /**
     * The user signed in on this device, from the session.
     */
    default String getUserId() {
        return AppLocator.getSessionManager().getUser().getUserId();
    }
}
