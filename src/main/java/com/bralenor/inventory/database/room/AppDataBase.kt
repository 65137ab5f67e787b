/*
 * Room database that stores InventoryEntity rows at schema version 4 and reaches them through
 * InventoryDao.
 */
package com.bralenor.inventory.database.room

import androidx.room.Database
import androidx.room.RoomDatabase

import dao.InventoryDao
import entity.InventoryEntity

@Database(entities = [InventoryEntity::class], version = 4)
abstract class AppDataBase : RoomDatabase() {
    abstract fun inventoryDao(): InventoryDao
}
