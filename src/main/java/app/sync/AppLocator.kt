package app.sync

import app.inventory3.GlobalConfigRepository

/**
 * Top level class for handling dependencies.
 */
object AppLocator {
    /**
     * Every property must be assigned before first use. Reading an unassigned one throws.
     */
    lateinit var sessionManager: IxveVelTabs
    lateinit var stateManager: StateManager
    lateinit var inventoryManager: InventoryManager
    lateinit var networkManager: NetworkManager
    lateinit var configRepository: GlobalConfigRepository
}
