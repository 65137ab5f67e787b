/*
 * Supplies the Clock from SupplierModule.provideClock, passed through Checks.checkNonNull, on
 * every get with nothing cached here; the shared instance sits in a holder class created on first
 * getInstance.
 */
package app.transport;

import app.di.Checks;
import app.di.Supplier;

public final class ClockSupplier implements Supplier<Clock> {

  public static ClockSupplier getInstance() {
    return InstanceHolder.getInstance();
  }

  public static Clock getClock() {

    return Checks.checkNonNull(SupplierModule.provideClock());
  }

  @Override
  public Clock get() {
    return getClock();
  }

  public abstract static class InstanceHolder {
    public static final ClockSupplier INSTANCE = new ClockSupplier();

    public static ClockSupplier getInstance() {
      return ClockSupplier.InstanceHolder.INSTANCE;
    }
  }
}
