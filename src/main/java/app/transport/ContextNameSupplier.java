/*
 * Supplies a context name: each get asks the provider for a Context at that moment and hands it to
 * SupplierModule.provideContextName, whose result goes through Checks.checkNonNull.
 */
package app.transport;

import android.content.Context;

import app.di.Checks;
import app.di.Provider;
import app.di.Supplier;

public final class ContextNameSupplier implements Supplier<String> {
  public final Provider<Context> provider;

  public ContextNameSupplier(Provider<Context> contextProvider) {

    provider = contextProvider;
  }

  public static ContextNameSupplier create(Provider<Context> contextProvider) {
    return new ContextNameSupplier(contextProvider);
  }

  public static String getName(Context context) {

    return Checks.checkNonNull(SupplierModule.provideContextName(context));
  }

  @Override
  public String get() {
    return getName(provider.get());
  }
}
