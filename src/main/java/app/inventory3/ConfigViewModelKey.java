package app.inventory3;

/**
 * Hilt's lazy map key of ConfigViewModel in the view-model component: the class name.
 */
public final class ConfigViewModelKey {
    public static String key = "app.inventory3.ConfigViewModel";

    private ConfigViewModelKey() {
    }
}
