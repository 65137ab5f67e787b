/*
 * Holds the count frequencies a count covers and, when run, notifies observers of the inventory
 * URI so that open lists query again. The constructor copies the given list, so later changes to
 * the caller's list do not reach the task.
 */
package content;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.List;

import storage.InventoryContract;

/**
 * Which count frequencies the count covers (none listed: all items). Running it refreshes every
 * open list of the inventory.
 */
public class ContentSyncTask {
    public static final String ALL_ITEMS = "All Items";

    private final ContentResolver resolver;
    private final List<String> frequencies;

    public ContentSyncTask(ContentResolver resolver) {
        this(resolver, new ArrayList<>());
    }

    public ContentSyncTask(ContentResolver resolver, List<String> frequencies) {
        this.resolver = resolver;
        this.frequencies = frequencies == null ? new ArrayList<>() : new ArrayList<>(frequencies);
    }

    public void run() {
        resolver.notifyChange(InventoryContract.INVENTORY_URI, null);
    }

    public List<String> getSubmitValues() {
        return frequencies;
    }

    public String getSubmitText() {
        // For example, ["Daily", "Weekly"] gives "Daily,Weekly". An empty list, including the one
        // a null argument becomes, gives "All Items".
        return frequencies.isEmpty() ? ALL_ITEMS : String.join(",", frequencies);
    }
}
