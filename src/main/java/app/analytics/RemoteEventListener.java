/*
 * Sends each non-null analytics event to the backend, wrapped in an EventPayload, through
 * InventoryManager's send. In demo mode the event is neither sent nor logged.
 */
package app.analytics;

import com.bralenor.ecommerce.inventory.dto.LogEventDto;

import app.attrs.ServiceLocator;
import storage.InventoryManager;
import payload.EventPayload;
import logging.Logger;

public final class RemoteEventListener implements EventListener {
	@Override
	public void onEvent(LogEventDto logEvent) {
		if (logEvent != null) {
			EventPayload event = new EventPayload();
			event.setEvent(logEvent);
			// The payload is sent and logged only outside demo mode.
			if (!ServiceLocator.getPreferences().isDemoMode()) {
				InventoryManager.getInstance().send(event);
				Logger.instance.log("Analytics", "event registered");
			}
		}
	}
}
