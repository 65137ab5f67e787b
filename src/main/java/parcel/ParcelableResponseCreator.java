/*
 * Rebuilds a ParcelableResponse by looping until the parcel position reaches the end value
 * computed at the start and switching on an id taken from each header. Ids 1 to 4 fill extras,
 * features, version and detail, and any other id goes to the default branch. Fields missing from
 * the parcel stay null, or 0 for version.
 */
package parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import feature.ParcelableFeature;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.w(in);
        int version = 0;
        Bundle extras = null;
        ParcelableFeature[] features = null;
        ParcelableDetail connectionResult = null;

        // Field order in the parcel does not matter because each branch assigns by id; a repeated
        // id overwrites the earlier value.
        while(in.dataPosition() < end) {
            int header = SafeParcelReader.p(in);
            switch (SafeParcelReader.k(header)) {
                case 1:
                    extras = SafeParcelReader.a(in, header);
                    break;
                case 2:
                    features = (ParcelableFeature[]) SafeParcelReader.h(in, header, ParcelableFeature.CREATOR);
                    break;
                case 3:
                    version = SafeParcelReader.r(in, header);
                    break;
                case 4:
                    connectionResult = (ParcelableDetail) SafeParcelReader.e(in, header, ParcelableDetail.CREATOR);
                    break;
                default:
                    SafeParcelReader.v(in, header);
                    break;
            }
        }

        SafeParcelReader.j(in, end);
        return new ParcelableResponse(extras, features, version, connectionResult);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableResponse[size];
    }
}
