/*
 * Declares a closeable store of events grouped by TransportContext: persisting returns a
 * PersistedEvent, loads run per context or over all, batches are deleted or released, and each
 * context keeps a next call time.
 */
package app.transport;

import java.io.Closeable;

import app.transport.model.Event;
import app.transport.model.TransportContext;

public interface EventStore  extends Closeable {
    Iterable<PersistedEvent> loadEvents(TransportContext context);

    Iterable<PersistedEvent> loadAllEvents();

    PersistedEvent persist(TransportContext context, Event event);

    boolean hasEvents(TransportContext context);

    void deleteBatch(Iterable<PersistedEvent> eventIdBatch);

    void releaseBatch(Iterable<PersistedEvent> eventIds);

    long getNextCallTime(TransportContext context);

    void setNextCallTime(TransportContext transportContext, long nextCallTime);

    int getEventCount();
}
