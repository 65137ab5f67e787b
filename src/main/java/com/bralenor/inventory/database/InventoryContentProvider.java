/*
 * Serves one SQLite table, INVENTORY, through three URIs: the table itself for all reads and
 * writes, plus two read-only views grouped by location name and by count frequency. The URI
 * matcher and the column map are static and shared; onCreate registers the matcher codes and opens
 * the database helper. Queries go through a SQLiteQueryBuilder whose column map also admits two
 * COUNT aggregates. Inserts, updates and deletes accept only the table URI and notify content
 * observers. resetDatabase reaches the running provider object to reset its helper.
 */
package com.bralenor.inventory.database;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

import storage.InventoryContract;
import storage.InventoryDbHelper;

public class InventoryContentProvider extends ContentProvider
{
    /**
     * Created empty in the static block; the three codes are registered in onCreate.
     */
    public static final UriMatcher URI_MATCHER;
    public InventoryDbHelper dbHelper;
    /**
     * Identity map of allowed columns; while it is set, the builder accepts only these names in a
     * projection.
     */
    public static HashMap<String, String> PROJECTION_MAP;

    /**
     * Gets the provider object itself through a client, which works only when the provider runs in
     * this process, then resets its database helper and releases the client.
     */
    public static void resetDatabase(final ContentResolver resolver)
    {
        final ContentProviderClient client = resolver.acquireContentProviderClient(InventoryContract.AUTHORITY);
        final InventoryContentProvider provider = (InventoryContentProvider) client.getLocalContentProvider();
        provider.dbHelper.reset();
        client.release();
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        switch(URI_MATCHER.match(uri))
        {
        case 2:
            count = db.delete("INVENTORY", selection, selectionArgs);
            break;

        default:
            throw new IllegalArgumentException(new StringBuilder().append("Unknown URI ").append(uri).toString());
        }

        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public String getType(Uri uri)
    {
        switch(URI_MATCHER.match(uri))
        {
        case 2:
            return "vnd.android.cursor.dir/com.bralenor.inventory";

        default:
            throw new IllegalArgumentException(new StringBuilder().append("Unknown URI ").append(uri).toString());
        }
    }

    public Uri insert(Uri insertUri, ContentValues initialValues)
    {
        Uri uri = null;

        switch(URI_MATCHER.match(insertUri))
        {
        case 2:
            ContentValues values;
            if(initialValues != null)
            {
                values = new ContentValues(initialValues);
            }
            else
            {
                values = new ContentValues();
            }

            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            long rowId = db.insert("INVENTORY", null, values);
            if(rowId > 0)
            {
                uri = ContentUris.withAppendedId(insertUri, rowId);
                // Observers are notified on the new row's URI and on the grouped URIs, which are
                // not its ancestors.
                this.getContext().getContentResolver().notifyChange(uri, null);
                this.getContext().getContentResolver().notifyChange(Uri.withAppendedPath(insertUri, "LOCATION_NAME"), null);
                this.getContext().getContentResolver().notifyChange(Uri.withAppendedPath(insertUri, "COUNT_FREQUENCY"), null);
                return uri;
            }
            else
            {
                throw new SQLException(new StringBuilder().append("Failed to insert row into ")
                                                          .append(insertUri)
                                                          .toString());
            }

        default:
            throw new IllegalArgumentException(new StringBuilder().append("Unknown URI ")
                                                                  .append(insertUri)
                                                                  .toString());
        }
    }

    public boolean onCreate()
    {
        dbHelper = new InventoryDbHelper(getContext(), "Inventory.db", 7);
        URI_MATCHER.addURI(InventoryContract.AUTHORITY, "INVENTORY/LOCATION_NAME", 1);
        URI_MATCHER.addURI(InventoryContract.AUTHORITY, "INVENTORY", 2);
        URI_MATCHER.addURI(InventoryContract.AUTHORITY, "INVENTORY/COUNT_FREQUENCY", 3);
        return true;
    }

    @Override
    public Cursor query(final Uri uri,
                        final String[] projection,
                        final String selection,
                        final String[] selectionArgs,
                        final String sortOrder)
    {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("INVENTORY");
        builder.setProjectionMap(InventoryContentProvider.PROJECTION_MAP);
        String groupBy = null;

        switch(URI_MATCHER.match(uri))
        {
        case 1:
            groupBy = "LOCATION_NAME";
            break;

        case 2:
            // Without a projection the map would select the COUNT() aggregates too, and collapse
            // the table into one row. Without the map, every column of the table is selected.
            if (projection == null) {
                builder.setProjectionMap(null);
            }
            break;
        case 3:
            groupBy = "COUNT_FREQUENCY";
            break;

        default:
            throw new IllegalArgumentException(new StringBuilder().append("Unknown URI ")
                                                                  .append(uri)
                                                                  .toString());
        }

        final SQLiteDatabase queryDb = dbHelper.getReadableDatabase();
        final Cursor cursor = builder.query(queryDb, projection, selection, selectionArgs, groupBy, null, sortOrder);
        // Ties the cursor to the queried URI, so changes notified on it reach the cursor's
        // observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int count = 0;

        switch(URI_MATCHER.match(uri))
        {
        case 2:
            count = db.update("INVENTORY", values, selection, selectionArgs);
            break;

        default:
            throw new IllegalArgumentException(new StringBuilder().append("Unknown URI ").append(uri).toString());
        }

        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static
    {
        // Unregistered URIs match NO_MATCH and fall through to the default branches.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        PROJECTION_MAP = new HashMap<>();
        // Keys equal values, so names pass through unchanged; the COUNT entries let callers
        // request those aggregates as columns.
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("TITLE", "TITLE");
        PROJECTION_MAP.put("PROMPT", "PROMPT");
        PROJECTION_MAP.put("PRODUCT_CODE", "PRODUCT_CODE");
        PROJECTION_MAP.put("VENDOR_NAME", "VENDOR_NAME");
        PROJECTION_MAP.put("ITEM_CODE", "ITEM_CODE");
        PROJECTION_MAP.put("BAR_CODE", "BAR_CODE");
        PROJECTION_MAP.put("LOCATION_CODE", "LOCATION_CODE");
        PROJECTION_MAP.put("LOCATION_NAME", "LOCATION_NAME");
        PROJECTION_MAP.put("COUNT(LOCATION_NAME)", "COUNT(LOCATION_NAME)");
        PROJECTION_MAP.put("COUNT(COUNT_UNIT_QUANTITY)", "COUNT(COUNT_UNIT_QUANTITY)");
        PROJECTION_MAP.put("COUNT_FREQUENCY", "COUNT_FREQUENCY");
        PROJECTION_MAP.put("COUNT_UNIT", "COUNT_UNIT");
        PROJECTION_MAP.put("ORDER_UNIT", "ORDER_UNIT");
        PROJECTION_MAP.put("PORTION_UNIT", "PORTION_UNIT");
        PROJECTION_MAP.put("COUNT_UNIT_QUANTITY", "COUNT_UNIT_QUANTITY");
        PROJECTION_MAP.put("ORDER_UNIT_QUANTITY", "ORDER_UNIT_QUANTITY");
        PROJECTION_MAP.put("PORTION_UNIT_QUANTITY", "PORTION_UNIT_QUANTITY");
        PROJECTION_MAP.put("UPDATED_UNITS", "UPDATED_UNITS");
        PROJECTION_MAP.put("MODIFIED", "MODIFIED");
        PROJECTION_MAP.put("COUNTED", "COUNTED");
    }
}
