/*
 * Abstract fragment-level component type joining Hilt's fragment component and entry points with
 * the Receiver callback.
 */
package app.attrs;

import app.dough.Receiver;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class FragmentComponentBase implements Receiver, FragmentComponent, FragmentEntryPoint, GeneratedComponent {

}
