/*
 * Builds the analytics LogEventDto objects for user actions such as login, product navigation,
 * keyboard presses, page loads, errors, feedback and inventory submits. Each factory fills an
 * ordered value list through ValueBuilder and passes it, with an action and a category, to
 * createEvent. It then sets extra fields such as location, product, verbatim or error info on the
 * result. Some values are read from shared app state each time: the user id from ServiceLocator's
 * device status, the counted locations from the session state, and the submit values from the
 * content sync task. createEvent sets only action, category and values, and toLogString renders a
 * filled event as one comma-separated line.
 */
package app.analytics;

import android.os.Build;
import android.text.TextUtils;

import com.bralenor.ecommerce.inventory.dto.ErrorInfoDto;
import com.bralenor.ecommerce.inventory.dto.LogEventDto;
import com.bralenor.ecommerce.inventory.dto.UnitEventDto;
import com.bralenor.inventory.protocol.model.Inventory;
import com.bralenor.inventory.protocol.model.InventoryLocation;

import app.attrs.ServiceLocator;
import app.dough.KeyboardKey;
import app.sync.AppLocator;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import content.ContentSyncTask;
import storage.InventoryManager;

public abstract class EventFactory {

    /**
     * Values in order: user id, comma-joined locations, OS release, device model, then submit
     * text. The session state and sync task must already exist, because both are read here.
     */
    public static LogEventDto loginEvent() {
        return EventFactory.createEvent(
                "Log In",
                "",
                new ValueBuilder()
                        .add(ServiceLocator.getDeviceStatus().getUserId())
                        .add(locationsText())
                        .add(Build.VERSION.RELEASE)
                        .add(Build.MODEL)
                        .add(submitValuesText())
        );
    }

    /**
     * The caller chooses the category, and the only value is the current user id.
     */
    public static LogEventDto logoutEvent(String category) {
        return EventFactory.createEvent(
                "Log Out",
                category,
                new ValueBuilder()
                        .add(ServiceLocator.getDeviceStatus().getUserId())
        );
    }

    /**
     * A null builder leaves values null, so the details live only in ErrorInfoDto; toLogString and
     * the Firebase listener expand it into type, code and description.
     */
    public static LogEventDto errorEvent(String errorType, int errorCode, String description) {
        LogEventDto event = EventFactory.createEvent("Error", "", null);
        event.setErrorInfo(new ErrorInfoDto(errorType, errorCode, description));
        return event;
    }

    /**
     * The first value is left blank, so code and text are always the second and third values.
     */
    public static LogEventDto bugReportEvent(String code, String text) {
        return EventFactory.createEvent(
                "Bug report",
                "",
                new ValueBuilder()
                        .add("")
                        .add(code)
                        .add(text)
        );
    }

    /**
     * The free text goes to verbatim rather than values, so the value list holds only category,
     * tokens and rating, in that order.
     */
    public static LogEventDto feedbackEvent(String category, String tokens, String text, String rating) {
        LogEventDto event = EventFactory.createEvent(
                "Feedback",
                "",
                new ValueBuilder()
                        .add(category)
                        .add(tokens)
                        .add(rating)
        );
        event.setVerbatim(text);
        return event;
    }

    public static LogEventDto previousEvent(String location, String category, String units, String name) {
        return productEvent("previous", location, category, units, name);
    }

    public static LogEventDto nextEvent(String location, String category, String units, String name) {
        return productEvent("next", location, category, units, name);
    }

    /**
     * The category argument ends up in the product field, while the event category is always
     * "Product". The location is stored twice: as the third value and as the location field.
     */
    public static LogEventDto productEvent(String action, String location, String category, String units, String name) {
        LogEventDto event = EventFactory.createEvent(
                action,
                "Product",
                new ValueBuilder()
                        .add(units)
                        .add(name)
                        .add(location)
        );

        event.setLocation(location);
        event.setProduct(category);

        return event;
    }

