// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    /**
     * Leather colour is a plain dye name here; Bukkit keeps it as a Color in LeatherArmorMeta.
     */
    public String color;
    private List<String> lore;
    private PersistentDataContainer data = new PersistentDataContainer();

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.setLore(lore);
        copy.color = color;
        copy.data = data.copy();
        return copy;
    }
}
