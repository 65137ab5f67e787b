/*
 * Describes a stored event by id, transport context and payload; create builds the
 * AutoValue_PersistedEvent implementation, which rejects a null context or event.
 */
package app.transport;

import app.transport.model.Event;
import app.transport.model.TransportContext;

public abstract class PersistedEvent {
    public static PersistedEvent create(long eventId, TransportContext transportContext, Event event) {
        return new AutoValue_PersistedEvent(eventId, transportContext, event);
    }

    public abstract long getId();

    public abstract TransportContext getTransportContext();

    public abstract Event getEvent();
}
