/*
 * Queues analytics events as JSON lines under two keys of one private SharedPreferences file, one
 * key per upload channel, so each channel can be read and cleared on its own. getInstance lazily
 * makes the shared instance. The file is opened through the context held in InventoryManager,
 * which must be set before any payload call.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the device keeps between uploads: the analytics events waiting for each upload channel
 * (one JSON event per line), and the inventory store.
 */
public class LocalStore {
    private static LocalStore instance;

    public static synchronized LocalStore getInstance() {
        if (instance == null) {
            instance = new LocalStore();
        }
        return instance;
    }

    public static InventoryManager getInventoryStore() {
        return InventoryManager.getInstance();
    }

    private SharedPreferences store() {
        return InventoryManager.context.getSharedPreferences("analytics_payloads", Context.MODE_PRIVATE);
    }

    /** Adds one event to both channels. */
    public synchronized void add(String eventJson) {
        // Both keys are read and rewritten in one edit, so an event joins both queues together:
        // events "a" then "b" leave "a\nb" under each key.
        SharedPreferences store = store();
        store.edit()
                .putString("active_mq", append(store.getString("active_mq", null), eventJson))
                .putString("nifi", append(store.getString("nifi", null), eventJson))
                .apply();
    }

    private static String append(String payload, String eventJson) {
        // A null payload is an empty queue, so the first event gets no leading newline.
        return payload == null ? eventJson : payload + "\n" + eventJson;
    }

    public synchronized String getActiveMqPayload() {
        return store().getString("active_mq", null);
    }

    public synchronized String getNifiPayload() {
        return store().getString("nifi", null);
    }

    /**
     * Clearing one channel leaves the other's queued events for its own upload.
     */
    public synchronized void clearActiveMq() {
        store().edit().remove("active_mq").apply();
    }

    public synchronized void clearNifi() {
        store().edit().remove("nifi").apply();
    }
}
