/*
 * A single method through which an InventoryActivity instance receives its injected dependencies.
 */
package app.count;

import com.bralenor.inventory.count.activity.InventoryActivity;

/** Hilt injector of InventoryActivity. */
public interface InventoryActivityInjector {
    void injectInventoryActivity(InventoryActivity activity);
}
