package app.inventory3

import android.app.Application
import app.attrs.ServiceLocator

object InventoryCacheSetup {
    fun init(application: Application) {
        // Must run before anything reads ServiceLocator.featureFlags, because config fetches go
        // through it.
        ServiceLocator.featureFlags = FeatureFlagManager("https://cache.storefront.example/mobile/inventory/", application = application)
    }
}
