/*
 * Stamps analytics events with time, device, session and network data, then hands them to the
 * registered listeners. Listeners live in one static list shared across the process. A listener
 * must be added before publish runs to see an event, because earlier events are not replayed.
 */
package app.analytics;

import com.bralenor.ecommerce.inventory.dto.LogEventDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.attrs.ServiceLocator;
import time.Clock;
import app.sync.AppLocator;
import app.sync.SessionManager;
import session.SessionState;
import model.Timestamp;

public abstract class EventLogger {
    /**
     * publish calls these in insertion order, and a listener added twice receives each event
     * twice.
     */
    public static List<EventListener> listeners = new ArrayList<EventListener>();

    public static void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public static void publish(LogEventDto event) {
        // Null events, such as a type-0 key event or a blank-name page load, are dropped before
        // any state is read.
        if (event != null) {
            SessionManager session = AppLocator.getSessionManager();
            SessionState state = session.getInventoryState();

            // One Clock reading fills both timestamps, so the local and UTC times describe the
            // same instant.
            Timestamp timestamp = Clock.now();
            event.setTimeStampLocal(timestamp.getLocal());
            event.setTimeStampUTC(timestamp.getUtc());

            event.setDeviceId(session.getDeviceId());
            event.setLanguage(Locale.getDefault().getLanguage());
            event.setBusinessDate(state.getBusinessDate());
            event.setSessionId(state.getSessionId());
            event.setEventId(session.getEventId());
            event.setStoreId(state.getStoreId());
            event.setUserLoginId(state.getUserLoginId());

            event.setNetworkType(ServiceLocator.getDeviceStatus().getNetworkType());

            event.setAppVersion("4.1.0-B112");

            for (EventListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }
}
