/*
 * Shows the inventory locations in a RecyclerView fed by a cursor query. The query is started
 * under request code 0 in onActivityCreated. The first delivered cursor creates the adapter, and
 * later cursors only swap it in. A tip text is shown while the device is disconnected; it is
 * rechecked on start, on pull-to-refresh and on back-stack changes. An inventory state of
 * VARIANCE_DONE makes later deliveries of long lists scroll to the last row.
 */
package app.inventory.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.attrs.ServiceLocator;
import app.inventory2.LocationAdapter;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.protocol.model.InventoryLocation;
import com.bralenor.inventory.protocol.model.InventoryState;

import app.viewmodel.LocationListViewModel;
import storage.InventoryManager;

public class LocationListFragment extends CursorLoaderFragment
		implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * With the value 6, a first cursor of 6 rows gets FillRemainingSpaceDecoration and one of 7
	 * rows does not.
	 */
	public static int maxUndecoratedItems = 6;
	public LocationListListener locationListener;
	public RecyclerView locationList;
	public TextView tipText;
	public SwipeRefreshLayout swipeRefresh;
	/**
	 * Only onInventoryStateChanged sets this, and nothing here clears it, so every later delivery
	 * of a long list schedules the scroll.
	 */
	public boolean scrollToEndPending = false;
	public FragmentManager.OnBackStackChangedListener backStackListener;

	@Override
	public void onCursorDelivered(int requestCode, Cursor cursor) {

		RecyclerView.Adapter adapter = locationList.getAdapter();

		boolean isShortList = cursor.getCount() <= maxUndecoratedItems;

		// The decoration is chosen only when the adapter is first created, so whether it is added
		// depends on the first cursor's row count alone.
		if (adapter == null) {
			if (isShortList) {
				locationList.addItemDecoration(new FillRemainingSpaceDecoration());
			}
			locationList.setAdapter(new LocationAdapter(cursor, locationListener));
		} else {
			((LocationAdapter) adapter).changeCursor(cursor);
		}

		// A short list needs no scroll, because its rows already fit and the decoration pushes the
		// last one to the bottom.
		if (scrollToEndPending && !isShortList) {
			// Scroll to the bottom of the list once the RecyclerView
			// is done laying out the items.
			locationList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					locationList.scrollToPosition(locationList.getAdapter().getItemCount() - 1);
					// The listener removes itself after its first layout pass, so each delivery
					// scrolls at most once.
					locationList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}

	public final void hideTipAnimated() {
		// This guard keeps a tip that is already GONE or INVISIBLE from being animated again.
		if (tipText.getVisibility() != View.VISIBLE) {
			return;
		}

		// The tip slides down by its own height and fades out over 500 ms; it becomes GONE only
		// when the animation ends.
		tipText.animate().translationY(tipText.getHeight()).alpha(0f).setDuration(500)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						tipText.setVisibility(View.GONE);
					}
				});
	}

	public final void onInventoryStateChanged(InventoryState state) {
		if (state == InventoryState.VARIANCE_DONE) {
			scrollToEndPending = true;
		}
	}

	public final void refreshTipVisibility() {
		// The tip is visible only while the device reports that it is not connected.
		if (!ServiceLocator.getDeviceStatus().isConnected()) {
			showTip();
		} else {
			hideTipAnimated();
		}
	}

	public final void showTip() {
		tipText.setVisibility(View.VISIBLE);
		// Undoes what hideTipAnimated left: the fade and the slide.
		tipText.setAlpha(1f);
		tipText.setTranslationY(0f);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(getString(R.string.inventory_location_title));

		InventoryManager iMgr = InventoryManager.getInstance();
		// Request code 0 is the only one this fragment uses, so a repeated call restarts the same
		// loader.
		startQuery(0, iMgr.getLocationsQuery());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// locationListener stays null when the host does not implement LocationListListener.
		if (context instanceof LocationListListener) {
			locationListener = (LocationListListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_location_list, container, false /*attachToRoot*/);
	}

	@Override
	public void onDetach() {
		// Cleared so the fragment no longer refers to the detached host.
		locationListener = null;
		super.onDetach();
	}

	@Override
	public void onRefresh() {
		refreshTipVisibility();
		// The spinner stops at once, because a refresh only rechecks the tip and does not reload
		// data.
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshTipVisibility();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		locationList = view.findViewById(R.id.location_list_view);

		LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
		locationList.setLayoutManager(layoutManager);

		tipText = view.findViewById(R.id.locationInventoryTipText);

		bindStoreInfo(R.id.location_store_info, view);

		swipeRefresh = view.findViewById(R.id.inventory_swipe_refresh);
		swipeRefresh.setOnRefreshListener(this);

		// The ViewModel is scoped to this fragment, and the observer stops with the fragment's
		// lifecycle.
		LocationListViewModel viewModel = ViewModelProviders.of(this).get(LocationListViewModel.class);
		viewModel.getInventoryState().observe(this, new Observer<InventoryState>() {
			@Override
			public void onChanged(InventoryState inventoryState) {
				onInventoryStateChanged(inventoryState);
			}
		});

		backStackListener = new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				refreshTipVisibility();
			}
		};
		// Registered on each view creation and removed in onDestroyView, so only one listener is
		// active per view.
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
	}

	@Override
	public void onDestroyView() {
		// Added again by onViewCreated when the view is created again.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroyView();
	}

	@Override
	public String getScreenName() {
		return "Location List";
	}

	/**
	 * Implemented by the host activity; the listener is passed to LocationAdapter when it is
	 * created.
	 */
	public interface LocationListListener {

		void onFinishInventory(boolean isEmpty);

		void onLocationSelected(InventoryLocation location, int itemPosition);
	}
}
