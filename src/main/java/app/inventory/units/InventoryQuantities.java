/*
 * Stateless helpers for an inventory record's three unit slots (count, order, portion), each a
 * unit name plus a double quantity. applyQuantities is the entry point for entered quantities: it
 * asks needsUpdate whether anything changed, optionally zeroes the slots through resetQuantities,
 * then writes matching counts and records the touched unit names in the record's updated-units
 * list. That list feeds hasUpdatedUnits and UnitFormatter, so a unit entered as zero still shows.
 * The other helpers build display strings, unit lists and a DTO copy from the same fields.
 */
package app.inventory.units;

import com.bralenor.ecommerce.inventory.dto.InventoryItemDto;
import com.bralenor.inventory.protocol.model.ExcessiveVariance;
import com.bralenor.inventory.protocol.model.Inventory;
import com.bralenor.inventory.protocol.model.Quantity;
import com.bralenor.inventory.protocol.model.UnitType;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class InventoryQuantities {

    /**
     * Falls back to defaultValue when the formatted text is blank, for example when every quantity
     * is zero and no unit is listed as updated.
     */
    public static String formatOrDefault(Inventory inventory, String defaultValue) {
        final String formattedInventory = UnitFormatter.formatInventoryUnits(inventory);
        return StringUtils.isBlank(formattedInventory) ? defaultValue : formattedInventory;

    }

    /**
     * Totals each slot into a fresh record whose unit names come from the last element, so count
     * quantities 2 and 3 format as 5 of that unit. A null or empty list returns an empty string,
     * not defaultValue, and the updated-units lists of the inputs are not carried over.
     */
    public static String sumAndFormat(List<Inventory> inventoryList, String defaultValue) {
        if (inventoryList == null || inventoryList.isEmpty()) {
            return "";
        }
        double portionUnitQty = 0;
        double orderUnitQty = 0;
        double countUnitQty = 0;
        String portionUnit = "";
        String orderUnit = "";
        String countUnit = "";
        for (Inventory inventory : inventoryList) {
            portionUnitQty = portionUnitQty + inventory.getPortionUnitQty();
            orderUnitQty = orderUnitQty + inventory.getOrderUnitQty();
            countUnitQty = countUnitQty + inventory.getCountUnitQty();
            portionUnit = inventory.getPortionUnit();
            orderUnit = inventory.getOrderUnit();
            countUnit = inventory.getCountUnit();
        }
        Inventory inventory = new Inventory();
        inventory.setPortionUnitQty(portionUnitQty);
        inventory.setOrderUnitQty(orderUnitQty);
        inventory.setCountUnitQty(countUnitQty);
        inventory.setPortionUnit(portionUnit);
        inventory.setOrderUnit(orderUnit);
        inventory.setCountUnit(countUnit);
        return InventoryQuantities.formatOrDefault(inventory, defaultValue);
    }

    /**
     * Setting the updated-units list to null makes hasUpdatedUnits false and the next needsUpdate
     * true unless a quantity lacks a unit type.
     */
    public static void resetQuantities(Inventory inventory) {
        inventory.setCountUnitQty(0d);
        inventory.setOrderUnitQty(0d);
        inventory.setPortionUnitQty(0d);
        inventory.setUpdatedUnits(null);
    }

    /**
     * The updated-units list and the modified and counted flags are not copied.
     */
    public static InventoryItemDto toItemDto(Inventory inventory) {
        InventoryItemDto itemDto = new InventoryItemDto();
        itemDto.setInventoryName(inventory.getInventoryName());
        itemDto.setInventoryCode(inventory.getInventoryCode());
        itemDto.setVendorCode(inventory.getVendorCode());
        itemDto.setItemCode(inventory.getItemCode());
        itemDto.setCountLocationCode(inventory.getCountLocationCode());
        itemDto.setCountUnitQty(inventory.getCountUnitQty());
        itemDto.setOrderUnitQty(inventory.getOrderUnitQty());
        itemDto.setPortionUnitQty(inventory.getPortionUnitQty());
        itemDto.setCountTypeDescription(inventory.getCountTypeDescription());
        itemDto.setCountUnit(inventory.getCountUnit());
        itemDto.setOrderUnit(inventory.getOrderUnit());
        itemDto.setPortionUnit(inventory.getPortionUnit());

        return itemDto;
    }

    /**
     * Keeps input order and duplicates; a null list throws from the for-each loop.
     */
    public static List<String> getVarianceInventoryCodes(List<ExcessiveVariance> varianceInventories) {
        List<String> result = new ArrayList<>();
        for (ExcessiveVariance varianceInventory : varianceInventories) {
            result.add(varianceInventory.getInventoryCode());
        }

        return result;
    }

    /**
     * Order is count, order, portion; blank names are skipped, duplicates kept, and CASE becomes
     * Case.
     */
    public static List<String> getCapitalizedUnits(Inventory inventory) {
        List<String> units = new ArrayList<>();
        if (StringUtils.isNotBlank(inventory.getCountUnit())) {
            units.add(UnitFormatter.capitalize(inventory.getCountUnit()));
        }

        if (StringUtils.isNotBlank(inventory.getOrderUnit())) {
            units.add(UnitFormatter.capitalize(inventory.getOrderUnit()));
        }

        if (StringUtils.isNotBlank(inventory.getPortionUnit())) {
            units.add(UnitFormatter.capitalize(inventory.getPortionUnit()));
        }

        return units;
    }

    /**
     * UnitFormatter uses this list as the supported units when resolving names.
     */
    public static List<UnitType> getUnitTypes(Inventory inventory) {
        List<UnitType> units = new ArrayList<>();
        if (StringUtils.isNotBlank(inventory.getCountUnit())) {
            units.add(new UnitType(UnitFormatter.capitalize(inventory.getCountUnit())));
        }

        if (StringUtils.isNotBlank(inventory.getOrderUnit())) {
            units.add(new UnitType(UnitFormatter.capitalize(inventory.getOrderUnit())));
        }

        if (StringUtils.isNotBlank(inventory.getPortionUnit())) {
            units.add(new UnitType(UnitFormatter.capitalize(inventory.getPortionUnit())));
        }

        return units;
    }

    /**
     * Otherwise each quantity is matched to a slot by case-insensitive unit name, and the slot
     * counts as changed if the stored quantity differs or the new count is zero. Example: stored
     * 2, entered 2 gives false; entered 0 over stored 0 gives true, so a zero is always reapplied.
     * A later quantity for the same slot overwrites the earlier flag, and unmatched names change
     * nothing.
     */
    public static boolean needsUpdate(Inventory inventory, List<Quantity> quantities) {
        // A quantity without a unit type cancels the update. Checked first, so that no early
        // return below lets applyQuantities reset the counts.
        if (quantities != null && quantities.stream().anyMatch(quantity -> quantity.getUnitType() == null)) {
            return false;
        }
        if (quantities == null || quantities.isEmpty() || inventory.getUpdatedUnits() == null) {
            return true;
        }

        if (inventory.getUpdatedUnits().size() != quantities.size()) {
            return true;
        }

        boolean countChanged = false;
        boolean orderChanged = false;
        boolean portionChanged = false;

        for (final Quantity quantity : quantities) {
            final UnitType unit = quantity.getUnitType();

            if (StringUtils.equalsIgnoreCaseNullSafe(unit.getName(), inventory.getCountUnit())) {
                countChanged = inventory.getCountUnitQty() != quantity.getCount() || quantity.getCount() == 0.0;
            }
            else if (StringUtils.equalsIgnoreCaseNullSafe(unit.getName(), inventory.getOrderUnit())) {
                orderChanged = inventory.getOrderUnitQty() != quantity.getCount() || quantity.getCount() == 0.0;
            }
            else if (StringUtils.equalsIgnoreCaseNullSafe(unit.getName(), inventory.getPortionUnit())) {
                portionChanged = inventory.getPortionUnitQty() != quantity.getCount() || quantity.getCount() == 0.0;
            }
        }

        return countChanged || orderChanged || portionChanged;
    }

    /**
     * Also true for a zero slot whose name is in the updated-units list, that is, an explicitly
     * entered zero.
     */
    public static boolean hasQuantities(Inventory inventory) {
        return inventory.getCountUnitQty() > 0 || inventory.getOrderUnitQty() > 0 || inventory.getPortionUnitQty() > 0 || hasUpdatedUnits(inventory);
    }

    /**
     * List.contains is case-sensitive; the names match because applyQuantities stores the record's
     * own unit strings.
     */
    public static boolean hasUpdatedUnits(Inventory inventory) {
        final List<String> updatedUnits = inventory.getUpdatedUnits();

        return updatedUnits != null && (
                containsUnit(updatedUnits, inventory.getCountUnit()) ||
                        containsUnit(updatedUnits, inventory.getOrderUnit()) ||
                        containsUnit(updatedUnits, inventory.getPortionUnit()));
    }

    /**
     * A null or blank unit never matches, so empty slots never count as updated.
     */
    public static boolean containsUnit(List<String> units, String unit) {
        return units != null && StringUtils.isNotBlank(unit) && units.contains(unit);
    }

    /**
     * needsUpdate runs before any mutation, so an unchanged entry leaves quantities and the
     * updated-units list untouched. With overwriteExisting false, slots absent from quantities
     * keep their values but drop out of the updated-units list.
     */
    public static void applyQuantities(Inventory inventory, List<Quantity> quantities, boolean overwriteExisting) {
        if (!needsUpdate(inventory, quantities)) {
            return;
        }

        if (overwriteExisting) {
            resetQuantities(inventory);
        }
        // Replaced even when quantities is empty, which clears the updated units while keeping
        // quantities unless reset above.
        inventory.setUpdatedUnits(new ArrayList<>());
        // No list is applied as an empty one.
        if (quantities == null) {
            return;
        }
        final List<String> units = new ArrayList<>();
        for (Quantity quantity : quantities) {
            final UnitType unit = quantity.getUnitType();
            if (unit == null) {
                return;
            }

            if (StringUtils.equalsIgnoreCaseNullSafe(unit.getName(), inventory.getCountUnit())) {
                inventory.setCountUnitQty(quantity.getCount());
                units.add(inventory.getCountUnit());
            } else if (StringUtils.equalsIgnoreCaseNullSafe(unit.getName(), inventory.getOrderUnit())) {
                inventory.setOrderUnitQty(quantity.getCount());
                units.add(inventory.getOrderUnit());
            } else if (StringUtils.equalsIgnoreCaseNullSafe(unit.getName(), inventory.getPortionUnit())) {
                inventory.setPortionUnitQty(quantity.getCount());
                units.add(inventory.getPortionUnit());
            }

            // The same list object is set each pass, so the record ends holding every matched
            // unit; unmatched names are skipped.
            inventory.setUpdatedUnits(units);
        }

        // Marks the record modified and counted even when no unit name matched a slot.
        if (!quantities.isEmpty()) {
            inventory.setModified(true);
            inventory.setCounted(true);
        }
    }

}