    /**
     * The inventory's code becomes the product, and its count location code becomes the location.
     * Inventory must be non-null.
     */
    public static LogEventDto productClickEvent(Inventory inventory) {
        LogEventDto event = EventFactory.createEvent(
                "Click",
                "Product",
                new ValueBuilder()
                        .add(inventory.getInventoryCode())
                        .add(inventory.getInventoryName())
                        .add(inventory.getCountLocationCode())
        );

        event.setLocation(inventory.getCountLocationCode());
        event.setProduct(inventory.getInventoryCode());

        return event;
    }

    public static LogEventDto navigationEvent(String verbatim, String location) {
        return EventFactory.createEvent(
                "Click",
                "Navigation",
                new ValueBuilder()
                        .add(verbatim)
                        .add(location)
        );
    }

    public static LogEventDto backEvent() {
        return EventFactory.createEvent(
                "Click",
                "Navigation",
                new ValueBuilder()
                        .add("Android Back")
        );
    }

    /**
     * Keys of type 0 yield null, which EventLogger.publish drops. Otherwise a long press logs
     * "Long Click" instead of "Click", and inventory must be non-null because its codes are read.
     */
    public static LogEventDto keyEvent(KeyboardKey key, Inventory inventory, String verbatim, String values, boolean longPress) {
        if (key.getType() == 0) {
            return null;
        }

        LogEventDto event = EventFactory.createEvent(
                longPress ? "Long Click" : "Click",
                "Keyboard",
                new ValueBuilder()
                        .add(key.getLabel())
                        .add(values)
        );

        event.setLocation(inventory.getCountLocationCode());
        event.setProduct(inventory.getInventoryCode());
        event.setVerbatim(verbatim);

        return event;
    }

    /**
     * The quantity is stored as text, e.g. 5 becomes the value "5".
     */
    public static LogEventDto excessiveVarianceEvent(int varianceQuantity) {
        return EventFactory.createEvent(
                "Excessive Variance",
                "",
                new ValueBuilder()
                        .add(String.valueOf(varianceQuantity))
        );
    }

    public static LogEventDto locationEvent(InventoryLocation location) {
        LogEventDto event = EventFactory.createEvent(
                "Click",
                "Location",
                new ValueBuilder()
                        .add(location.getCode())
                        .add(location.getDescription())
        );

        event.setLocation(location.getCode());
        return event;
    }

    /**
     * createEvent gets an empty builder, and its values are then replaced by the caller's list.
     * The category carries the joined submit text and the location carries the joined location
     * list.
     */
    public static LogEventDto inventorySubmitEvent(List<String> submitValues) {
        LogEventDto event = EventFactory.createEvent(
                "Inventory Submit",
                submitValuesText(),
                new ValueBuilder()
        );

        event.setValues(submitValues);
        event.setLocation(locationsText());
        return event;
    }

    public static LogEventDto inventoryTypeChangeEvent(String values) {
        return EventFactory.createEvent(
                "Inventory type change",
                "",
                new ValueBuilder()
                        .add(values)
                        .add("select")
        );
    }

    /**
     * Gives two values, or three when the "Don't show again" choice was set.
     */
    public static LogEventDto inventoryTypeChangeAll(boolean hideDialogUp) {
        ValueBuilder builder = new ValueBuilder().add("All items").add("Confirm");

        if (hideDialogUp) {
            builder.add("Don't show again");
        }

        return EventFactory.createEvent("Inventory type change", "", builder);
    }

    /**
     * Passes blank items and submitters, which are used only for the "Item List" page.
     */
    public static LogEventDto pageLoadEvent(String name) {
        return pageLoadEventWithItems(name, "", "");
    }

