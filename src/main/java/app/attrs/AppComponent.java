package app.attrs;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import app.dough.KeyboardFragment;
import app.inventory3.ConfigViewModel;
import app.inventory3.ConfigViewModelActivityKey;
import app.inventory3.ConfigViewModelKey;
import app.inventory3.ConfigViewModelKeyModule;

import com.bralenor.inventory.InventoryApplication;
import com.bralenor.inventory.count.activity.InventoryActivity;
import com.bralenor.inventory.home.activity.SplashActivity;

import java.util.Map;
import java.util.Set;

/**
 * Component graph in five levels: singleton, activity-retained, activity, fragment and view model.
 * Each child keeps references to its parents, so deeper levels reach the same parent instances.
 */
public abstract class AppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    // The module is only checked for null; the component does not keep it.
    public Builder appModule(n6.a_2 appModule) {
      p6.c.b(appModule);
      return this;
    }

    public SingletonComponentBase build() {
      return new SingletonC();
    }

    public Builder() {
    }
  }

  public static final class SingletonC extends SingletonComponentBase {
    /**
     * This self-reference is handed to every builder created below, so all retained components
     * share this one singleton.
     */
    public final SingletonC singletonC = this;

    @Override
    public Set a() {
      return s3.k.u();
    }

    /**
     * The application has no members to inject, so this body is empty; it exists to satisfy
     * AppInjector.
     */
    @Override
    public void injectApplication(InventoryApplication application) {
    }

    @Override
    public k6.b_2 c() {
      // A new builder is made on each call; the singleton passes down, but nothing retained is
      // reused between calls.
      return new ActivityRetainedCBuilder(singletonC);
    }
  }

  public static final class ActivityRetainedCBuilder implements k6.b_2 {
    public m6.g activityRetainedModule;

    public final SingletonC singletonImpl;

    public ActivityRetainedCBuilder(SingletonC singletonImpl) {
      this.singletonImpl = singletonImpl;
    }

    @Override
    public ActivityRetainedCBuilder a(
        m6.g activityRetainedModule) {
      this.activityRetainedModule = (m6.g) p6.c.b(activityRetainedModule);
      return this;
    }

    @Override
    public ActivityRetainedComponentBase build() {
      // build() needs a module set through a(...) beforehand, and this check runs before the
      // component is constructed.
      p6.c.a(activityRetainedModule, m6.g.class);
      return new ActivityRetainedC(singletonImpl, activityRetainedModule);
    }
  }

  public static final class ActivityRetainedC extends ActivityRetainedComponentBase {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl = this;

    public p6.d repositoryProvider;

    public ActivityRetainedC(SingletonC singletonImpl,
        m6.g activityRetainedModule) {
      this.singletonImpl = singletonImpl;

      initialize(activityRetainedModule);
    }

    public final void initialize(final m6.g activityRetainedModule) {
      // The repository provider is wrapped once per retained component. Id 0 selects the only case
      // in RepositoryProvider.get().
      this.repositoryProvider = p6.a_2.b(new RepositoryProvider(singletonImpl, activityRetainedImpl, 0));
    }

    @Override
    public k6.a_2 a() {
      return new ActivityCBuilder(singletonImpl, activityRetainedImpl);
    }

    @Override
    public g6.a_2 b() {
      return (g6.a_2) repositoryProvider.get();
    }

    public static final class RepositoryProvider implements p6.d {
      public final SingletonC singletonImpl;

      public final ActivityRetainedC activityRetainedImpl;

      public final int providerId;

      public RepositoryProvider(SingletonC singletonImpl, ActivityRetainedC activityRetainedImpl,
          int providerId) {
        this.singletonImpl = singletonImpl;
        this.activityRetainedImpl = activityRetainedImpl;
        this.providerId = providerId;
      }

      @Override
      public Object get() {
        // The id picks what to build. Only 0 exists, and any other id throws AssertionError, so a
        // new id needs both a case here and a matching constructor argument.
        switch (providerId) {
          case 0:
          return m6.c.a();

          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  public static final class ActivityCBuilder implements k6.a_2 {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public Activity activity;

    public ActivityCBuilder(SingletonC singletonImpl, ActivityRetainedC activityRetainedImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;
    }

    @Override
    public ActivityCBuilder a(Activity activity) {
      this.activity = (Activity) p6.c.b(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      // The activity must be set through a(...) before build(); the check runs first.
      p6.c.a(activity, Activity.class);
      return new ActivityImpl(singletonImpl, activityRetainedImpl, activity);
    }
  }

  public static final class ActivityImpl extends ActivityComponentBase {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public final ActivityImpl activityImpl = this;

    public ActivityImpl(SingletonC singletonImpl, ActivityRetainedC activityRetainedImpl,
        Activity activityParam) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;

    }

    /**
     * SplashActivity and InventoryActivity have no injected members, so both bodies are empty.
     */
    @Override
    public void injectSplashActivity(SplashActivity activityComponent) {
    }

    @Override
    public void injectInventoryActivity(InventoryActivity activityComponent) {
    }

    @Override
    public l6.a_2.c a() {
      // Every call builds a fresh activity view-model map and a fresh ViewModelCBuilder.
      return l6.b_2.a(getActivityViewModelMap(), new ViewModelCBuilder(singletonImpl, activityRetainedImpl));
    }

    @Override
    public k6.c d() {
      return new FragmentComponentBuilder(singletonImpl, activityRetainedImpl, activityImpl);
    }

    public Map getActivityViewModelMap() {
      // The map has a single entry, keyed by ConfigViewModelActivityKey.key.
      return p6.b_2.a(s3.j.i(ConfigViewModelActivityKey.key, ConfigViewModelKeyModule.provide()));
    }
  }

  public static final class FragmentComponentBuilder implements k6.c {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public final ActivityImpl activityImpl;

    public Fragment fragment;

    public FragmentComponentBuilder(SingletonC singletonImpl,
        ActivityRetainedC activityRetainedImpl, ActivityImpl activityImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;
      this.activityImpl = activityImpl;
    }

    @Override
    public FragmentComponentBuilder a(Fragment fragment) {
      this.fragment = (Fragment) p6.c.b(fragment);
      return this;
    }

    @Override
    public FragmentComponentBase build() {
      // The fragment must be set through a(...) before build().
      p6.c.a(fragment, Fragment.class);
      return new FragmentCImpl(singletonImpl, activityRetainedImpl, activityImpl, fragment);
    }
  }

  public static final class FragmentCImpl extends FragmentComponentBase {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public final ActivityImpl activityImpl;

    public final FragmentCImpl fragmentImpl = this;

    public FragmentCImpl(SingletonC singletonImpl, ActivityRetainedC activityRetainedImpl,
        ActivityImpl activityImpl, Fragment fragmentParam) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;
      this.activityImpl = activityImpl;

    }

    @Override
    public void receive(KeyboardFragment fragment) {
    }

    @Override
    public l6.a_2.c a() {
      // Fragments delegate to their activity, so a fragment and its activity resolve view models
      // from the same kind of map.
      return activityImpl.a();
    }
  }

  public static final class ViewModelCBuilder implements k6.d {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public SavedStateHandle savedStateHandle;

    public g6.c lifecycle;

    public ViewModelCBuilder(SingletonC singletonImpl,
        ActivityRetainedC activityRetainedImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;
    }

    @Override
    public ViewModelCBuilder a(SavedStateHandle handle) {
      this.savedStateHandle = (SavedStateHandle) p6.c.b(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder b(g6.c lifecycle) {
      this.lifecycle = (g6.c) p6.c.b(lifecycle);
      return this;
    }

    @Override
    public ViewModelComponentBase build() {
      // Both savedStateHandle, through a(...), and lifecycle, through b(...), must be set before
      // build(), and both are checked before construction.
      p6.c.a(savedStateHandle, SavedStateHandle.class);
      p6.c.a(lifecycle, g6.c.class);
      return new ViewModelCImpl(singletonImpl, activityRetainedImpl, savedStateHandle, lifecycle);
    }
  }

  public static final class ViewModelCImpl extends ViewModelComponentBase {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public final ViewModelCImpl viewModelImpl = this;

    public p6.d viewModelsProvider;

    public ViewModelCImpl(SingletonC singletonImpl, ActivityRetainedC activityRetainedImpl,
        SavedStateHandle savedStateHandleParam, g6.c lifecycleParam) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;


      initialize(savedStateHandleParam, lifecycleParam);

    }

    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final g6.c lifecycleParam) {
      // Unlike the repository provider, this one is not wrapped, so each get() with id 0 creates a
      // new ConfigViewModel.
      this.viewModelsProvider = new ViewModelCProvider(singletonImpl, activityRetainedImpl, viewModelImpl, 0);
    }

    @Override
    public Map a() {
      // ConfigViewModelKey.key is mapped to the provider, not to an instance, so the view model is
      // only created when get() is called.
      return p6.b_2.a(s3.j.i(ConfigViewModelKey.key, viewModelsProvider));
    }

    @Override
    public Map b() {
      return s3.j.h();
    }

    public static final class ViewModelCProvider implements p6.d {
      public final SingletonC singletonImpl;

      public final ActivityRetainedC activityRetainedImpl;

      public final ViewModelCImpl viewModelImpl;

      public final int providerId;

      public ViewModelCProvider(SingletonC singletonImpl,
          ActivityRetainedC activityRetainedImpl, ViewModelCImpl viewModelImpl, int providerId) {
        this.singletonImpl = singletonImpl;
        this.activityRetainedImpl = activityRetainedImpl;
        this.viewModelImpl = viewModelImpl;
        this.providerId = providerId;
      }

      @Override
      public Object get() {
        switch (providerId) {
          case 0:
          // A fresh instance is returned on every call.
          return new ConfigViewModel();

          default: throw new AssertionError(providerId);
        }
      }
    }
  }
}
