/*
 * Abstract activity-level component type that joins Hilt's activity component and entry points
 * with SplashActivity and InventoryActivity injection; AppComponent.ActivityImpl supplies the
 * method bodies.
 */
package app.attrs;

import app.count.InventoryActivityInjector;
import app.home.SplashActivityInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityComponentBase implements InventoryActivityInjector, SplashActivityInjector, ActivityComponent, ActivityEntryPoint, FragmentComponentBuilderEntryPoint, GeneratedComponent {
    
}
