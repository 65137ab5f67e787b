/*
 * Process-wide registry holding one instance each of seven services: auth, preferences, report,
 * Firebase listener, device info, analytics and feature flags. Startup code registers each through
 * its setter, and other code fetches it through the matching getter. The fields are public, so
 * code can also assign them directly without the setters. Each setter replaces the previous
 * instance, and passing null clears it.
 */
package app.attrs;

import app.analytics.FirebaseEventListener;
import app.inventory3.FeatureFlagClient;

import service.request.BaseAnalyticsService;
import service.request.BaseOAuthService;
import service.request.DeviceInfo;
import service.request.ReportService;

/**
 * Global static holders with no null checks or synchronization. Each getter returns null until its
 * setter has run, so the setters must run before any reader.
 */
public abstract class ServiceLocator {
    public static BaseOAuthService authService;
    /**
     * Holds any Preferences implementation, such as the SharedPreferences-backed PreferencesImpl.
     */
    public static Preferences preferences;
    public static ReportService reportService;
    public static FirebaseEventListener firebaseListener;
    /**
     * Typed as the DeviceInfo interface, so DeviceStatus or any other implementation can be
     * registered.
     */
    public static DeviceInfo deviceStatus;
    public static BaseAnalyticsService analyticsService;
    public static FeatureFlagClient featureFlags;

    public static BaseAnalyticsService getAnalyticsService() {
        return ServiceLocator.analyticsService;
    }

    public static DeviceInfo getDeviceStatus() {
        return ServiceLocator.deviceStatus;
    }

    public static FirebaseEventListener getFirebaseListener() {
        return ServiceLocator.firebaseListener;
    }

    public static ReportService getReportService() {
        return ServiceLocator.reportService;
    }

    public static BaseOAuthService getAuthService() {
        return ServiceLocator.authService;
    }

    public static Preferences getPreferences() {
        return ServiceLocator.preferences;
    }

    public static FeatureFlagClient getFeatureFlags() {
        return ServiceLocator.featureFlags;
    }

    public static void setAnalyticsService(BaseAnalyticsService analyticsService) {
        ServiceLocator.analyticsService = analyticsService;
    }

    public static void setFeatureFlags(FeatureFlagClient featureFlags) {
        ServiceLocator.featureFlags = featureFlags;
    }

    public static void setDeviceStatus(DeviceInfo deviceStatus) {
        ServiceLocator.deviceStatus = deviceStatus;
    }

    public static void setFirebaseListener(FirebaseEventListener firebaseListener) {
        ServiceLocator.firebaseListener = firebaseListener;
    }

    public static void setReportService(ReportService reportService) {
        ServiceLocator.reportService = reportService;
    }

    public static void setAuthService(BaseOAuthService authService) {
        ServiceLocator.authService = authService;
    }

    public static void setPreferences(Preferences preferences) {
        ServiceLocator.preferences = preferences;
    }
}
