/*
 * Read and write contract for app settings such as session, store, market, device id, demo and
 * full-inventory modes, analytics event id and failure timestamps. PreferencesImpl backs it with
 * SharedPreferences, and ServiceLocator hands the instance to the rest of the app.
 */
package app.attrs;

public interface Preferences {

    String getProcessingDate();

    boolean isDemoMode();

    void setSessionId(String sessionId);

    String getMarket();

    String getDeviceId();

    String getStoreId();

    long getLastActiveMqFailureTime();

    boolean isShowDeleteTip();

    void setDeviceId(String deviceId);

    void setFullInventoryNotShowAgain(boolean show);

    void setFullInventoryMode(boolean fullInventory);

    String getSessionId();

    void setStoreId(String storeId);

    void setAccessTokenFetchedTime(long accessTokenFetchedTime);

    boolean isFullInventoryNotShowAgain();

    void setMarket(String market);

    int getAnalyticsEventId();

    void setProcessingDate(String processingDate);

    void setShowDeleteTip(boolean showDeleteTip);

    void setRecommendUpdateUser();

    /**
     * Takes a version argument; in PreferencesImpl the result comes only from the stored flag.
     */
    boolean isRecommendUpdateUser(String version);

    void setAnalyticsEventId(int analyticsEventId);

    boolean isFullInventoryMode();

    long getAccessTokenFetchedTime();

    /**
     * Read-only here, like getLastActiveMqFailureTime, since this interface has no matching
     * setter.
     */
    long getLastNifiFailureTime();

    void setDemoMode(boolean demoMode);

    /**
     * The environment preference: "PROD", "QA", or the URL of a server to send requests to.
     */
    String getEnvironment();
}
