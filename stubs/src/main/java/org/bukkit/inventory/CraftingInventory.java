// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public class CraftingInventory {
    private final ItemStack[] matrix;
    public ItemStack result;

    public CraftingInventory(ItemStack[] matrix) {
        this.matrix = matrix;
    }

    public ItemStack[] getMatrix() {
        // Hands back the stored array itself; a Bukkit server builds a new array each call.
        return matrix;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
