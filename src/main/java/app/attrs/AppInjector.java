/*
 * Lets the root component inject an InventoryApplication; BaseApplication calls this once.
 */
package app.attrs;

import com.bralenor.inventory.InventoryApplication;

public interface AppInjector {
  void injectApplication(InventoryApplication application);
}
