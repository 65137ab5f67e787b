/*
 * Receives each published analytics event after EventLogger has stamped its session fields.
 */
package app.analytics;

import com.bralenor.ecommerce.inventory.dto.LogEventDto;

public interface EventListener {
    void onEvent(LogEventDto event);
}
