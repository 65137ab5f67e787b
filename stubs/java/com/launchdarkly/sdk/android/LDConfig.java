// Stand-in for the LaunchDarkly client configuration: only the mobile key is kept.
package com.launchdarkly.sdk.android;

public final class LDConfig {
    private final String mobileKey;
    private final boolean autoEnvAttributes;

    private LDConfig(String mobileKey, boolean autoEnvAttributes) {
        this.mobileKey = mobileKey;
        this.autoEnvAttributes = autoEnvAttributes;
    }

    public String getMobileKey() {
        return mobileKey;
    }

    public boolean isAutoEnvAttributes() {
        return autoEnvAttributes;
    }

    public static final class Builder {
        public enum AutoEnvAttributes { Enabled, Disabled }

        private final AutoEnvAttributes autoEnv;
        private String mobileKey;

        public Builder(AutoEnvAttributes autoEnv) {
            this.autoEnv = autoEnv;
        }

        public Builder mobileKey(String mobileKey) {
            this.mobileKey = mobileKey;
            return this;
        }

        public LDConfig build() {
            return new LDConfig(mobileKey, autoEnv == AutoEnvAttributes.Enabled);
        }
    }
}
