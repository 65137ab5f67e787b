package app.attrs;

import app.analytics.FirebaseEventListener;
import app.inventory3.FeatureFlagClient;

import service.request.AppNavigator;
import service.request.BaseOAuthService;
import service.request.DeviceInfo;
import service.request.ReportService;

/**
 * Global static holders with no null checks or synchronization. Each getter returns null until its
 * setter has run, so the setters must run before any reader. Field names differ from their types,
 * for example accountSession holds a FeatureFlagClient.
 */
public abstract class ServiceLocator {
    public static BaseOAuthService appSettings;
    public static Preferences preferences;
    public static ReportService dataStore;
    public static FirebaseEventListener inventoryState;
    public static DeviceInfo deviceStatus;
    public static AppNavigator appNavigator;
    public static FeatureFlagClient accountSession;

    public static AppNavigator getAppNavigator() {
        return ServiceLocator.appNavigator;
    }

    public static DeviceInfo getDeviceStatus() {
        return ServiceLocator.deviceStatus;
    }

    public static FirebaseEventListener getInventoryState() {
        return ServiceLocator.inventoryState;
    }

    public static ReportService getDataStore() {
        return ServiceLocator.dataStore;
    }

    public static BaseOAuthService getAppSettings() {
        return ServiceLocator.appSettings;
    }

    public static Preferences getPreferences() {
        return ServiceLocator.preferences;
    }

    public static FeatureFlagClient getAccountSession() {
        return ServiceLocator.accountSession;
    }

    public static void setAppNavigator(AppNavigator appNavigator) {
        ServiceLocator.appNavigator = appNavigator;
    }

    public static void setAccountSession(FeatureFlagClient accountSession) {
        ServiceLocator.accountSession = accountSession;
    }

    public static void setDeviceStatus(DeviceInfo deviceStatus) {
        ServiceLocator.deviceStatus = deviceStatus;
    }

    public static void setInventoryState(FirebaseEventListener inventoryState) {
        ServiceLocator.inventoryState = inventoryState;
    }

    public static void setDataStore(ReportService dataStore) {
        ServiceLocator.dataStore = dataStore;
    }

    public static void setAppSettings(BaseOAuthService appSettings) {
        ServiceLocator.appSettings = appSettings;
    }

    public static void setPreferences(Preferences preferences) {
        ServiceLocator.preferences = preferences;
    }
}
