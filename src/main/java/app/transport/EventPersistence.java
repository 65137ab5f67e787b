/*
 * Declares flushing, marking a row failed with a status and message, and exposing the
 * TransportDatabase.
 */
package app.transport;

import app.transport.db.SendStatus;
import app.transport.db.TransportDatabase;

public interface EventPersistence {
    public void flush();

    public void markFailed(long rowId, SendStatus sendStatus, String failureMessage);

    public TransportDatabase getEventStore();
}
