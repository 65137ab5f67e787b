package app.inventory3;

/**
 * Marks ConfigViewModel as a Hilt view model in the activity's key set.
 */
public final class ConfigViewModelKeyModule {
    private ConfigViewModelKeyModule() {
    }

    public static boolean provide() {
        return true;
    }
}
