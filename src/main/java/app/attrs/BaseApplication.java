/*
 * Application base that builds the root AppComponent lazily through Hilt's
 * ApplicationComponentManager and injects the application into it once. onCreate triggers the
 * injection before the platform's own onCreate runs, and any later generatedComponent() call
 * returns the component already held by the manager.
 */
package app.attrs;

import android.app.Application;

import com.bralenor.inventory.InventoryApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {

  /**
   * Guards injectMembers so that repeated calls, such as a second onCreate path, inject only once.
   */
  public boolean injected = false;

  /**
   * The supplier runs only when the manager first needs the component, not when this field is set.
   */
  public final ApplicationComponentManager lazyComponent = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return AppComponent.builder()
          .appModule(new ApplicationContextModule(BaseApplication.this))
          .build();
    }
  });

  public final ApplicationComponentManager getLazyComponent() {
    return lazyComponent;
  }

  /**
   * The (InventoryApplication) cast throws ClassCastException if the running application is not an
   * InventoryApplication.
   */
  public void injectMembers() {
    if (!injected) {
      injected = true;
      ((AppInjector) generatedComponent()).injectApplication((InventoryApplication) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getLazyComponent().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate(), so subclass code placed after its own
    // super.onCreate() call sees the component already built.
    injectMembers();
    super.onCreate();
  }
}
