/*
 * Carries a loader id together with the request code and CursorQuery it was started for, and can
 * travel in a Parcel. writeToParcel writes the two ints and then the query. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package app.loader;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.CursorQuery;

/**
 * A loader id with the request code and query it was made for.
 */
public class LoaderRequest implements Parcelable {
    private final int loaderId;
    private final int requestCode;
    private final CursorQuery query;

    public LoaderRequest(int loaderId, int requestCode, CursorQuery query) {
        this.loaderId = loaderId;
        this.requestCode = requestCode;
        this.query = query;
    }

    /**
     * The reads must follow writeToParcel's order: loaderId, then requestCode, then query.
     * Swapping the two int reads would silently exchange the id and the code.
     */
    protected LoaderRequest(Parcel in) {
        this(in.readInt(), in.readInt(), in.readParcelable(CursorQuery.class.getClassLoader()));
    }

    public int getLoaderId() {
        return loaderId;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public CursorQuery getQuery() {
        return query;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loaderId);
        dest.writeInt(requestCode);
        dest.writeParcelable(query, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoaderRequest> CREATOR = new Creator<LoaderRequest>() {
        @Override
        public LoaderRequest createFromParcel(Parcel in) {
            return new LoaderRequest(in);
        }

        @Override
        public LoaderRequest[] newArray(int size) {
            return new LoaderRequest[size];
        }
    };
}
