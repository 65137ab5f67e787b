/*
 * Abstract view-model component type for Hilt's view-model factories; AppComponent.ViewModelCImpl
 * supplies its maps.
 */
package app.attrs;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelComponentBase implements ViewModelComponent, ViewModelFactoriesEntryPoint, GeneratedComponent {
    
}
