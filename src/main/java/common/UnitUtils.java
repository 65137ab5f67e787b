package common;

import com.bralenor.inventory.protocol.model.Quantity;
import com.bralenor.inventory.protocol.model.UnitType;

import java.util.ArrayList;
import java.util.List;

import app.inventory.units.UnitTypeLookup;

/**
 * Reads the keyboard's entry back into quantities.
 */
public final class UnitUtils {
    private UnitUtils() {
    }

    /**
     * "2 Case 3 Each" (or "2 Case, 3 Each") gives 2 of Case and 3 of Each. A unit the item does not
     * have gives a quantity without a unit type.
     */
    public static List<Quantity> buildUnitList(String units, List<UnitType> unitTypes) {
        List<Quantity> quantities = new ArrayList<>();
        if (units == null) {
            return quantities;
        }
        String[] tokens = units.trim().split("[\\s,]+");
        for (int i = 0; i + 1 < tokens.length; i += 2) {
            Quantity quantity = new Quantity();
            quantity.setCount(Double.parseDouble(tokens[i]));
            quantity.setUnitType(UnitTypeLookup.findUnitType(tokens[i + 1], unitTypes));
            quantities.add(quantity);
        }
        return quantities;
    }
}
