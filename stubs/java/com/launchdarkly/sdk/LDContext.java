// Stand-in for the LaunchDarkly evaluation context: a key plus string attributes.
package com.launchdarkly.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LDContext {
    private final String key;
    private final boolean anonymous;
    private final Map<String, String> attributes;

    private LDContext(String key, boolean anonymous, Map<String, String> attributes) {
        this.key = key;
        this.anonymous = anonymous;
        this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }

    public static Builder builder(String key) {
        return new Builder(key);
    }

    public static Builder builderFromContext(LDContext context) {
        Builder builder = new Builder(context == null ? null : context.key);
        if (context != null) {
            builder.anonymous = context.anonymous;
            builder.attributes.putAll(context.attributes);
        }
        return builder;
    }

    public String getKey() {
        return key;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getValue(String name) {
        return attributes.get(name);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return "LDContext{key=" + key + ", anonymous=" + anonymous + ", " + attributes + "}";
    }

    public static final class Builder {
        private final String key;
        private boolean anonymous;
        private final Map<String, String> attributes = new LinkedHashMap<>();

        private Builder(String key) {
            this.key = key;
        }

        public Builder set(String name, String value) {
            attributes.put(name, value);
            return this;
        }

        public Builder anonymous(boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        public LDContext build() {
            return new LDContext(key, anonymous, attributes);
        }
    }
}
