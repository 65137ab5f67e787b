/*
 * Holds the signed-in session's values in memory: store, user, token, chosen items, forecast,
 * report data and enhanced items. Several accessors share one field: the user id sits behind four
 * getters, the chosen items behind three, and the useBites16Pc flag behind three. A change made
 * through one name therefore shows through all of them. The demo and all-items flags are kept in
 * the preferences, not in fields, and the location list is read from the stored inventory on each
 * call.
 */
package session;

import com.bralenor.ecommerce.inventory.dto.EnhancedItemDto;
import com.bralenor.ecommerce.inventory.dto.ForeCastedItemDto;
import com.bralenor.ecommerce.inventory.dto.QuantitySumsDto;
import com.bralenor.ecommerce.inventory.dto.ReportSummaryDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.attrs.ServiceLocator;
import auth.OAuthToken;
import storage.InventoryManager;

/**
 * The signed-in session: store and user, token, the items chosen for the count, the forecast and
 * its edits. The demo and all-items choices live in the preferences, so they outlast a session.
 */
public class SessionState {
    private String storeId;
    private String userId;
    private String sessionId;
    private String processingDate;
    private OAuthToken accessToken;
    /**
     * setItems and reset replace null with a new list, so this field never becomes null.
     */
    private List<String> items = new ArrayList<>();
    private Date orderConfirmation;
    /**
     * No setter is declared for this field, and reset leaves it unchanged.
     */
    private String expiryDate;
    /**
     * Null until a forecast is set.
     */
    private List<ForeCastedItemDto> forecastedItems;
    private QuantitySumsDto quantitySums;
    private ReportSummaryDto reportSummary;
    private boolean useBites16Pc;
    private List<EnhancedItemDto> enhancedItems = new ArrayList<>();

    /**
     * Drops everything the signed-in user brought: token, user, items, forecast and edits.
     */
    public void reset() {
        // storeId, sessionId and expiryDate survive a reset; only the user's data is cleared. The
        // demo and all-items preferences are not touched.
        userId = null;
        accessToken = null;
        processingDate = null;
        // Assigns new lists instead of clearing the old ones, so a list handed out earlier by
        // getItems keeps its contents.
        items = new ArrayList<>();
        orderConfirmation = null;
        forecastedItems = null;
        quantitySums = null;
        reportSummary = null;
        useBites16Pc = false;
        enhancedItems = new ArrayList<>();
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * Alias of getStoreId.
     */
    public String storeId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * getUserLoginId and getLoginId read the same field as getUserId, and setLoginId writes it, so
     * the login id and user id are always equal here.
     */
    public String getUserLoginId() {
        return userId;
    }

    public String getLoginId() {
        return userId;
    }

    public void setLoginId(String loginId) {
        this.userId = loginId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getProcessingDate() {
        return processingDate;
    }

    public void setProcessingDate(String processingDate) {
        this.processingDate = processingDate;
    }

    /**
     * The business day being counted: the processing date of the loaded inventory.
     */
    public String getBusinessDate() {
        // There is no separate business-date field, so setProcessingDate also sets this value.
        return processingDate;
    }

    public void saveOAuthToken(OAuthToken token) {
        this.accessToken = token;
    }

    public OAuthToken getAccessToken() {
        return accessToken;
    }

    public OAuthToken currentToken() {
        return accessToken;
    }

    /**
     * Gives the raw token string, or null when no token is saved.
     */
    public String accessToken() {
        return accessToken == null ? null : accessToken.getAccessToken();
    }

    public List<String> getItems() {
        return items;
    }

    public List<String> getSelectedItems() {
        return items;
    }

    public void setItems(List<String> items) {
        // A null argument becomes an empty list. A non-null list is kept as given rather than
        // copied, so the caller's later changes show here.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public boolean isAllItems() {
        // Read from the preferences on every call, so the value outlasts reset and later sessions.
        return ServiceLocator.getPreferences().isFullInventoryMode();
    }

    public void setAllItems(boolean allItems) {
        ServiceLocator.getPreferences().setFullInventoryMode(allItems);
    }

    /**
     * The count locations of the loaded inventory.
     */
    public List<String> getLocations() {
        // Queries the stored inventory through InventoryManager on every call, which needs
        // InventoryManager.context to be set.
        return InventoryManager.getInstance().getLocationNames();
    }

    public boolean isDemo() {
        // Alias of isDemoMode.
        return isDemoMode();
    }

    public boolean isDemoMode() {
        return ServiceLocator.getPreferences().isDemoMode();
    }

    public void setDemoMode(boolean demoMode) {
        ServiceLocator.getPreferences().setDemoMode(demoMode);
    }

    /**
     * When the last count was accepted, or null before that.
     */
    public Date getOrderConfirmation() {
        return orderConfirmation;
    }

    public void setOrderConfirmation(Date orderConfirmation) {
        this.orderConfirmation = orderConfirmation;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public List<ForeCastedItemDto> getForeCastedItems() {
        return forecastedItems;
    }

    public void setForecastedItems(List<ForeCastedItemDto> forecastedItems) {
        // Stores a copy, so later changes to the caller's list do not reach the session. Null
        // stays null.
        this.forecastedItems = forecastedItems == null ? null : new ArrayList<>(forecastedItems);
    }

    public QuantitySumsDto getQuantitySums() {
        return quantitySums;
    }

    public void setQuantitySums(QuantitySumsDto quantitySums) {
        this.quantitySums = quantitySums;
    }

    public ReportSummaryDto getReportSummary() {
        return reportSummary;
    }

    public void setReportSummary(ReportSummaryDto reportSummary) {
        this.reportSummary = reportSummary;
    }

    public void setUseBites16Pc(boolean useBites16Pc) {
        this.useBites16Pc = useBites16Pc;
    }

    public boolean isBites16PcStore() {
        // isBites16PcStore, usesBites16Pc and isBitesEnabled all return the same flag.
        return useBites16Pc;
    }

    public boolean usesBites16Pc() {
        return useBites16Pc;
    }

    public boolean isBitesEnabled() {
        return useBites16Pc;
    }

    /**
     * The items required today: the ones due for counting.
     */
    public List<String> reqItems() {
        // Returns the same list as getItems and getSelectedItems; no filtering by due date happens
        // here.
        return items;
    }

    public List<EnhancedItemDto> getEnhancedItems() {
        return enhancedItems;
    }

    public void setEnhancedItems(List<EnhancedItemDto> enhancedItems) {
        // The list is stored as given, so passing null makes getEnhancedItems return null until
        // the next reset.
        this.enhancedItems = enhancedItems;
    }
}
