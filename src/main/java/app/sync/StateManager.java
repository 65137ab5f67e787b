package app.sync;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bralenor.inventory.protocol.model.Inventory;
import com.bralenor.inventory.protocol.model.InventoryLocation;
import com.bralenor.inventory.protocol.model.InventoryState;

import java.util.Date;
import java.util.List;

import app.model.InventoryStatus;

/**
 * Where the count stands: the selected location and item, and the outcome of the last submit.
 * Each step is published as an {@link InventoryState}, which the count screens follow.
 */
public class StateManager {

    public static class Selection {
        private InventoryLocation location;
        private Inventory inventory;

        public InventoryLocation getLocation() {
            return location;
        }

        public Inventory getInventory() {
            return inventory;
        }
    }

    private final MutableLiveData<InventoryState> inventoryState = new MutableLiveData<>();
    private Selection selection = new Selection();
    private InventoryStatus updateStatus;
    private List<?> excessVariances;

    public LiveData<InventoryState> getInventoryState() {
        return inventoryState;
    }

    private void publish(InventoryState state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            inventoryState.setValue(state);
        } else {
            inventoryState.postValue(state);
        }
    }

    /** A signed-in user is on the home screen. */
    public void start() {
        publish(InventoryState.LOGGED_IN);
    }

    /** Publishes the current state again. */
    public void refresh() {
        InventoryState state = inventoryState.getValue();
        if (state != null) {
            publish(state);
        }
    }

    /** Back to the location list with nothing selected. */
    public void reset() {
        selection = new Selection();
        publish(InventoryState.IN_LOCATION_LIST);
    }

    public Selection getSelection() {
        return selection;
    }

    public void selectLocation(InventoryLocation location, int locationPosition) {
        selection.location = location;
        selection.inventory = null;
        publish(InventoryState.IN_PRODUCT_LIST);
    }

    public void selectInventory(Inventory inventory, int itemPosition) {
        selection.inventory = inventory;
        publish(InventoryState.IN_PRODUCT);
    }

    /**
     * The submit is done: its status, and the items the server found excessive, grouped by name.
     */
    public void storeInventory(InventoryStatus status, List<?> varianceGroups) {
        updateStatus = status;
        excessVariances = varianceGroups;
        if (status != null && status.code == 0) {
            AppLocator.getSessionManager().getInventoryState().setOrderConfirmation(new Date());
        }
        publish(InventoryState.UPDATED);
    }

    public InventoryStatus getUpdateStatus() {
        return updateStatus;
    }

    public List<?> getExcessVariances() {
        return excessVariances;
    }

    /** The excessive counts were reviewed: counting goes on from the location list. */
    public void resumeCount() {
        publish(InventoryState.VARIANCE_DONE);
    }

    /** The feedback uploads are over. */
    public void clearUploadState() {
        publish(InventoryState.FEEDBACK_UPDATED);
    }
}
