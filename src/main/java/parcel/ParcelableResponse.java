/*
 * Parcelable holder for extras, features, a version and a detail object. writeToParcel passes the
 * ids 1 to 4 alongside those four values, and ParcelableResponseCreator switches on the same ids
 * when reading them back. Any change to an id must be made in both files.
 */
package parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import e2.a_2;
import e2.b_2;
import feature.ParcelableFeature;

public final class ParcelableResponse extends a_2 {
    public static final Parcelable.Creator<ParcelableResponse> CREATOR = new ParcelableResponseCreator();

    public Bundle extras;
    public ParcelableFeature[] features;
    public int version;
    public ParcelableDetail connectionResult;

    public ParcelableResponse(Bundle extras, ParcelableFeature[] features, int version, ParcelableDetail connectionResult) {
        this.extras = extras;
        this.features = features;
        this.version = version;
        this.connectionResult = connectionResult;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The value returned by the first call is passed to the last call, after all four fields.
        int start = b_2.a(out);
        b_2.e(out, 1, this.extras, false);
        b_2.r(out, 2, this.features, flags, false);
        b_2.j(out, 3, this.version);
        b_2.o(out, 4, this.connectionResult, flags, false);
        b_2.b(out, start);
    }
}
