/*
 * Adjusts the crafting result when armour sits in a crafting grid. It counts wool slots and raises
 * an integer insulation value stored in the armour's persistent data, capped at 6 for leather and
 * 4 for other armour. It then rewrites a single "Insulation:" lore line to match. With no wool,
 * leather that has no stored value gets a base of 2, but only when the game itself offers no
 * result. Temperature999 reads the same key to soften cold and water effects.
 */
package com.yourname.temperature999;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class InsulationCrafting implements Listener {
    private final Temperature999 plugin;
    /**
     * Built from this plugin and the name "insulation", so it equals the key Temperature999
     * creates and both read the same stored value.
     */
    private final NamespacedKey insulationKey;
    
    public InsulationCrafting(Temperature999 plugin) {
        this.plugin = plugin;
        this.insulationKey = new NamespacedKey(plugin, "insulation");
    }
    
    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        CraftingInventory inventory = event.getInventory();
        ItemStack[] matrix = inventory.getMatrix();
        
        // 检查是否包含盔甲和羊毛
        ItemStack armorPiece = null;
        int woolCount = 0;
        
        // Items that are neither armour nor wool are ignored. When two armour pieces are present,
        // the later slot's clone replaces the earlier one. Wool is counted once per occupied slot,
        // so a stack of three wool in one slot adds only 1.
        for (ItemStack item : matrix) {
            if (item != null) {
                if (isArmor(item.getType())) {
                    // Working on a clone keeps the meta edits below off the ingredient still lying
                    // in the grid.
                    armorPiece = item.clone();
                } else if (item.getType().name().endsWith("_WOOL")) {
                    woolCount++;
                }
            }
        }
        
        if (armorPiece != null && woolCount > 0) {
            ItemMeta meta = armorPiece.getItemMeta();
            if (meta != null) {
                // 获取当前保温值，如果没有则设为0
                int currentInsulation = meta.getPersistentDataContainer().getOrDefault(
                    insulationKey, PersistentDataType.INTEGER, 0);
                    
                // 如果是皮甲且没有保温值，自动设置为2
                if (isLeatherArmor(armorPiece.getType()) && currentInsulation == 0) {
                    // Unmarked leather starts from 2, so a leather helmet with no key plus 3 wool
                    // slots gives min(2 + 3, 6) = 5.
                    currentInsulation = 2;
                }
                
                // For a non-leather piece at 3 with 2 wool slots, the new value is min(3 + 2, 4) =
                // 4.
                int maxInsulation = isLeatherArmor(armorPiece.getType()) ? 6 : 4;
                
                // 如果已达到最大保温值，禁止合成
                if (currentInsulation >= maxInsulation) {
                    // Clearing the result stops wool from being spent on a piece that is already
                    // at its cap.
                    inventory.setResult(null);
                    return;
                }
                
                // 计算新的保温值，确保不超过上限
                int newInsulation = Math.min(currentInsulation + woolCount, maxInsulation);
                
                // 如果新值小于等于当前值，禁止合成
                if (newInsulation <= currentInsulation) {
                    inventory.setResult(null);
                    return;
                }
                
                // 更新保温值
                meta.getPersistentDataContainer().set(insulationKey, PersistentDataType.INTEGER, newInsulation);
                
                // 更新lore以显示保温值
                List<String> lore = meta.getLore() != null ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
                // Dropping any earlier insulation line before adding the new one keeps exactly one
                // such line through repeated crafts.
                lore.removeIf(line -> line.contains("Insulation:"));
                lore.add("Insulation: " + newInsulation);
                meta.setLore(lore);
                
                armorPiece.setItemMeta(meta);
                // The result is the edited copy, so the stored value and the lore change together.
                inventory.setResult(armorPiece);
            }
        } else if (armorPiece != null && isLeatherArmor(armorPiece.getType()) && inventory.getResult() == null) {
            // 如果只是皮甲，添加基础保温值
            ItemMeta meta = armorPiece.getItemMeta();
            if (meta != null) {
                // This only applies where the game offers no result and to leather that has no key
                // yet. Otherwise the result slot is left as the game set it, such as dyed leather.
                if (!meta.getPersistentDataContainer().has(insulationKey, PersistentDataType.INTEGER)) {
                    meta.getPersistentDataContainer().set(insulationKey, PersistentDataType.INTEGER, 2);
                    List<String> lore = meta.getLore() != null ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
                    lore.removeIf(line -> line.contains("Insulation:"));
                    lore.add("Insulation: 2");
                    meta.setLore(lore);
                    armorPiece.setItemMeta(meta);
                    inventory.setResult(armorPiece);
                }
            }
        }
    }
    
    /**
     * The check uses name suffixes only, so any material ending in _HELMET, _CHESTPLATE, _LEGGINGS
     * or _BOOTS counts, including TURTLE_HELMET.
     */
    private boolean isArmor(Material material) {
        String typeName = material.name();
        return typeName.endsWith("_HELMET") || typeName.endsWith("_CHESTPLATE") ||
               typeName.endsWith("_LEGGINGS") || typeName.endsWith("_BOOTS");
    }
    
    private boolean isLeatherArmor(Material material) {
        // Only applied to pieces that isArmor has already accepted, so the prefix alone is enough
        // to pick out leather.
        return material.name().startsWith("LEATHER_");
    }
}
