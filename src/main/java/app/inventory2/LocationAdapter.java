/*
 * Shows one row per cursor row plus one extra row after them that holds the finish button, so the
 * item count is the cursor count plus one. Location rows are built from the cursor's name, code,
 * item count and counted count columns. A finish click sums the counted column over every cursor
 * row and tells the listener whether nothing at all was counted.
 */
package app.inventory2;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.protocol.model.InventoryLocation;

import app.inventory.list.LocationListFragment;
import app.ui.CursorAdapter;
import storage.InventoryContract;

/**
 * The count locations, each with how many of its items are counted, and last the button that
 * finishes the count.
 */
public class LocationAdapter extends CursorAdapter {
    private static final int LOCATION = 0;
    private static final int FINISH = 1;

    private final LocationListFragment.LocationListListener listener;

    public LocationAdapter(Cursor cursor, LocationListFragment.LocationListListener listener) {
        super(cursor);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 3 locations give 4 rows: positions 0 to 2 are locations and position 3 is
        // the finish row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? FINISH : LOCATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == FINISH ? R.layout.view_location_finish : R.layout.view_location_row;
        return new CursorViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == FINISH) {
            view.findViewById(R.id.location_finish_button).setOnClickListener(v -> {
                if (listener != null) {
                    // The total is computed at click time, so it reflects the cursor as it is
                    // then; true means no item in any location is counted.
                    listener.onFinishInventory(countedTotal() == 0);
                }
            });
            return;
        }
        cursor.moveToPosition(position);
        InventoryLocation location = new InventoryLocation(
                cursor.getString(cursor.getColumnIndexOrThrow(InventoryContract.LOCATION_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(InventoryContract.LOCATION_CODE)));
        location.setCount(cursor.getInt(cursor.getColumnIndexOrThrow(InventoryContract.ITEM_COUNT)));
        location.setCompletedCount(cursor.getInt(cursor.getColumnIndexOrThrow(InventoryContract.COUNTED_COUNT)));
        ((TextView) view.findViewById(R.id.location_name_view)).setText(location.getDescription());
        ((TextView) view.findViewById(R.id.location_count_view)).setText(
                view.getContext().getString(R.string.location_counted, location.getCompletedCount(), location.getCount()));
        // The location is captured at bind time, while the position is read at click time.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLocationSelected(location, holder.getAdapterPosition());
            }
        });
    }

    /** Items counted over all locations. */
    private int countedTotal() {
        int total = 0;
        // moveToPosition returns false past the last row, which ends the loop. The cursor is left
        // moved, so later binds move it again before reading.
        for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
            total += cursor.getInt(cursor.getColumnIndexOrThrow(InventoryContract.COUNTED_COUNT));
        }
        return total;
    }
}
