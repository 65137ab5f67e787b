package storage;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bralenor.ecommerce.inventory.dto.InventoryItemDto;
import com.bralenor.inventory.protocol.model.Inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.data.CursorQuery;
import app.inventory.units.InventoryQuantities;
import content.ContentSyncTask;
import payload.EventPayload;

import static storage.InventoryContract.*;

/**
 * The inventory of the signed-in store, kept on the device through the inventory content provider:
 * the loaded items, their counts, and which count frequencies the count covers (the current
 * {@link ContentSyncTask}).
 */
public class InventoryManager {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private static InventoryManager instance;
    private static ContentSyncTask contentSyncTask;
    /** The columns of an item row (a null projection would take the location totals too). */
    private static final String[] ITEM_COLUMNS = {ID, TITLE, PRODUCT_CODE, VENDOR_NAME, ITEM_CODE, LOCATION_CODE,
            LOCATION_NAME, COUNT_FREQUENCY, COUNT_UNIT, ORDER_UNIT, PORTION_UNIT, COUNT_UNIT_QUANTITY,
            ORDER_UNIT_QUANTITY, PORTION_UNIT_QUANTITY, UPDATED_UNITS, MODIFIED, COUNTED};

    public static synchronized InventoryManager getInstance() {
        if (instance == null) {
            instance = new InventoryManager();
        }
        return instance;
    }

    /** Runs the first sync, at start-up. */
    public static void startSync(ContentSyncTask task) {
        sync(task);
    }

    /** Makes the task's frequencies the ones counted, and refreshes what shows them. */
    public static void sync(ContentSyncTask task) {
        contentSyncTask = task;
        task.run();
    }

    public static ContentSyncTask getContentSyncTask() {
        return contentSyncTask;
    }

    private static ContentResolver resolver() {
        return context.getContentResolver();
    }

    /** A selection limiting rows to the counted frequencies, or null for all of them. */
    private static String frequencySelection(List<String> frequencies) {
        if (frequencies == null || frequencies.isEmpty()) {
            return null;
        }
        return COUNT_FREQUENCY + " IN (" + TextUtils.join(",", Collections.nCopies(frequencies.size(), "?")) + ")";
    }

    private static List<String> countedFrequencies() {
        return contentSyncTask == null ? null : contentSyncTask.getSubmitValues();
    }

    private static String and(String first, String second) {
        return first == null ? second : second == null ? first : first + " AND " + second;
    }

    private static String[] args(List<String> first, String... rest) {
        List<String> all = new ArrayList<>();
        if (first != null) {
            all.addAll(first);
        }
        all.addAll(Arrays.asList(rest));
        return all.toArray(new String[0]);
    }

    /** Count locations of the counted frequencies, with their item and counted totals. */
    public CursorQuery getLocationsQuery() {
        List<String> frequencies = countedFrequencies();
        return new CursorQuery(LOCATIONS_URI,
                new String[]{ID, LOCATION_NAME, LOCATION_CODE, ITEM_COUNT, COUNTED_COUNT},
                frequencySelection(frequencies), args(frequencies), LOCATION_CODE + ", " + LOCATION_NAME);
    }

    /** Items of one location, of the counted frequencies. */
    public CursorQuery getInventoryQuery(String locationName) {
        List<String> frequencies = countedFrequencies();
        return new CursorQuery(INVENTORY_URI, ITEM_COLUMNS,
                and(LOCATION_NAME + " = ?", frequencySelection(frequencies)),
                args(Collections.singletonList(locationName), frequencies == null ? new String[0] : frequencies.toArray(new String[0])),
                TITLE + ", " + ID);
    }

