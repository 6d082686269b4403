// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    public final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    public Location location;
    public double health = 20;
    public int level;
    public float exp;
    public final List<String> messages = new ArrayList<>();

    public Player(String name, Location location) {
        this.name = name;
        this.uniqueId = UUID.randomUUID();
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean isInWater() {
        return location.getBlock().getType() == Material.WATER;
    }

    public void damage(double amount) {
        // Health just drops, floored at 0; Bukkit's damage goes through the game's hurt logic,
        // firing a damage event and honouring invulnerability ticks.
        health = Math.max(0, health - amount);
        System.out.println("* " + name + " takes " + amount + " damage, health " + health);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }
}
