package app.home;

import com.bralenor.inventory.home.activity.SplashActivity;

/** Hilt injector of SplashActivity. */
public interface SplashActivityInjector {
    void injectSplashActivity(SplashActivity activity);
}