    /** Replaces nothing: the items are added to those stored. */
    public void setInventoryItems(List<InventoryItemDto> items) {
        if (items == null) {
            return;
        }
        List<ContentValues> rows = new ArrayList<>();
        for (InventoryItemDto item : items) {
            ContentValues values = new ContentValues();
            values.put(TITLE, item.getInventoryName());
            values.put(PRODUCT_CODE, item.getInventoryCode());
            values.put(VENDOR_NAME, item.getVendorCode());
            values.put(ITEM_CODE, item.getItemCode());
            values.put(LOCATION_CODE, item.getCountLocationCode());
            values.put(LOCATION_NAME, item.getCountLocationDescription());
            values.put(COUNT_FREQUENCY, item.getCountTypeDescription());
            values.put(COUNT_UNIT, item.getCountUnit());
            values.put(ORDER_UNIT, item.getOrderUnit());
            values.put(PORTION_UNIT, item.getPortionUnit());
            rows.add(values);
        }
        resolver().bulkInsert(INVENTORY_URI, rows.toArray(new ContentValues[0]));
    }

    public void clear() {
        resolver().delete(INVENTORY_URI, null, null);
    }

    /** Starts a new count: every count and change is dropped. */
    public void start() {
        ContentValues values = new ContentValues();
        values.putNull(COUNT_UNIT_QUANTITY);
        values.putNull(ORDER_UNIT_QUANTITY);
        values.putNull(PORTION_UNIT_QUANTITY);
        values.putNull(UPDATED_UNITS);
        values.put(MODIFIED, 0);
        values.put(COUNTED, 0);
        resolver().update(INVENTORY_URI, values, null, null);
    }

    /**
     * Stores the item's count. An item without quantities (a cleared entry) is stored as not
     * counted; any save marks the item as changed since the last submit.
     */
    public void saveInventory(Inventory inventory) {
        boolean counted = InventoryQuantities.hasQuantities(inventory);
        ContentValues values = new ContentValues();
        if (counted) {
            values.put(COUNT_UNIT_QUANTITY, inventory.getCountUnitQty());
            values.put(ORDER_UNIT_QUANTITY, inventory.getOrderUnitQty());
            values.put(PORTION_UNIT_QUANTITY, inventory.getPortionUnitQty());
        } else {
            values.putNull(COUNT_UNIT_QUANTITY);
            values.putNull(ORDER_UNIT_QUANTITY);
            values.putNull(PORTION_UNIT_QUANTITY);
        }
        List<String> units = inventory.getUpdatedUnits();
        values.put(UPDATED_UNITS, units == null ? null : TextUtils.join(",", units));
        values.put(COUNTED, counted ? 1 : 0);
        values.put(MODIFIED, 1);
        if (inventory.getId() > 0) {
            resolver().update(INVENTORY_URI, values, ID + " = ?", new String[]{String.valueOf(inventory.getId())});
        } else {
            resolver().update(INVENTORY_URI, values, PRODUCT_CODE + " = ? AND " + LOCATION_CODE + " = ?",
                    new String[]{inventory.getInventoryCode(), inventory.getCountLocationCode()});
        }
        // The location totals are read under their own URI, which a change of the table does not
        // reach on every host (Robolectric notifies only the URI and its descendants).
        resolver().notifyChange(LOCATIONS_URI, null);
    }

    /** Items with a count. */
    public int getCount() {
        return count(COUNTED + " = 1", null);
    }

    /** Items with a count stored from an earlier sign-in, which a new load must not replace. */
    public int countFrequencyDue() {
        return getCount();
    }

    public Collection<InventoryItemDto> getCountedItems() {
        List<InventoryItemDto> items = new ArrayList<>();
        for (Inventory inventory : query(COUNTED + " = 1", null)) {
            items.add(toItemDto(inventory));
        }
        return items;
    }

    /** All stored items with their counts, as sent to the server. */
    public List<InventoryItemDto> getInventoryItems() {
        List<InventoryItemDto> items = new ArrayList<>();
        for (Inventory inventory : query(null, null)) {
            items.add(toItemDto(inventory));
        }
        return items;
    }

    /** The server accepted the counts of these items. */
    public void markSent(List<String> inventoryCodes) {
        ContentValues values = new ContentValues();
        values.put(MODIFIED, 0);
        for (String code : inventoryCodes) {
            resolver().update(INVENTORY_URI, values, PRODUCT_CODE + " = ?", new String[]{code});
        }
    }

