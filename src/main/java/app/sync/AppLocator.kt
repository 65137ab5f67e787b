/*
 * Holds the app-wide managers and the config repository as lateinit properties; each must be
 * assigned before it is first read, or Kotlin throws UninitializedPropertyAccessException.
 */
package app.sync

import app.inventory3.GlobalConfigRepository

/**
 * Top level class for handling dependencies.
 */
object AppLocator {
    @JvmStatic
    lateinit var sessionManager: SessionManager
    @JvmStatic
    lateinit var stateManager: StateManager
    @JvmStatic
    lateinit var inventoryManager: InventoryManager
    @JvmStatic
    lateinit var networkManager: NetworkManager
    @JvmStatic
    lateinit var configRepository: GlobalConfigRepository
}
