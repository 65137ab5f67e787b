/*
 * When performed, starts the held intent for a result through the held ActivityHost and does
 * nothing if the intent is null. The reqCode argument is never stored.
 */
package parcel;

import android.content.Intent;

import host.ActivityHost;

public final class StartActivityAction extends ActivityAction {

    public final Intent intent;

    public final ActivityHost activity;

    public StartActivityAction(Intent intent, ActivityHost activity, int reqCode) {
        this.intent = intent;
        this.activity = activity;
    }

    // always uses request code 2, whatever was passed to the constructor
    @Override public final void perform() {
        if (intent != null) {
            activity.startActivityForResult(intent, 2);
        }
    }
}
