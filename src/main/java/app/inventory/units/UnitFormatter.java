/*
 * Turns an inventory record's three unit slots into display text. formatInventoryUnits joins slots
 * with " // " and resolves each name against the record's own unit list, while formatInventory
 * joins with ", " and only capitalizes the raw name. A slot shows when it has a non-blank name and
 * a positive quantity, or when its name is in the updated-units list, so an entered zero still
 * prints, e.g. "2 Case // 0 Each".
 */
package app.inventory.units;

import com.bralenor.inventory.protocol.model.Inventory;
import com.bralenor.inventory.protocol.model.UnitType;

import app.util.StringUtils;

import logging.Logger;

import java.util.List;

public abstract class UnitFormatter {

    /**
     * The separator goes in only after earlier text, so the first shown slot has none.
     */
    public static void appendWithComment(StringBuilder sb, String unitName, double unitQuantity, List<String> updatedUnits, List<UnitType> supportedUnits) {
        if (!isValidQuantity(unitName, unitQuantity) && !InventoryQuantities.containsUnit(updatedUnits, unitName)) {
            return;
        }

        if (StringUtils.isNotBlank(sb
                .toString())) {
            sb.append(" // ");
        }
        sb.append(formatQuantity(unitName, unitQuantity, supportedUnits));
    }

    public static void appendUnit(StringBuilder sb, String unitName, double unitQuantity, List<String> updatedUnits) {
        if (!isValidQuantity(unitName, unitQuantity) && !InventoryQuantities.containsUnit(updatedUnits, unitName)) {
            return;
        }

        if (StringUtils.isNotBlank(sb
                .toString())) {
            sb.append(", ");
        }

        sb.append(String.format("%s %s", formatNumber(unitQuantity), capitalize(unitName)));
    }

    public static String formatInventory(Inventory inventory) {
        final StringBuilder quantityString = new StringBuilder();
        appendUnit(quantityString, inventory.getCountUnit(),
                inventory.getCountUnitQty(), inventory.getUpdatedUnits());
        appendUnit(quantityString, inventory.getOrderUnit(),
                inventory.getOrderUnitQty(), inventory.getUpdatedUnits());
        appendUnit(quantityString, inventory.getPortionUnit(),
                inventory.getPortionUnitQty(), inventory.getUpdatedUnits());

        return quantityString.toString();
    }

    /**
     * A blank name comes back unchanged; otherwise the singular looked-up name is capitalized
     * after the formatted number.
     */
    public static String formatQuantity(String unitName, double unitQuantity, List<UnitType> supportedUnits) {
        if (StringUtils.isBlank(unitName)) {
            return unitName;
        }

        return String.format("%s %s", formatNumber(unitQuantity), capitalize(getSingularUnitName(unitName, unitQuantity, supportedUnits)));
    }

    public static String formatInventoryUnits(Inventory inventory) {
        StringBuilder quantityString = new StringBuilder();
        final List<UnitType> supportedUnits = InventoryQuantities.getUnitTypes(inventory);
        appendWithComment(
                quantityString,
                inventory.getCountUnit(),
                inventory.getCountUnitQty(),
                inventory.getUpdatedUnits(),
                supportedUnits
        );
        appendWithComment(
                quantityString,
                inventory.getOrderUnit(),
                inventory.getOrderUnitQty(),
                inventory.getUpdatedUnits(),
                supportedUnits
        );
        appendWithComment(
                quantityString,
                inventory.getPortionUnit(),
                inventory.getPortionUnitQty(),
                inventory.getUpdatedUnits(),
                supportedUnits
        );

        return quantityString.toString();
    }

    public static String getSingularUnitName(String unitName, double unitQuantity, List<UnitType> supportedUnits) {
        return getUnitName(unitName, unitQuantity, false, supportedUnits);
    }


    /**
     * An unknown name is logged and returned unchanged; a found type yields its uppercased plural
     * name only when plural is set and the quantity exceeds 1.
     */
    public static String getUnitName(String unitName, double unitQuantity, boolean plural, List<UnitType> supportedUnits) {
        UnitType unitType = UnitTypeLookup.findUnitType(unitName, supportedUnits);
        if (unitType == null) {
            Logger.e("Unsupported Unit name : " + unitName);

            return unitName;
        }
        else {
            if (unitQuantity > 1 && plural) {
                return unitType.getPluralName().toUpperCase();
            } else {
                return unitType.getName().toUpperCase();
            }
        }
    }

    public static boolean isValidQuantity(String unit, double qty) {
        return StringUtils.isNotBlank(unit) && qty > 0;
    }

    /**
     * 1.23456 times 10000 is 12345.6, Math.round gives 12346, and dividing back returns 1.2346.
     */
    public static double roundToFourPlaces(double n) {
        double scale = (long) Math.pow(10, 4);
        return Math.round(n * scale) / scale;
    }


    /**
     * Whole values print without decimals, 3.0 as "3". For -2.0 the remainder is -0.0, which
     * Double.compare ranks below 0, so it prints as "-2.0".
     */
    public static String formatNumber(double number) {
        if (Double.compare((number % 1), 0) == 0) {
            return String.valueOf((int) number);
        } else {
            return String.valueOf(roundToFourPlaces(number));
        }
    }

    /**
     * "CASE" gives "Case"; a null argument throws.
     */
    public static String capitalize(String str) {
        if (str.isEmpty()) {
            return str;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(Character.toUpperCase(str.charAt(0)))
                .append(str.substring(1).toLowerCase());

        return sb.toString();
    }

}
