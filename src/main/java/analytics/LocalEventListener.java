/*
 * Each event is appended as its EventFactory log string plus a newline. logFile resolves the path
 * against InventoryManager.context, which must be set before any event arrives.
 */
package analytics;

import com.bralenor.ecommerce.inventory.dto.LogEventDto;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.analytics.EventFactory;
import app.analytics.EventListener;
import logging.Logger;
import storage.InventoryManager;

/**
 * Writes every event as a line of the local event log (events.log in the app's files).
 */
public class LocalEventListener implements EventListener {

    public static File logFile() {
        return new File(InventoryManager.context.getFilesDir(), "events.log");
    }

    @Override
    public void onEvent(LogEventDto event) {
        // Append mode keeps earlier lines, and the writer is opened and closed for each event.
        try (FileWriter writer = new FileWriter(logFile(), true)) {
            writer.write(EventFactory.toLogString(event));
            writer.write("\n");
        } catch (IOException e) {
            // The event is dropped and the caller is not told.
            Logger.e("LocalEventListener", "The event log could not be written", e);
        }
    }
}
