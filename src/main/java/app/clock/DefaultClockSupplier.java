/*
 * Provider that returns a new wall clock from ClockFactory on each get() or provideClock() call.
 * The supplier itself is one shared instance, created when the nested holder class is initialized.
 */
package app.clock;

import inject.Preconditions;
import inject.Provider;

public final class DefaultClockSupplier implements Provider<Clock> {

    public static DefaultClockSupplier getInstance(){
        return SingletonHolder.getInstance();
    }

    @Override public Clock get() {
        return provideClock();
    }

    public static Clock provideClock(){
        return Preconditions.checkNotNull(ClockFactory.newWallClock());
    }

    public static abstract class SingletonHolder {

        public static final DefaultClockSupplier instance;

        static {
            instance = new DefaultClockSupplier();
        }

        public static DefaultClockSupplier getInstance(){
            return instance;
        }
    }
}
