/*
 * Supplies the version code from SupplierModule.provideVersionCode on every get, boxing the int
 * into an Integer with no null check since the value is primitive; a holder class keeps the shared
 * instance.
 */
package app.transport;

import app.di.Supplier;

public final class VersionCodeSupplier implements Supplier<Integer> {

  public static VersionCodeSupplier getInstance() {
    return InstanceHolder.getInstance();
  }


  public static int getVersionCode() {

    return SupplierModule.provideVersionCode();
  }

  @Override
  public Integer get() {
    return getVersionCode();
  }

  public abstract static class InstanceHolder {
    public static final VersionCodeSupplier INSTANCE = new VersionCodeSupplier();

    public static VersionCodeSupplier getInstance() {
      return VersionCodeSupplier.InstanceHolder.INSTANCE;
    }
  }
}
