package storage;

import android.net.Uri;

/**
 * Authority, URIs and columns of the inventory content provider.
 */
public final class InventoryContract {
    public static final String AUTHORITY = "com.bralenor.byod.inventory.provider";

    /** All rows. */
    public static final Uri INVENTORY_URI = Uri.parse("content://" + AUTHORITY + "/INVENTORY");
    /** One row per count location. */
    public static final Uri LOCATIONS_URI = Uri.withAppendedPath(INVENTORY_URI, "LOCATION_NAME");

    public static final String ID = "_id";
    public static final String TITLE = "TITLE";
    public static final String PRODUCT_CODE = "PRODUCT_CODE";
    public static final String VENDOR_NAME = "VENDOR_NAME";
    public static final String ITEM_CODE = "ITEM_CODE";
    public static final String LOCATION_CODE = "LOCATION_CODE";
    public static final String LOCATION_NAME = "LOCATION_NAME";
    public static final String COUNT_FREQUENCY = "COUNT_FREQUENCY";
    public static final String COUNT_UNIT = "COUNT_UNIT";
    public static final String ORDER_UNIT = "ORDER_UNIT";
    public static final String PORTION_UNIT = "PORTION_UNIT";
    public static final String COUNT_UNIT_QUANTITY = "COUNT_UNIT_QUANTITY";
    public static final String ORDER_UNIT_QUANTITY = "ORDER_UNIT_QUANTITY";
    public static final String PORTION_UNIT_QUANTITY = "PORTION_UNIT_QUANTITY";
    public static final String UPDATED_UNITS = "UPDATED_UNITS";
    /** 1 while a count is not yet accepted by the server. */
    public static final String MODIFIED = "MODIFIED";
    /** 1 once the item has a count. */
    public static final String COUNTED = "COUNTED";
    /** Items at a location. */
    public static final String ITEM_COUNT = "COUNT(LOCATION_NAME)";
    /** Items with a count at a location: the quantity stays null until counted. */
    public static final String COUNTED_COUNT = "COUNT(COUNT_UNIT_QUANTITY)";

    private InventoryContract() {
    }
}
