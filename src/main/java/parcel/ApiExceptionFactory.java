/*
 * Picks the exception type for a Play services Status: ResolvableApiException when status.h() is
 * true, otherwise a plain ApiException. Both are built from the same status.
 */
package parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

public abstract class ApiExceptionFactory {

    /**
     * Converts a status to its corresponding exception.
     */
    public static ApiException toApiException(Status status) {
        if (status.h()) {
            return new ResolvableApiException(status);
        }
        return new ApiException(status);
    }
    public ApiExceptionFactory() {
    }
}
