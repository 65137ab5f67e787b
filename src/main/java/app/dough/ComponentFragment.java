package app.dough;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.bralenor.inventory.common.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Extends {@link BaseFragment} by implementing {@link GeneratedComponentManager} to provide the
 * {@link FragmentComponentManager} component manager for subclasses.
 */
public abstract class ComponentFragment extends BaseFragment
        implements GeneratedComponentManager<Object> {
    // ContextWrapper created when the fragment is attached
    public ContextWrapper contextWrapper;

    // Lazily created component manager and its lock
    public volatile FragmentComponentManager componentManager;
    /**
     * Once true, getContext keeps returning the wrapper even after the host context is gone.
     */
    public boolean disableGetContextFix = false;
    public final Object lock;

    // Whether injection already happened
    public boolean injected;

    /**
     * Each instance gets its own lock, so only this fragment's manager creation is serialized.
     */
    public ComponentFragment() {
        this.lock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // Forwards to the manager, creating it on the first call.
        return getComponentManager().generatedComponent();
    }

    /**
     * Get the {@link FragmentComponentManager} associated with this fragment, creating it through
     * {@link #createComponentManager()} on first use.
     *
     * @return The fragment's component manager.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: volatile makes the created manager visible to other threads, and
        // at most one is created.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Return a new {@link FragmentComponentManager} for {@link #getComponentManager()}.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Create the ContextWrapper once.
    public final void initializeContext() {
        // Only the first call builds the wrapper and reads the flag; later calls keep both.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Injects this fragment the first time it is called.
     */
    public void injectIfNeeded() {
        // Inject only once
        if (!injected) {
            // Set before receive runs, so a reentrant call cannot inject twice and a receive that
            // throws is not retried.
            injected = true;
            ((Receiver) generatedComponent()).receive((KeyboardFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Without a host context and without the flag, there is no context to return.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }

        initializeContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Clones the inflater in a context wrapped by {@link FragmentComponentManager}.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the context from FragmentComponentManager.createContextWrapper instead
        // of the inflater's original one.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads run these steps; the guards make a second run a no-op.
        initializeContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An existing context wrapper must belong to the same activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        // The check above passes on the first attach, since no wrapper exists yet.
        initializeContext();
        injectIfNeeded();
    }
}
