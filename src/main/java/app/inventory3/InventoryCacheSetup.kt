package app.inventory3

import android.app.Application
import app.attrs.ServiceLocator

object InventoryCacheSetup {
    fun init(application: Application) {
        // Must run before anything reads ServiceLocator.accountSession, because config fetches go
        // through it.
        ServiceLocator.accountSession = FeatureFlagManager("https://cache.storefront.example/mobile/inventory/", application = application)
    }
}
