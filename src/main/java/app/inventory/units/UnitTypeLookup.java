/*
 * Matches unit names to UnitType entries through UnitType.isEqual: findUnitType returns the first
 * match or null, and uppercaseUnitNames rewrites an inventory's unit names to the matched type's
 * uppercase name.
 */
package app.inventory.units;

import com.bralenor.inventory.protocol.model.Inventory;
import com.bralenor.inventory.protocol.model.UnitType;

import java.util.List;

public abstract class UnitTypeLookup {
    public static UnitType findUnitType(String unit, List<UnitType> supportedUnits) {
        for (final UnitType u : supportedUnits) {
            if (u.isEqual(unit)) {
                return u;
            }
        }

        return null;
    }

    /**
     * A null list does nothing; each type renames at most one slot, checked count, then portion,
     * then order.
     */
    public static void uppercaseUnitNames(Inventory i, List<UnitType> supportedUnits) {
        if (supportedUnits != null) {
            for (final UnitType u : supportedUnits) {
                if (u.isEqual(i.getCountUnit())) {
                    i.setCountUnit(u.getName().toUpperCase());
                } else if (u.isEqual(i.getPortionUnit())) {
                    i.setPortionUnit(u.getName().toUpperCase());
                } else if (u.isEqual(i.getOrderUnit())) {
                    i.setOrderUnit(u.getName().toUpperCase());
                }
            }
        }
    }
}
