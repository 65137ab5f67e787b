/*
 * Forwards each analytics event to Firebase Analytics as one flat Bundle. sendToFirebase copies
 * the stamped fields under inv_ keys, and adds error keys only when error info exists. It also
 * numbers the variable-length value and unit lists into separate keys. Every event is logged under
 * the same event name, so the action and category keys are what tell events apart.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.bralenor.ecommerce.inventory.dto.ErrorInfoDto;
import com.bralenor.ecommerce.inventory.dto.LogEventDto;
import com.bralenor.ecommerce.inventory.dto.UnitEventDto;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class FirebaseEventListener implements EventListener {
    /**
     * Obtained once from the given context and reused for every event.
     */
    public final FirebaseAnalytics analytics;

    public FirebaseEventListener(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onEvent(LogEventDto event) {
        sendToFirebase(event);
    }

    public final void sendToFirebase(LogEventDto event) {
        Bundle bundle = new Bundle();
        bundle.putString("inv_timestamp_local", event.getTimeStampLocal());
        bundle.putString("inv_timestamp_utc", event.getTimeStampUTC());
        bundle.putString("inv_device_id", event.getDeviceId());
        bundle.putString("inv_business_date", event.getBusinessDate());
        bundle.putString("inv_store_id", event.getStoreId());
        bundle.putString("inv_session_id", event.getSessionId());
        bundle.putInt("inv_event_id", event.getEventId());
        bundle.putString("inv_user_id", event.getUserLoginId());
        bundle.putString("inv_network_type", event.getNetworkType());
        bundle.putString("inv_language", event.getLanguage());
        bundle.putString("inv_location", event.getLocation());
        bundle.putString("inv_product", event.getProduct());
        bundle.putString("inv_action", event.getAction());
        bundle.putString("inv_category", event.getCategory());
        bundle.putString("inv_verbatim", event.getVerbatim());

        ErrorInfoDto errorInfo = event.getErrorInfo();
        // Without error info the three error keys are left out of the bundle, not set to null.
        if (errorInfo != null) {
            bundle.putString("inv_error_type", errorInfo.getErrorType());
            bundle.putInt("inv_error_code", errorInfo.getErrorCode());
            bundle.putString("inv_error_description", errorInfo.getErrorDescription());
        }

        // Values are numbered from 1: inv_value1, inv_value2, ...
        List<String> values = event.getValues();
        // For values ["Android Back"] only inv_value1 is written, and a null or empty list writes
        // no value keys.
        if (values != null && !values.isEmpty()) {
            for (int i = 0; i < values.size(); i++) {
                bundle.putString(String.format("inv_value%s", i + 1), values.get(i));
            }
        }

        // Units are numbered from 1 as "name,type,quantity"
        List<UnitEventDto> units = event.getUnits();
        if (units != null) {
            for (int i = 0; i < units.size(); i++) {
                UnitEventDto unit = units.get(i);
                // Each part goes through %s, so a unit with no type gives e.g. "name,null,3".
                bundle.putString(
                        String.format("inv_unit%s", i + 1),
                        String.format("%s,%s,%s", unit.getName(), unit.getType(), unit.getQuantity())
                );
            }
        }

        // Dots and hyphens in the version text become underscores, so the name contains only
        // letters, digits and underscores. The name has no per-event part.
        String eventName = String.format("inventory_%s_%s", "prod", "4.1.0".replaceAll("[.-]", "_"));
        analytics.logEvent(eventName, bundle);
    }

    /**
     * Logs a caller-built bundle under any name, without the inv_ field mapping.
     */
    public void logFirebase(String eventName, Bundle bundle) {
        analytics.logEvent(eventName, bundle);
    }
}
