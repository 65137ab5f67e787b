/*
 * Wires a Dagger Hilt component tree by hand: a singleton root, one activity-retained component
 * per retained scope, then activity, fragment and view-model components. Each is made by a builder
 * that holds references to its ancestors. Builders take inputs through setter-style methods and
 * check in build() that required inputs were set, so the setter must be called first. The
 * injection methods have empty bodies. The only object the tree creates is ConfigViewModel,
 * reached through key maps that Hilt's view-model factories read. The activity-retained lifecycle
 * is created once per retained component and then cached.
 */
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

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class AppComponent {
  /**
   * Each call returns a new builder, and build() succeeds whether or not appModule(...) was
   * called.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    // The module is only checked for null; the component does not keep it.
    public Builder appModule(ApplicationContextModule appModule) {
      Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Each call creates a new, independent root; BaseApplication keeps the one it builds inside
     * its ApplicationComponentManager.
     */
    public SingletonComponentBase build() {
      return new SingletonC();
    }

    public Builder() {
    }
  }

  /**
   * Root of the tree. Every retained builder it hands out points back to this same instance.
   */
  public static final class SingletonC extends SingletonComponentBase {
    /**
     * Self-reference passed down so that child builders and components can reach the root.
     */
    public final SingletonC singletonC = this;

    @Override
    public Set getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    /**
     * Called once from BaseApplication.injectMembers; with an empty body, the application gets no
     * members set here.
     */
    @Override
    public void injectApplication(InventoryApplication application) {
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A fresh builder on every call, all sharing this singleton.
      return new ActivityRetainedCBuilder(singletonC);
    }
  }

  /**
   * Collects the saved-state holder for one retained component; the field stays null until
   * savedStateHandleHolder(...) runs.
   */
  public static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    public SavedStateHandleHolder savedStateHandleHolder;

    public final SingletonC singletonImpl;

    public ActivityRetainedCBuilder(SingletonC singletonImpl) {
      this.singletonImpl = singletonImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // Null is rejected here with a NullPointerException rather than at build(), so the field is
      // either unset or non-null.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ActivityRetainedComponentBase build() {
      // build() needs a holder set through savedStateHandleHolder(...) beforehand, and this check
      // runs before the component is constructed.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedC(singletonImpl, savedStateHandleHolder);
    }
  }

  /**
   * One instance per retained scope; it owns the cached lifecycle and is the parent of every
   * activity and view-model component built from it.
   */
  public static final class ActivityRetainedC extends ActivityRetainedComponentBase {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl = this;

    /**
     * Assigned during construction through initialize, so it is non-null by the time any method is
     * called on the component.
     */
    public Provider lifecycleProvider;

    public ActivityRetainedC(SingletonC singletonImpl,
        SavedStateHandleHolder savedStateHandleHolder) {
      this.singletonImpl = singletonImpl;

      // Must run inside the constructor; getActivityRetainedLifecycle reads lifecycleProvider and
      // would fail if it were still null.
      initialize(savedStateHandleHolder);
    }

    public final void initialize(final SavedStateHandleHolder savedStateHandleHolder) {
      // The lifecycle provider is wrapped once per retained component. Id 0 selects the only case
      // in LifecycleProvider.get().
      this.lifecycleProvider = DoubleCheck.provider(new LifecycleProvider(singletonImpl, activityRetainedImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity gets its own builder, but all share this retained component and the same
      // singleton.
      return new ActivityCBuilder(singletonImpl, activityRetainedImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // DoubleCheck makes the first call create the lifecycle and every later call on this
      // component return that same object.
      return (ActivityRetainedLifecycle) lifecycleProvider.get();
    }

    /**
     * Dispatches on providerId so that one class can stand for several bindings; here there is one
     * binding.
     */
    public static final class LifecycleProvider implements Provider {
      public final SingletonC singletonImpl;

      public final ActivityRetainedC activityRetainedImpl;

      public final int providerId;

      public LifecycleProvider(SingletonC singletonImpl, ActivityRetainedC activityRetainedImpl,
          int providerId) {
        this.singletonImpl = singletonImpl;
        this.activityRetainedImpl = activityRetainedImpl;
        this.providerId = providerId;
      }

      @Override
      public Object get() {
        // For example, providerId 0 yields the retained lifecycle, while an id of 1 throws
        // AssertionError(1).
        switch (providerId) {
          case 0:
          return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * Collects the Activity for one activity component; activity is null until activity(...) is
   * called.
   */
  public static final class ActivityCBuilder implements ActivityComponentBuilder {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public Activity activity;

    public ActivityCBuilder(SingletonC singletonImpl, ActivityRetainedC activityRetainedImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Rejects null at once, so build() only has to check that the setter ran.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      // The activity must be set through activity(...) before build(); the check runs first.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityImpl(singletonImpl, activityRetainedImpl, activity);
    }
  }

  /**
   * Per-activity component. It keeps its singleton and retained parents and hands them to fragment
   * and view-model builders.
   */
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
     * Empty body, so SplashActivity receives no injected members from this component.
     */
    @Override
    public void injectSplashActivity(SplashActivity activityComponent) {
    }

    /**
     * Likewise empty for InventoryActivity.
     */
    @Override
    public void injectInventoryActivity(InventoryActivity activityComponent) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new factory on each call from a fresh activity view-model map and a new
      // ViewModelCBuilder tied to the retained component, so view-model components hang off
      // activityRetainedImpl rather than this activity.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getActivityViewModelMap(), new ViewModelCBuilder(singletonImpl, activityRetainedImpl));
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component as well, so fragments can delegate view-model lookups back
      // to it.
      return new FragmentCBuilder(singletonImpl, activityRetainedImpl, activityImpl);
    }

    public Map getActivityViewModelMap() {
      // Rebuilt on every call with exactly one entry: ConfigViewModelActivityKey.key mapped to the
      // value from ConfigViewModelKeyModule.provide().
      return LazyClassKeyMap.of(ImmutableMap.of(ConfigViewModelActivityKey.key, ConfigViewModelKeyModule.provide()));
    }
  }

  /**
   * Collects the Fragment for one fragment component; build() fails if fragment(...) was never
   * called.
   */
  public static final class FragmentCBuilder implements FragmentComponentBuilder {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public final ActivityImpl activityImpl;

    public Fragment fragment;

    public FragmentCBuilder(SingletonC singletonImpl,
        ActivityRetainedC activityRetainedImpl, ActivityImpl activityImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;
      this.activityImpl = activityImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponentBase build() {
      // The fragment must be set through fragment(...) before build().
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonImpl, activityRetainedImpl, activityImpl, fragment);
    }
  }

  /**
   * Per-fragment component. It adds no bindings of its own and relies on its activity component
   * for view models.
   */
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
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the parent activity, so a fragment resolves view models through the same key
      // map and retained-scoped builder as its activity, though each call still returns a new
      // factory.
      return activityImpl.getHiltInternalFactoryFactory();
    }
  }

  /**
   * Gathers the two inputs a view-model component needs; both fields stay null until their setters
   * run.
   */
  public static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle lifecycle;

    public ViewModelCBuilder(SingletonC singletonImpl,
        ActivityRetainedC activityRetainedImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Null handles fail here with a NullPointerException instead of later at build().
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
      // Same early null rejection for the lifecycle.
      this.lifecycle = Preconditions.checkNotNull(lifecycle);
      return this;
    }

    @Override
    public ViewModelComponentBase build() {
      // Both savedStateHandle, through savedStateHandle(...), and lifecycle, through
      // viewModelLifecycle(...), must be set before build(), and both are checked before
      // construction.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(lifecycle, ViewModelLifecycle.class);
      // Neither input is stored by the component beyond being passed to initialize.
      return new ViewModelCImpl(singletonImpl, activityRetainedImpl, savedStateHandle, lifecycle);
    }
  }

  /**
   * One instance per view-model creation request; it exposes the maps Hilt's view-model factory
   * uses to find a provider by key.
   */
  public static final class ViewModelCImpl extends ViewModelComponentBase {
    public final SingletonC singletonImpl;

    public final ActivityRetainedC activityRetainedImpl;

    public final ViewModelCImpl viewModelImpl = this;

    /**
     * Set in initialize during construction, so getHiltViewModelMap never sees it null.
     */
    public Provider viewModelsProvider;

    public ViewModelCImpl(SingletonC singletonImpl, ActivityRetainedC activityRetainedImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle lifecycleParam) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedImpl = activityRetainedImpl;


      initialize(savedStateHandleParam, lifecycleParam);

    }

    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle lifecycleParam) {
      // Unlike the lifecycle provider, this one is not wrapped, so each get() with id 0 creates a
      // new ConfigViewModel.
      this.viewModelsProvider = new ViewModelCProvider(singletonImpl, activityRetainedImpl, viewModelImpl, 0);
    }

    @Override
    public Map getHiltViewModelMap() {
      // The map holds the provider, not an instance, so a ConfigViewModel is created only when the
      // factory calls get() on it; the map itself is rebuilt on each call.
      return LazyClassKeyMap.of(ImmutableMap.of(ConfigViewModelKey.key, viewModelsProvider));
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
      // No view model here needs assisted creation, so the assisted map is empty.
      return ImmutableMap.of();
    }

    /**
     * Same id-dispatch pattern as LifecycleProvider, here for view-model bindings.
     */
    public static final class ViewModelCProvider implements Provider {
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
        // providerId 0 returns a new ConfigViewModel on every call; any other id, such as 3,
        // throws AssertionError(3).
        switch (providerId) {
          case 0:
          return new ConfigViewModel();

          default: throw new AssertionError(providerId);
        }
      }
    }
  }
}
