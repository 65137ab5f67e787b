/*
 * Binds each cursor row to an item row that shows the inventory name and its quantity, or the
 * not-counted text. getItem moves the shared cursor to the position and converts that row with
 * InventoryManager.toInventory, so every bind or click changes the cursor's position. A click
 * reports this adapter's location name, the item and its position.
 */
package app.inventory2;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.protocol.model.Inventory;

import app.inventory.units.InventoryQuantities;
import app.ui.CursorAdapter;
import storage.InventoryManager;

/**
 * The items of one location with their counts.
 */
public class InventoryAdapter extends CursorAdapter {

    public interface ItemClickListener {
        void onItemClick(String locationName, Inventory inventory, int position);
    }

    private final String locationName;
    private final ItemClickListener listener;

    public InventoryAdapter(Cursor cursor, String locationName, ItemClickListener listener) {
        super(cursor);
        this.locationName = locationName;
        this.listener = listener;
    }

    public Inventory getItem(int position) {
        // Moving the cursor is how a row is reached, so callers must not rely on where it was
        // before.
        cursor.moveToPosition(position);
        return InventoryManager.toInventory(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CursorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_inventory_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Inventory inventory = getItem(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.inventory_name_view)).setText(inventory.getInventoryName());
        ((TextView) view.findViewById(R.id.inventory_quantity_view)).setText(
                InventoryQuantities.formatOrDefault(inventory, view.getContext().getString(R.string.not_counted)));
        // The position is read when the click happens, so a row that moved since binding reports
        // where it is now.
        view.setOnClickListener(v -> listener.onItemClick(locationName, getItem(holder.getAdapterPosition()),
                holder.getAdapterPosition()));
    }
}
