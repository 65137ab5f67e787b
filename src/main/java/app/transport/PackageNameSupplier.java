/*
 * Supplies the package name from SupplierModule.providePackageName through Checks.checkNonNull on
 * every get, with nothing cached here; the shared instance lives in a holder class, created only
 * when getInstance is first called.
 */
package app.transport;

import app.di.Checks;
import app.di.Supplier;

public final class PackageNameSupplier implements Supplier<String> {

  public static PackageNameSupplier getInstance() {
    return InstanceHolder.getInstance();
  }

  public static String getPackageName() {

    return Checks.checkNonNull(SupplierModule.providePackageName());
  }

  @Override
  public String get() {
    return getPackageName();
  }

  public abstract static class InstanceHolder {
    public static final PackageNameSupplier INSTANCE = new PackageNameSupplier();

    public static PackageNameSupplier getInstance() {
      return PackageNameSupplier.InstanceHolder.INSTANCE;
    }
  }
}
