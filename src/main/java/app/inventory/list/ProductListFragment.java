/*
 * Lists the inventory items of one location and tracks which row is selected. newInstance stores
 * the location in the arguments, and onActivityCreated passes them to setLocation. setLocation
 * shows the name and starts the location's query under request code 0. onCursorDelivered then
 * creates the adapter or swaps in the cursor. A row click records the position and forwards it to
 * the host; selectNext and selectPrevious step that position and scroll the list to it.
 */
package app.inventory.list;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.inventory2.InventoryAdapter;
import app.util.StringUtils;
import app.decoration.ItemSpacingDecoration;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.protocol.model.Inventory;

import storage.InventoryManager;

public class ProductListFragment extends CursorLoaderFragment
        implements InventoryAdapter.ItemClickListener {

    /**
     * This hides CursorLoaderFragment.LOG_TAG, so code in this class logs under its own tag.
     */
    public static final String LOG_TAG = "f";
    /** The tag the product list is added under. */
    public static final String TAG = ProductListFragment.class.getSimpleName();

    // Activity contract
    public interface ProductSelectionListener {
        void onProductSelected(String inventoryLocationName, Inventory inventory, int adapterPosition);
    }

    public TextView locationNameView;
    public RecyclerView productList;

    public ProductSelectionListener selectionListener;
    public String locationName;
    public String locationId;
    public String descriptionId;
    /**
     * Starts at 0; it is set by onItemClick and moved one row at a time by selectNext and
     * selectPrevious.
     */
    public int selectedPosition;


    /**
     * onActivityCreated reads these arguments back under the same keys.
     */
    public static ProductListFragment newInstance(String locationName, String locationId, String descriptionId) {
        Bundle args = new Bundle();
        args.putString("key-location-name", locationName);
        args.putString("key-location-id", locationId);
        args.putString("key-description-id", descriptionId);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCursorDelivered(int requestCode, Cursor cursor) {

        RecyclerView.Adapter adapter = productList.getAdapter();

        if (adapter == null) {
            // The adapter keeps the location name it was built with; later cursors only replace
            // its data.
            productList.setAdapter(new InventoryAdapter(cursor, locationName, this));
        }
        else {
            ((InventoryAdapter) adapter).changeCursor(cursor);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getItemCount() {
        // Depends on the adapter, so it only has a value once the first cursor has been delivered.
        return productList.getAdapter().getItemCount();
    }

    public Inventory selectNext() {

        InventoryAdapter adapter = (InventoryAdapter) productList.getAdapter();

        // With 5 rows, selection 3 moves to 4 and returns that item; at 4 the check 4 > 4 fails
        // and null is returned.
        if (adapter.getItemCount() - 1 > selectedPosition) {

            selectedPosition++;
            productList.getLayoutManager().scrollToPosition(selectedPosition);
            return adapter.getItem(selectedPosition);
        }
        return null;
    }

    public Inventory selectPrevious() {
        InventoryAdapter adapter = (InventoryAdapter) productList.getAdapter();

        // At position 0 the selection stays put and null is returned.
        if (selectedPosition - 1 >= 0) {

            selectedPosition--;
            productList.getLayoutManager().scrollToPosition(selectedPosition);
            return adapter.getItem(selectedPosition);
        }
        return null;
    }

    public void setLocation(String locationName, String locationId, String descriptionId) {

        // Only the name is compared: if it is unchanged and the list has its rows, a different id
        // or description is ignored and no query is started. A rebuilt view has no rows yet.
        if (StringUtils.equalsNullSafe(this.locationName, locationName) && productList.getAdapter() != null) {
            return;
        }

        this.locationName = locationName;
        this.locationId = locationId;
        this.descriptionId = descriptionId;

        locationNameView.setText(this.locationName);

        InventoryManager iMgr = InventoryManager.getInstance();
        // Reusing request code 0 makes restartLoader replace the previous location's query.
        startQuery(0, iMgr.getInventoryQuery(this.locationName));
    }

    @Override
    public void onItemClick(String locationName, Inventory inventory, int position) {
        // The selection is recorded before the host is notified, so selectNext and selectPrevious
        // step from the clicked row.
        selectedPosition = position;
        selectionListener.onProductSelected(locationName, inventory, position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so setLocation can use locationNameView and productList.
        setLocation(getArguments().getString("key-location-name"),
                getArguments().getString("key-location-id"),
                getArguments().getString("key-description-id"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // selectionListener stays null when the host activity does not implement ProductSelectionListener.
        if (activity instanceof ProductSelectionListener) {
            // The host receives every click through onItemClick.
            selectionListener = (ProductSelectionListener) activity;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_list, container, false);
    }

    @Override
    public void onDetach() {
        selectionListener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        locationNameView = view.findViewById(R.id.product_list_location_name_view);

        productList = view.findViewById(R.id.product_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        productList.addItemDecoration(new ItemSpacingDecoration(30));
        productList.setLayoutManager(layoutManager);

        View menuButton = view.findViewById(R.id.product_list_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    @Override
    public String getSubtitle() {
        // The subtitle is the description id last accepted by setLocation.
        return descriptionId;
    }

    @Override
    public String getDetail() {
        // The detail is the location id last accepted by setLocation.
        return locationId;
    }

    @Override
    public String getScreenName() {
        return "Item List";
    }
}
