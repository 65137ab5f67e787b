package app.attrs;

import com.bralenor.byod.inventory.R;

/**
 * Styleable attribute arrays of the app's views.
 */
public final class StyleableAttrs {
    /** Index 0: showTitle. */
    public static final int[] STORE_INFO_VIEW = R.styleable.StoreInfoView;

    private StyleableAttrs() {
    }
}