    /** The user accepted the counts the server found excessive: they stand as sent. */
    public void commitCounts() {
        List<String> codes = new ArrayList<>();
        for (InventoryItemDto item : getCountedItems()) {
            codes.add(item.getInventoryCode());
        }
        markSent(codes);
    }

    public List<Inventory> itemsFor(List<String> inventoryCodes) {
        List<Inventory> items = new ArrayList<>();
        for (String code : inventoryCodes) {
            items.addAll(query(PRODUCT_CODE + " = ?", new String[]{code}));
        }
        return items;
    }

    public List<String> getLocationNames() {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = resolver().query(LOCATIONS_URI, new String[]{LOCATION_NAME}, null, null, LOCATION_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /** Changed items of the given frequencies (all items for null). */
    public int modifiedCount(List<String> frequencies) {
        return count(MODIFIED + " = 1", frequencies);
    }

    public int countedCount(List<String> frequencies) {
        return count(COUNTED + " = 1", frequencies);
    }

    public int listTotal(List<String> frequencies) {
        return count(null, frequencies);
    }

    /** What the count covers when no frequency is required. */
    public String defaultReq() {
        return contentSyncTask == null ? ContentSyncTask.ALL_ITEMS : contentSyncTask.getSubmitText();
    }

    /** Keeps the event for the next analytics upload. */
    public void send(EventPayload payload) {
        LocalStore.getInstance().add(payload.toJson());
    }

    private int count(String selection, List<String> frequencies) {
        String where = and(selection, frequencySelection(frequencies));
        try (Cursor cursor = resolver().query(INVENTORY_URI, new String[]{ID}, where, args(frequencies), null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    private List<Inventory> query(String selection, String[] selectionArgs) {
        List<Inventory> items = new ArrayList<>();
        try (Cursor cursor = resolver().query(INVENTORY_URI, ITEM_COLUMNS, selection, selectionArgs, TITLE + ", " + ID)) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(toInventory(cursor));
            }
        }
        return items;
    }

    /** The item at the cursor's row. */
    public static Inventory toInventory(Cursor cursor) {
        Inventory inventory = new Inventory();
        inventory.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
        inventory.setInventoryName(string(cursor, TITLE));
        inventory.setInventoryCode(string(cursor, PRODUCT_CODE));
        inventory.setVendorCode(string(cursor, VENDOR_NAME));
        inventory.setItemCode(string(cursor, ITEM_CODE));
        inventory.setCountLocationCode(string(cursor, LOCATION_CODE));
        inventory.setCountLocationDescription(string(cursor, LOCATION_NAME));
        inventory.setCountTypeDescription(string(cursor, COUNT_FREQUENCY));
        inventory.setCountUnit(string(cursor, COUNT_UNIT));
        inventory.setOrderUnit(string(cursor, ORDER_UNIT));
        inventory.setPortionUnit(string(cursor, PORTION_UNIT));
        inventory.setCountUnitQty(cursor.getDouble(cursor.getColumnIndexOrThrow(COUNT_UNIT_QUANTITY)));
        inventory.setOrderUnitQty(cursor.getDouble(cursor.getColumnIndexOrThrow(ORDER_UNIT_QUANTITY)));
        inventory.setPortionUnitQty(cursor.getDouble(cursor.getColumnIndexOrThrow(PORTION_UNIT_QUANTITY)));
        String units = string(cursor, UPDATED_UNITS);
        inventory.setUpdatedUnits(units == null ? null : new ArrayList<>(Arrays.asList(TextUtils.split(units, ","))));
        inventory.setModified(cursor.getInt(cursor.getColumnIndexOrThrow(MODIFIED)) == 1);
        inventory.setCounted(cursor.getInt(cursor.getColumnIndexOrThrow(COUNTED)) == 1);
        return inventory;
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static InventoryItemDto toItemDto(Inventory inventory) {
        InventoryItemDto item = InventoryQuantities.toItemDto(inventory);
        item.setCountLocationDescription(inventory.getCountLocationDescription());
        return item;
    }
}
