/*
 * Stores each app setting under its own SharedPreferences key. Every write opens a separate editor
 * and calls apply(), which updates memory at once and writes to disk in the background. Getters
 * fall back to fixed defaults when a key was never written: an empty string for most text values,
 * null for the market, "PROD" for the environment, false for flags and 0 for numbers.
 */
package app.attrs;

import android.content.SharedPreferences;

import app.util.StringUtils;

public class PreferencesImpl implements Preferences {

  public SharedPreferences sharedPreferences;

  public PreferencesImpl(SharedPreferences sharedPreferences) {
    this.sharedPreferences = sharedPreferences;
  }

  /**
   * Helper writers used by several setters; each opens its own editor, so two calls are two
   * separate applies.
   */
  public final void putString(String key, String value) {
    sharedPreferences.edit().putString(key, value).apply();
  }

  public final void putInt(String key, int value) {
    sharedPreferences.edit().putInt(key, value).apply();
  }

  public final void putBoolean(String key, boolean value) {
    sharedPreferences.edit().putBoolean(key, value).apply();
  }

  /**
   * Acts only when the stored version differs from the given one: it saves the new version, then
   * clears "prefs_whats_new_users" in a second, separate edit, so the two writes are not atomic
   * together.
   */
  public void updateAppVersion(String version) {
    if (!StringUtils.equalsNullSafe(sharedPreferences.getString("prefs_app_version", ""), version)) {
      sharedPreferences.edit().putString("prefs_app_version", version).apply();
      sharedPreferences.edit().remove("prefs_whats_new_users").apply();
    }
  }

  @Override
  public String getProcessingDate() {
    return sharedPreferences.getString("prefs_processing_date", "");
  }

  @Override
  public boolean isDemoMode() {
    return sharedPreferences.getBoolean("prefs_demo_mode", false);
  }

  @Override
  public void setSessionId(String sessionId) {
    sharedPreferences.edit().putString("prefs_session_id", sessionId).apply();
  }

  @Override
  public String getMarket() {
    // Unlike the other text getters, this one defaults to null, so callers must handle a missing
    // market.
    return sharedPreferences.getString("prefs_market", null);
  }

  @Override
  public String getDeviceId() {
    return sharedPreferences.getString("prefs_device_id", "");
  }

  @Override
  public String getStoreId() {
    return sharedPreferences.getString("prefs_store_id", "");
  }

  @Override
  public long getLastActiveMqFailureTime() {
    // Returns 0 when no failure time was ever stored; this class has no setter for the key.
    return sharedPreferences.getLong("prefs_last_active_mq_failure_time", 0);
  }

  @Override
  public boolean isShowDeleteTip() {
    // False until setShowDeleteTip(true) is called.
    return sharedPreferences.getBoolean("prefs_show_delete_tip", false);
  }

  @Override
  public void setDeviceId(String deviceId) {
    putString("prefs_device_id", deviceId);
  }

  @Override
  public void setFullInventoryNotShowAgain(boolean show) {
    putBoolean("prefs_full_inventory_not_show_again", show);
  }

  @Override
  public void setFullInventoryMode(boolean fullInventory) {
    putBoolean("prefs_full_inventory_mode", fullInventory);
  }

  @Override
  public String getSessionId() {
    return sharedPreferences.getString("prefs_session_id", "");
  }

  @Override
  public void setStoreId(String storeId) {
    // The current id is read before it is overwritten so it can be kept as the previous value.
    String oldStoreId = getStoreId();
    // For example, if old is "12" and new is "34", prefs_old_store_id becomes "12" and
    // prefs_store_id becomes "34"; a blank old id leaves prefs_old_store_id unchanged.
    if (StringUtils.isNotBlank(oldStoreId)) {
      sharedPreferences.edit().putString("prefs_old_store_id", oldStoreId).apply();
    }
    sharedPreferences.edit().putString("prefs_store_id", storeId).apply();
  }

  @Override
  public void setAccessTokenFetchedTime(long accessTokenFetchedTime) {
    sharedPreferences.edit().putLong("prefs_access_token_fetched_time", accessTokenFetchedTime).apply();
  }

  @Override
  public boolean isFullInventoryNotShowAgain() {
    return sharedPreferences.getBoolean("prefs_full_inventory_not_show_again", false);
  }

  @Override
  public void setMarket(String market) {
    putString("prefs_market", market);
  }

  @Override
  public int getAnalyticsEventId() {
    return sharedPreferences.getInt("prefs_analytics_event_id", 0);
  }

  @Override
  public void setProcessingDate(String processingDate) {
    putString("prefs_processing_date", processingDate);
  }

  @Override
  public void setShowDeleteTip(boolean showDeleteTip) {
    putBoolean("prefs_show_delete_tip", showDeleteTip);
  }

  @Override
  public void setRecommendUpdateUser() {
    // Only ever stores true; nothing here sets the flag back to false.
    putBoolean("pref_recommend_update_user", true);
  }

  @Override
  public boolean isRecommendUpdateUser(String version) {
    // Reads the same flag that setRecommendUpdateUser sets, defaulting to false.
    return sharedPreferences.getBoolean("pref_recommend_update_user", false);
  }

  @Override
  public void setAnalyticsEventId(int analyticsEventId) {
    putInt("prefs_analytics_event_id", analyticsEventId);
  }

  @Override
  public boolean isFullInventoryMode() {
    return sharedPreferences.getBoolean("prefs_full_inventory_mode", false);
  }

  @Override
  public long getAccessTokenFetchedTime() {
    return sharedPreferences.getLong("prefs_access_token_fetched_time", 0);
  }

  @Override
  public long getLastNifiFailureTime() {
    // Also defaults to 0 when never written, with no setter here.
    return sharedPreferences.getLong("prefs_last_nifi_failure_time", 0);
  }

  @Override
  public void setDemoMode(boolean demoMode) {
    putBoolean("prefs_demo_mode", demoMode);
  }

  @Override
  public String getEnvironment() {
    // Falls back to "PROD" when no environment was ever stored.
    return sharedPreferences.getString("prefs_universal_environment", "PROD");
  }
}
