// Stand-in for a Minecraft server: it loads a plug-in, holds one world and its players, fires
// events, runs tasks on ticks of 50 ms and dispatches commands.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final World world = new World();
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private long ticks;

    public Server() {
        Bukkit.server = this;
    }

    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
        declared.forEach((label, entry) -> commands.put(label, new Command(entry.get("usage"))));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * The live list is returned; Bukkit gives an unmodifiable view.
     */
    public List<Player> getOnlinePlayers() {
        return players;
    }

    public Command getCommand(String label) {
        return commands.get(label);
    }

    public void schedule(Runnable runnable, long delay, long period) {
        tasks.put(runnable, new long[] {ticks + delay, period});
    }

    public void passTicks(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Each tick sleeps 50 ms of real time, so wall-clock timing in the plug-in advances as
            // it would on a running server.
            Thread.sleep(50);
            ticks++;
            for (Map.Entry<Runnable, long[]> task : List.copyOf(tasks.entrySet())) {
                if (task.getValue()[0] <= ticks) {
                    task.getValue()[0] += task.getValue()[1];
                    task.getKey().run();
                }
            }
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.usage.replace("<command>", words[0]));
        }
    }

    public Player join(String name) {
        Player player = new Player(name, new Location(world, 0, 64, 0));
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public Player player(String name) {
        return players.stream().filter(player -> player.name.equals(name)).findFirst().orElseThrow();
    }

    public void teleport(Player player, Location to) {
        player.location = to;
        pluginManager.callEvent(new PlayerMoveEvent(player, to));
    }

    private static int slot(Material type) {
        String name = type.name();
        return List.of("BOOTS", "LEGGINGS", "CHESTPLATE", "HELMET").indexOf(name.substring(name.lastIndexOf('_') + 1));
    }

    public void wear(Player player, Material... pieces) {
        for (Material type : pieces) {
            player.getInventory().armor[slot(type)] = new ItemStack(type);
        }
    }

    public ItemStack craft(Player player, Material... grid) {
        ItemStack[] armor = player.getInventory().armor;
        CraftingInventory inventory = new CraftingInventory(Arrays.stream(grid).map(type -> {
            int slot = slot(type);
            return slot >= 0 && armor[slot] != null && armor[slot].getType() == type ? armor[slot] : new ItemStack(type);
        }).toArray(ItemStack[]::new));
        // Leather armour with one dye is the only recipe known here; any other grid reaches the
        // event with no result, where Bukkit would offer the matching recipe's output.
        if (grid.length == 2 && grid[0].name().startsWith("LEATHER_") && grid[1].name().endsWith("_DYE")) {
            ItemStack dyed = inventory.getMatrix()[0].clone();
            ItemMeta meta = dyed.getItemMeta();
            meta.color = grid[1].name();
            dyed.setItemMeta(meta);
            inventory.result = dyed;
        }
        pluginManager.callEvent(new PrepareItemCraftEvent(inventory));
        ItemStack result = inventory.result;
        if (result != null && slot(result.getType()) >= 0) {
            // An armour result replaces the worn piece, unlike Bukkit, which leaves it in the
            // crafting output.
            armor[slot(result.getType())] = result;
        }
        return result;
    }
}
