package app.attrs;

import app.count.InventoryActivityInjector;
import app.home.SplashActivityInjector;

/**
 * Combines the per-activity injector interfaces; AppComponent.ActivityImpl extends it.
 */
public abstract class ActivityComponentBase implements InventoryActivityInjector, SplashActivityInjector, h6.a_2, l6.a_2.a_3, m6.f.a_2, o6.a_2 {
    
}
