/*
 * Holds an immutable stored event: its id, transport context and payload. The constructor throws
 * NullPointerException for a null context or event, while the id may be any long; equality,
 * hashing and the text form all use these three fields.
 */
package app.transport;

import app.transport.model.Event;
import app.transport.model.TransportContext;

public final class AutoValue_PersistedEvent extends PersistedEvent {

  public final long eventId;
  public final TransportContext transportContext;
  public final Event event;

  public AutoValue_PersistedEvent(
      long eventId,
      TransportContext transportContext,
      Event event) {
    this.eventId = eventId;
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    }
    this.transportContext = transportContext;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
  }

  @Override
  public long getId() {
    return eventId;
  }

  @Override
  public TransportContext getTransportContext() {
    return transportContext;
  }

  @Override
  public Event getEvent() {
    return event;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any PersistedEvent, not only this class, comparing through its getters.
    if (o instanceof PersistedEvent) {
      PersistedEvent that = (PersistedEvent) o;
      return (this.eventId == that.getId())
           && (this.transportContext.equals(that.getTransportContext()))
           && (this.event.equals(that.getEvent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The long id is folded to an int by XORing its high 32 bits into the low ones; each field is
    // mixed by multiplying the running value, then XORing the field's hash in.
    h$ ^= (int) ((eventId >>> 32) ^ eventId);
    h$ *= 1000003;
    h$ ^= transportContext.hashCode();
    h$ *= 1000003;
    h$ ^= event.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "PersistedEvent{"
        + "id=" + eventId + ", "
        + "transportContext=" + transportContext + ", "
        + "event=" + event
        + "}";
  }

}
