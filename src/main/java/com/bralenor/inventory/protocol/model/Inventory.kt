/*
 * Mutable, Java-serializable inventory item, built either empty or from an InventoryItemDto,
 * holding quantities and unit names for count, order and portion units plus progress flags.
 */
package com.bralenor.inventory.protocol.model

import com.bralenor.ecommerce.inventory.dto.InventoryItemDto

import java.io.Serializable

class Inventory : Serializable {

    /**
     * Not copied from the DTO, so it stays 0 for items built from one.
     */
    var id = 0
    var inventoryName: String? = null
    var inventoryCode: String? = null
    var vendorCode: String? = null
    var itemCode: String? = null
    var countLocationCode: String? = null
    var countLocationDescription: String? = null
    var countUnitQty = 0.0
    var orderUnitQty = 0.0
    var portionUnitQty = 0.0
    var countTypeDescription: String? = null
    var countUnit: String?=null
    var orderUnit: String?=null
    var portionUnit: String?=null
    /**
     * The DTO constructor leaves these three flags false and updatedUnits null.
     */
    var isCounted = false
    var isModified = false
    var isVarianceUpdated = false
    var updatedUnits: List<String>? = null
    constructor()
    /**
     * Copies the names, codes, location, three unit names and three unit quantities field by
     * field.
     */
    constructor(inventoryItemDto: InventoryItemDto){
     inventoryName= inventoryItemDto.inventoryName
     inventoryCode= inventoryItemDto.inventoryCode
     vendorCode= inventoryItemDto.vendorCode
     itemCode= inventoryItemDto.itemCode
     countLocationCode= inventoryItemDto.countLocationCode
     countLocationDescription= inventoryItemDto.countLocationDescription
     countUnitQty= inventoryItemDto.countUnitQty
     orderUnitQty= inventoryItemDto.orderUnitQty
     portionUnitQty= inventoryItemDto.portionUnitQty
     countTypeDescription= inventoryItemDto.countTypeDescription
     countUnit= inventoryItemDto.countUnit
     orderUnit= inventoryItemDto.orderUnit
     portionUnit= inventoryItemDto.portionUnit

    }


}
