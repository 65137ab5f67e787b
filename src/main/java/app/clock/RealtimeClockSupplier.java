/*
 * Provider that returns a new RealtimeClock from ClockFactory on each get() or provideClock()
 * call. The supplier itself is one shared instance, created when the nested holder class is
 * initialized.
 */
package app.clock;

import inject.Preconditions;
import inject.Provider;

public final class RealtimeClockSupplier implements Provider<Clock> {

    public static RealtimeClockSupplier getInstance(){
        return SingletonHolder.getInstance();
    }

    @Override public Clock get() {
        return provideClock();
    }

    public static Clock provideClock(){
        return Preconditions.checkNotNull(ClockFactory.newRealtimeClock());
    }

    public static abstract class SingletonHolder {

        public static final RealtimeClockSupplier instance;

        static {
            instance = new RealtimeClockSupplier();
        }

        public static RealtimeClockSupplier getInstance(){
            return instance;
        }
    }
}
