package app.inventory;

import android.view.View;

/**
 * Shows and hides the expandable part of a view, fading it in.
 */
public final class ExpandCollapseHelper {
    private ExpandCollapseHelper() {
    }

    public static void expand(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200);
    }

    public static void collapse(View view) {
        view.animate().cancel();
        view.setVisibility(View.GONE);
    }
}
