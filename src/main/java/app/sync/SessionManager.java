package app.sync;

import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.attrs.Preferences;
import app.attrs.ServiceLocator;
import app.util.StringUtils;
import auth.OAuthToken;
import session.SessionState;

/**
 * The signed-in session and the settings it runs under: store, market, device, environment and
 * the addresses of the back-end services.
 *
 * <p>The environment preference selects the servers: "PROD" (the default) or "QA". A value that
 * is a URL instead, such as "http://127.0.0.1:8089/", sends every request to that server, keeping
 * each request's path ({@link #resolveUrl}).
 */
public class SessionManager {
    private static final String HOST = "https://www.storefront.example/";
    private static final String QA_HOST = "https://www-retail-globalapps.storefront.example/";

    private final SessionState state = new SessionState();

    public Preferences getPreferences() {
        return ServiceLocator.getPreferences();
    }

    /**
     * Picks up the stored store and makes sure the device has an id.
     */
    public void start() {
        Preferences preferences = getPreferences();
        if (StringUtils.isBlank(preferences.getDeviceId())) {
            preferences.setDeviceId(UUID.randomUUID().toString());
        }
        state.setStoreId(preferences.getStoreId());
        state.setSessionId(preferences.getSessionId());
    }

    public SessionState getInventoryState() {
        return state;
    }

    public SessionState getState() {
        return state;
    }

    public SessionState getForecastData() {
        return state;
    }

    public SessionState getUser() {
        return state;
    }

    public SessionState currentStore() {
        return state;
    }

    public SessionState session() {
        return state;
    }

    public SessionState tokenProvider() {
        return state;
    }

    public SessionState settings() {
        return state;
    }

    public SessionState getStoreSettings() {
        return state;
    }

    /**
     * A session is active from the moment a token is stored until it is cleared.
     */
    public boolean isActive() {
        return state.getAccessToken() != null;
    }

    public boolean isSessionActive() {
        return isActive();
    }

    /**
     * An active session times out when its token has expired.
     */
    public boolean isTimedOut() {
        OAuthToken token = state.getAccessToken();
        if (token == null || token.getExpiresIn() <= 0) {
            return false;
        }
        long age = System.currentTimeMillis() - getPreferences().getAccessTokenFetchedTime();
        return age >= token.getExpiresIn() * 1000L;
    }

    /**
     * Starts a new session: what the previous user left is dropped and a new session id is made.
     */
    public void clearSession() {
        state.reset();
        String sessionId = UUID.randomUUID().toString();
        getPreferences().setSessionId(sessionId);
        state.setSessionId(sessionId);
    }

    public void clear() {
        state.reset();
    }

    public void endSession() {
        state.reset();
    }

    public void resetSession() {
        state.reset();
    }

    /**
     * Continues the count of an earlier session under its id.
     */
    public void restore(String sessionId) {
        state.setSessionId(sessionId);
    }

    public String getStoreNumber() {
        return getPreferences().getStoreId();
    }

    public void setStoreNumber(String storeNumber) {
        getPreferences().setStoreId(storeNumber);
    }

    public String getStoreId() {
        return getPreferences().getStoreId();
    }

    public String getMarketId() {
        return getPreferences().getMarket();
    }

    public void setMarketId(String marketId) {
        getPreferences().setMarket(marketId);
    }

    public String getMarket() {
        return getPreferences().getMarket();
    }

    public String getDeviceId() {
        return getPreferences().getDeviceId();
    }

    /**
     * Numbers the events of this device, one after the other.
     */
    public synchronized Integer getEventId() {
        int eventId = getPreferences().getAnalyticsEventId() + 1;
        getPreferences().setAnalyticsEventId(eventId);
        return eventId;
    }

    public String getUserAgent() {
        return "Inventory/4.1.0-B112 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public String userAgent() {
        return getUserAgent();
    }

    public Map<String, String> extraHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (StringUtils.isNotBlank(getMarket())) {
            headers.put("DPZ-Market", getMarket());
        }
        return headers;
    }

    public boolean isProduction() {
        return !"QA".equals(getPreferences().getEnvironment());
    }

    private String host() {
        return isProduction() ? HOST : QA_HOST;
    }

    /** Root of the inventory-count service. */
    public String baseUrl() {
        return host() + "api/";
    }

    /** Root of the forecast and analytics services. */
    public String getServicesUrl() {
        return host() + "api/";
    }

    /** Root of the sign-in service until the auth config names one. */
    public String getAuthUrl() {
        return host() + "api/auth-proxy-service/";
    }

    public String getHelpUrl() {
        return host() + "scc-tracker/" + Uri.encode(StringUtils.isBlank(state.getStoreId()) ? "" : state.getStoreId());
    }

    public String getGlobalConfigFileName() {
        return "global-config.json";
    }

    /** The market's key of the feature-flag service. */
    public String getMarketKey() {
        return "mob-inventory-" + (getMarket() == null ? "default" : getMarket().toLowerCase());
    }

    public String getUserKey() {
        return getDeviceId();
    }

    public String getScope() {
        return "inventory";
    }

    /** The app's client credential for the sign-in service (Basic). */
    public String getAuthorization() {
        return Base64.encodeToString("inventory-android:".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Where the environment preference names a server by URL, the given URL with its scheme, host
     * and port replaced by that server's; otherwise the URL unchanged.
     */
    public String resolveUrl(String url) {
        String environment = getPreferences().getEnvironment();
        if (environment == null || !environment.startsWith("http")) {
            return url;
        }
        Uri server = Uri.parse(environment);
        Uri target = Uri.parse(url);
        return target.buildUpon().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority()).build().toString();
    }
}
