/*
 * Creates the single INVENTORY table, with one row per item and count location, and rebuilds it
 * from scratch on any upgrade. Counts start null and the modified and counted flags start at 0. An
 * upgrade, like reset, drops the table and every stored count with it.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The INVENTORY table: one row per item and count location.
 */
public class InventoryDbHelper extends SQLiteOpenHelper {

    public InventoryDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Quantities are REAL and stay null until counted, which the COUNTED_COUNT total relies
        // on. The table also has PROMPT and BAR_CODE columns that InventoryContract does not name.
        db.execSQL("CREATE TABLE INVENTORY (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, PROMPT TEXT,"
                + " PRODUCT_CODE TEXT, VENDOR_NAME TEXT, ITEM_CODE TEXT, BAR_CODE TEXT, LOCATION_CODE TEXT,"
                + " LOCATION_NAME TEXT, COUNT_FREQUENCY TEXT, COUNT_UNIT TEXT, ORDER_UNIT TEXT, PORTION_UNIT TEXT,"
                + " COUNT_UNIT_QUANTITY REAL, ORDER_UNIT_QUANTITY REAL, PORTION_UNIT_QUANTITY REAL,"
                + " UPDATED_UNITS TEXT, MODIFIED INTEGER DEFAULT 0, COUNTED INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Whatever the old version, the table is dropped and recreated, so no stored data is
        // migrated.
        reset(db);
    }

    /**
     * Drops every row, and the table with them.
     */
    public void reset() {
        // Opens or creates the database for writing on the calling thread, then drops and
        // recreates the table.
        reset(getWritableDatabase());
    }

    private void reset(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS INVENTORY");
        onCreate(db);
    }
}
