/*
 * Clock whose now() reads Android's elapsed realtime, in milliseconds since boot, including time
 * spent in deep sleep.
 */
package app.clock;

import android.os.SystemClock;

public class RealtimeClock implements Clock {
    @Override public long now() {
        return SystemClock.elapsedRealtime();
    }
}
