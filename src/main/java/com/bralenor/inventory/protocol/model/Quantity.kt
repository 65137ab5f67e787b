/*
 * Pairs a count with a UnitType; it can be built empty (null unit, zero count), from values, or as
 * a copy sharing the same UnitType reference.
 */
package com.bralenor.inventory.protocol.model

import java.io.Serializable

class Quantity : Serializable {
    var unitType: UnitType? = null
    var count = 0.0

    constructor() {}
    constructor(unitType: UnitType, count: Double) {
        this.unitType = unitType
        this.count = count
    }

    constructor(copy: Quantity) {
        unitType = copy.unitType
        count = copy.count
    }
}
