package app.attrs;

import android.app.Application;

import com.bralenor.inventory.InventoryApplication;

public abstract class BaseApplication extends Application implements o6.b_2 {

  public boolean injected = false;

  public final m6.d lazyComponent = new m6.d(new m6.e() {
    @Override
    public Object get() {
      return AppComponent.builder()
          .appModule(new n6.a_2(BaseApplication.this))
          .build();
    }
  });

  public final m6.d getLazyComponent() {
    return lazyComponent;
  }

  public void injectMembers() {
    // The flag makes injection run once even if injectMembers() is called again.
    if (!injected) {
      injected = true;
      ((AppInjector) n()).injectApplication((InventoryApplication) o6.d.a(this));
    }
  }

  @Override
  public final Object n() {
    return getLazyComponent().n();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate(), so members are set before anything later in onCreate
    // uses them.
    injectMembers();
    super.onCreate();
  }
}