    public static LogEventDto pageLoadEventWithItems(String name, String items, String submitters) {
        // A null or blank page name gives no event, and publish ignores the null.
        if (StringUtils.isBlank(name)) {
            return null;
        }

        ValueBuilder builder = new ValueBuilder();
        builder.add(name);

        // Only the "Item List" page gets the item and submitter values, giving three values
        // instead of one.
        if (StringUtils.equalsNullSafe(name, "Item List")) {
            builder.add(items);
            builder.add(submitters);
        }

        return EventFactory.createEvent("Page Load", "", builder);
    }

    public static LogEventDto infoEvent(String value) {
        return EventFactory.createEvent("Info", "Message",
                new ValueBuilder()
                        .add(value)
        );
    }

    /**
     * Prefers the list: ["A","B"] gives "A,B". A null or empty list falls back to the task's plain
     * submit text.
     */
    public static String submitValuesText() {
        ContentSyncTask task = InventoryManager.getContentSyncTask();

        List<String> values = task.getSubmitValues();

        if (values != null && !values.isEmpty()) {
            return TextUtils.join(",", values);
        }

        return task.getSubmitText();
    }

    /**
     * Joins the session's locations with commas, e.g. ["L1","L2"] gives "L1,L2". It returns ""
     * when the list is null or empty.
     */
    public static String locationsText() {
        List<String> locations = AppLocator.getSessionManager().getInventoryState().getLocations();

        if (locations != null && !locations.isEmpty()) {
            return TextUtils.join(",", locations);
        }

        return "";
    }

    /**
     * Shared by every factory here. It sets only action, category and values, and
     * EventLogger.publish adds the time, device and session fields later.
     */
    public static LogEventDto createEvent(
            String action,
            String category,
            ValueBuilder builder
    ) {
        LogEventDto event = new LogEventDto();
        event.setAction(action);
        event.setCategory(category);
        // Events without a builder, such as errorEvent, keep values null instead of an empty list.
        event.setValues(builder != null ? builder.build() : null);

        return event;
    }

    /**
     * Every field passes through %s, so a missing field prints as "null". The units and values
     * lists print in List form, e.g. "[a, b]", so the line's comma count changes with their
     * contents.
     */
    public static String toLogString(LogEventDto event) {
        ErrorInfoDto errorInfo = event.getErrorInfo();
        String timeStampLocal = event.getTimeStampLocal();
        String timeStampUTC = event.getTimeStampUTC();
        String deviceId = event.getDeviceId();
        String businessDate = event.getBusinessDate();
        String storeId = event.getStoreId();
        String sessionId = event.getSessionId();
        Integer eventId = event.getEventId();
        String userLoginId = event.getUserLoginId();
        String networkType = event.getNetworkType();
        String language = event.getLanguage();
        String action = event.getAction();
        String category = event.getCategory();
        String verbatim = event.getVerbatim();
        String location = event.getLocation();
        String product = event.getProduct();
        List<UnitEventDto> units = event.getUnits();
        String error = "";

        // With error info present, the error field holds three comma-separated parts; without it,
        // the field is an empty string between two commas.
        if (errorInfo != null) {
            error = String.format(
                    "%s,%s,%s",
                    errorInfo.getErrorType(),
                    errorInfo.getErrorCode(),
                    errorInfo.getErrorDescription()
            );
        }

        return String.format(
                "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                timeStampLocal,
                timeStampUTC,
                deviceId,
                businessDate,
                storeId,
                sessionId,
                eventId,
                userLoginId,
                networkType,
                language,
                action,
                category,
                verbatim,
                location,
                product,
                units,
                error,
                event.getValues()
        );
    }

    /**
     * Collects values in insertion order and accepts nulls. Listeners rely on this order, since
     * Firebase numbers the values from 1.
     */
    public static class ValueBuilder {
        public List<String> values = new ArrayList<>();

        public ValueBuilder add(String value) {
            values.add(value);
            return this;
        }

        /**
         * Returns the builder's own list, so values added to the builder after build also show up
         * in the event.
         */
        public List<String> build() {
            return values;
        }
    }
}
