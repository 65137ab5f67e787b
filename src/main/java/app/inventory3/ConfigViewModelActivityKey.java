package app.inventory3;

/**
 * Hilt's lazy map key of ConfigViewModel in the activity's set of Hilt view models.
 */
public final class ConfigViewModelActivityKey {
    public static String key = "app.inventory3.ConfigViewModel";

    private ConfigViewModelActivityKey() {
    }
}
