package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.bralenor.inventory.protocol.model.InventoryState;

import app.sync.AppLocator;

/**
 * The count's state for the screens of the count, shared through the state manager.
 */
public class LocationListViewModel extends ViewModel {
    public LiveData<InventoryState> getInventoryState() {
        return AppLocator.getStateManager().getInventoryState();
    }
}
