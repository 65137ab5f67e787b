/*
 * Holds the five arguments of a content query so that a loader can carry them in a Bundle and
 * rebuild the same query after parceling. writeToParcel writes the fields in one fixed order, and
 * the Parcel constructor reads them back in that same order. Both must change together.
 */
package app.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A content query, kept in a loader's arguments.
 */
public class CursorQuery implements Parcelable {
    private final Uri uri;
    /**
     * The array getters return these arrays themselves, so a caller that changes one alters the
     * query.
     */
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public CursorQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /**
     * Each read must match a write in writeToParcel in type and position; a mismatch shifts every
     * later field.
     */
    protected CursorQuery(Parcel in) {
        this(in.readParcelable(Uri.class.getClassLoader()), in.createStringArray(), in.readString(),
                in.createStringArray(), in.readString());
    }

    public Uri getUri() {
        return uri;
    }

    public String[] getProjection() {
        return projection;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeStringArray(projection);
        dest.writeString(selection);
        dest.writeStringArray(selectionArgs);
        dest.writeString(sortOrder);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<CursorQuery> CREATOR = new Creator<CursorQuery>() {
        @Override
        public CursorQuery createFromParcel(Parcel in) {
            return new CursorQuery(in);
        }

        @Override
        public CursorQuery[] newArray(int size) {
            return new CursorQuery[size];
        }
    };
}
