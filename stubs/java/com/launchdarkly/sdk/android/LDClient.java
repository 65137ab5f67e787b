// Stand-in for the LaunchDarkly Android client: answers flag variations from a JSON flags file
// (system property "launchdarkly.flags", else stubs/flags.json), re-read on every call.
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class LDClient implements Closeable {
    private final LDConfig config;
    private volatile LDContext context;
    private volatile boolean closed;

    private LDClient(LDConfig config, LDContext context) {
        this.config = config;
        this.context = context;
    }

    public static LDClient init(Application application, LDConfig config, LDContext context,
                                int startWaitSeconds) {
        return new LDClient(config, context);
    }

    public boolean boolVariation(String key, boolean defaultValue) {
        Object value = lookup(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String stringVariation(String key, String defaultValue) {
        Object value = lookup(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Future<Void> identify(LDContext context) {
        this.context = context;
        return CompletableFuture.completedFuture(null);
    }

    public LDContext getContext() {
        return context;
    }

    public LDConfig getConfig() {
        return config;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    /** The flags file path: the system property if set, else stubs/flags.json. */
    public static Path flagsFile() {
        String path = System.getProperty("launchdarkly.flags");
        return Paths.get(path != null && !path.isEmpty() ? path : "stubs/flags.json");
    }

    private static Object lookup(String key) {
        if (key == null) {
            return null;
        }
        Path file = flagsFile();
        try {
            if (!Files.isRegularFile(file)) {
                return null;
            }
            JSONObject flags = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            return flags.isNull(key) ? null : flags.opt(key);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
