/*
 * Runs cursor queries through the LoaderManager and hands each result back under a caller-chosen
 * request code. startQuery pairs the request code with a loader id and puts the query into the
 * loader arguments. onCreateLoader builds a CursorLoader from those arguments. onLoadFinished maps
 * the loader id back to its request code for onCursorDelivered. The request list is saved in
 * onSaveInstanceState, and onCreate reads it back to re-attach each loader with its stored query.
 */
package app.inventory.list;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.bralenor.inventory.common.BaseFragment;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.data.CursorQuery;
import logging.Logger;
import app.loader.LoaderRequest;

public abstract class CursorLoaderFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String LOG_TAG = "a";

    /**
     * Static, so it is shared by every instance in the process and ids do not collide across
     * fragments; the first id generated is 1001.
     */
    public static AtomicInteger loaderIdCounter = new AtomicInteger(1000);

    /**
     * Holds one entry per request code, because findOrCreateRequest replaces a matching entry
     * instead of adding another; the loader id of an entry never changes.
     */
    public ArrayList<LoaderRequest> loaderRequests;

    public CursorLoaderFragment() {
        loaderRequests = new ArrayList<>();
    }

    /**
     * Called only for loaders whose id maps to a known request code, which is never negative.
     */
    public abstract void onCursorDelivered(int requestCode, Cursor cursor);

    public final int generateLoaderId() {
        int uniqueId = loaderIdCounter.incrementAndGet();
        Logger.d(LOG_TAG, "Created unique loader id = " + uniqueId);
        return uniqueId;
    }

    /**
     * Requests are keyed by request code. A repeated code reuses the existing loader id and stores
     * the query passed now, so a restored loader runs the latest query.
     */
    public final LoaderRequest findOrCreateRequest(int requestCode, CursorQuery cursorQuery) {
        for (LoaderRequest request : loaderRequests) {
            if (request.getRequestCode() == requestCode) {
                LoaderRequest updated = new LoaderRequest(request.getLoaderId(), requestCode, cursorQuery);
                // The updated request takes the old entry's slot, so the list keeps its order and
                // its single entry per code.
                loaderRequests.set(loaderRequests.indexOf(request), updated);
                return updated;
            }
        }

        int newLoaderId = generateLoaderId();

        LoaderRequest newRequest = new LoaderRequest(newLoaderId, requestCode, cursorQuery);

        loaderRequests.add(newRequest);

        return newRequest;
    }

    public final int findRequestCodeByLoaderId(int loaderId) {
        for (LoaderRequest request : loaderRequests) {
            if (request.getLoaderId() == loaderId) {
                return request.getRequestCode();
            }
        }
        // -1 cannot clash with a real request code, because startQuery rejects negative codes.
        return -1;
    }

	@Override
    public void onLoadFinished(Loader loader, Cursor cursor) {

        int requestCode = findRequestCodeByLoaderId(loader.getId());
        // A loader id with no matching request is only logged, and its cursor is not passed on.
        if (requestCode >= 0) {
            onCursorDelivered(requestCode, cursor);
        }

        Logger.d(LOG_TAG, "Loader of id = " + loader.getId() + " delivered the result");
    }

    public void startQuery(int requestCode, CursorQuery cursorQuery) {
        if(requestCode < 0) {
            throw new InvalidParameterException("Invalid request code");
        }

        Logger.d(LOG_TAG, "Restarting loader ..");

        LoaderRequest request = findOrCreateRequest(requestCode, cursorQuery);

        Bundle args = new Bundle();
        // onCreateLoader reads the query back under this same key.
        args.putParcelable("key_cursor_query", cursorQuery);
        // restartLoader discards any loader already running under this id, so the new query runs
        // even when the request code was used before.
        getLoaderManager().restartLoader(request.getLoaderId(), args, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// This replaces the empty list made in the constructor with the saved requests.
			loaderRequests = savedInstanceState.getParcelableArrayList("LOADER_INFO");
			if (loaderRequests != null) {
				for (LoaderRequest request : loaderRequests) {
					// The static counter restarts with the process, so new ids go past the restored ones.
					loaderIdCounter.accumulateAndGet(request.getLoaderId(), Math::max);
					Bundle args = new Bundle();
					args.putParcelable("key_cursor_query", request.getQuery());
					// initLoader reconnects to a loader that still exists under this id; otherwise
					// it calls onCreateLoader with the stored query.
					getLoaderManager().initLoader(request.getLoaderId(), args, this);
				}
			}
		}
	}



	@Override
    public Loader onCreateLoader(int loaderId, Bundle args) {

        int requestCode = findRequestCodeByLoaderId(loaderId);
        // Returning null here and below means no loader is created for this id.
        if(requestCode < 0) {
            // No pending requests for this loader id
            return null;
        }

        CursorQuery cursorQuery = args.getParcelable("key_cursor_query");
        if (cursorQuery == null) {
            return null;
        }

        return new CursorLoader(getActivity(),
                cursorQuery.getUri(),
                cursorQuery.getProjection(),
                cursorQuery.getSelection(),
                cursorQuery.getSelectionArgs(),
                cursorQuery.getSortOrder());
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Logger.d(LOG_TAG, "Loader of id = " + loader.getId() + " is reset");
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// onCreate needs this list to rebuild the loaders after the fragment is recreated.
		outState.putParcelableArrayList("LOADER_INFO", loaderRequests);
	}
}
