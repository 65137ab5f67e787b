package app.analytics;

import app.sync.AppLocator;

/**
 * Clears what a previous count left in the session before home is shown after sign-in.
 */
public class SessionCleaner {
    public void clean() {
        AppLocator.getStateManager().reset();
    }
}
