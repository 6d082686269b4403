// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public class PlayerInventory {
    public final ItemStack[] armor = new ItemStack[4];

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }
}
