package com.bralenor.inventory.protocol.model;

import java.io.Serializable;

/**
 * A unit an item is counted in, e.g. "Case".
 */
public class UnitType implements Serializable {
    private final String name;

    public UnitType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPluralName() {
        return name.endsWith("s") ? name : name + "s";
    }

    /** Whether [unit] names this unit, in any case. */
    public boolean isEqual(String unit) {
        return name.equalsIgnoreCase(unit);
    }
}
