/*
 * Wraps one analytics event and turns it into the JSON text that is kept for the next upload.
 */
package payload;

import com.bralenor.ecommerce.inventory.dto.LogEventDto;

import java.nio.charset.StandardCharsets;

import json.JsonMapper;

/**
 * One analytics event as it is kept for upload.
 */
public class EventPayload {
    private LogEventDto event;

    public LogEventDto getEvent() {
        return event;
    }

    /**
     * Returns this, so a payload can be built and serialized in one expression.
     */
    public EventPayload setEvent(LogEventDto event) {
        this.event = event;
        return this;
    }

    /**
     * Jackson writes the object through its getter, so the JSON holds a single "event" property.
     */
    public String toJson() {
        return new String(JsonMapper.toBytes(this), StandardCharsets.UTF_8);
    }
}
