/*
 * Main plugin class. It loads tuning values from config, registers itself and the crafting
 * listener, and runs a repeating task that updates each online player's temperature. Temperature
 * is a 0–100 integer held in memory per UUID, starting at 50. Each update adds up biome, water and
 * nearby heat effects, which worn armour insulation and material scale. It then clamps the sum,
 * deals damage at most once every two seconds past the thresholds, and shows the value on the XP
 * bar or as a chat message when its band changes. The /temperature999 and /tm9 commands show help
 * or reload the config.
 */
package com.yourname.temperature999;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class Temperature999 extends JavaPlugin implements Listener {
    private static Temperature999 instance;
    /**
     * Values always stay within 0..100 because updatePlayerTemperature clamps every write.
     */
    private final Map<UUID, Integer> playerTemperatures = new ConcurrentHashMap<>();
    private final Map<UUID, String> lastPlayerMessages = new ConcurrentHashMap<>();
    /**
     * Stores the time of the last temperature damage in epoch milliseconds, shared by freezing and
     * burning, so one cooldown covers both.
     */
    private final Map<UUID, Long> lastDamageTime = new ConcurrentHashMap<>();
    private final Map<UUID, Location> lastPlayerLocations = new ConcurrentHashMap<>();  // 位置缓存
    /**
     * Assigned in onEnable and null before it, so temperature updates must not run earlier.
     */
    public NamespacedKey insulationKey;
    private List<String> hotBiomes;
    private List<String> coldBiomes;
    private int updateInterval;
    
    // 温度变化率
    private double normalRate;
    private double waterRate;
    private double hotBiomeRate;
    private double coldBiomeRate;
    private double heatSourceRate;
    
    // 显示设置
    private boolean showXpBar;
    private boolean showChat;
    
    // 伤害设置
    private int freezeThreshold;
    private int burnThreshold;
    private double freezeDamage;
    private double burnDamage;

    @Override
    public void onEnable() {
        instance = this;
        
        // Writes the bundled config.yml only when none exists yet, so loadConfig always has a file
        // to read.
        saveDefaultConfig();
        
        loadConfig();
        
        insulationKey = new NamespacedKey(this, "insulation");
        
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new InsulationCrafting(this), this);
        // Both names must be declared in plugin.yml, because getCommand returns null for an
        // undeclared command.
        getCommand("temperature999").setExecutor(new TemperatureCommand());
        getCommand("tm9").setExecutor(new TemperatureCommand());  // 短命令
        
        // The period is read only here, so a later config reload changes updateInterval but not
        // the timer that is already running.
        startUpdateTask();
        
        getLogger().info(ChatColor.GREEN + "Temperature999 has been enabled!");
    }

    private void loadConfig() {
        reloadConfig();
        FileConfiguration config = getConfig();
        
        hotBiomes = config.getStringList("biomes.hot");
        coldBiomes = config.getStringList("biomes.cold");
        
        // 100 ticks is 5 seconds at the normal 20 ticks per second.
        updateInterval = config.getInt("update_interval_ticks", 100);
        
        normalRate = config.getDouble("rates.normal", 0.25);
        waterRate = config.getDouble("rates.water", -4.0);
        hotBiomeRate = config.getDouble("rates.hot_biome", 0.75);
        coldBiomeRate = config.getDouble("rates.cold_biome", -0.75);
        heatSourceRate = config.getDouble("rates.near_fire", 2.0);
        
        showXpBar = config.getBoolean("display.xp_bar.enabled", true);
        showChat = config.getBoolean("display.chat.enabled", false);
        
        freezeThreshold = config.getInt("damage.freezing.threshold", 20);
        burnThreshold = config.getInt("damage.burning.threshold", 80);
        freezeDamage = config.getDouble("damage.freezing.damage_per_second", 1.0);
        burnDamage = config.getDouble("damage.burning.damage_per_second", 1.0);
    }

    private void startUpdateTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // runTaskTimer runs on the main server thread, so world and player calls here are
                // made from that thread.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    updatePlayerTemperature(player);
                }
            }
        }.runTaskTimer(this, 0L, updateInterval);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // putIfAbsent keeps an earlier value when a player rejoins during the same server run.
        playerTemperatures.putIfAbsent(player.getUniqueId(), 50);
        lastPlayerLocations.put(player.getUniqueId(), player.getLocation());
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location to = event.getTo();
        // Stores the location only when the block coordinates change, so moving within a block
        // leaves the cached entry as it was.
        Location from = lastPlayerLocations.get(player.getUniqueId());
        
        // 只有当玩家真正移动到新方块时才更新位置
        if (from == null || 
            to.getBlockX() != from.getBlockX() ||
            to.getBlockY() != from.getBlockY() ||
            to.getBlockZ() != from.getBlockZ()) {
            lastPlayerLocations.put(player.getUniqueId(), to);
        }
    }

    private void updatePlayerTemperature(Player player) {
        UUID uuid = player.getUniqueId();
        Location loc = player.getLocation();
        
        // Players with no entry, such as those already online when the plugin enabled, start at
        // 50.
        int currentTemp = playerTemperatures.getOrDefault(uuid, 50);
        
        // 计算温度变化
        int change = calculateTemperatureChange(player, loc, currentTemp);
        
        // 更新温度
        int newTemp = Math.max(0, Math.min(100, currentTemp + change));
        // The value is clamped first, so 98 with a change of +3 is stored as 100.
        playerTemperatures.put(uuid, newTemp);
        
        // 应用温度效果
        applyTemperatureEffects(player, newTemp);
        
        // 更新显示
        updatePlayerDisplay(player, newTemp);
    }

    private int calculateTemperatureChange(Player player, Location loc, int currentTemp) {
        // The biome name must match the config list entries exactly, including case.
        String biome = loc.getBlock().getBiome().name();
        double change = 0;
        double hotBiomeModifier = 1.0;
        int totalInsulation = 0;
        
        // 计算保温修正
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            if (armor != null && armor.hasItemMeta()) {
                ItemMeta meta = armor.getItemMeta();
                // Insulation from all worn pieces adds up, so four leather pieces at 6 give 24,
                // and the cold and water factor becomes 1 - 24 × 0.02 = 0.52.
                totalInsulation += meta.getPersistentDataContainer()
                    .getOrDefault(insulationKey, PersistentDataType.INTEGER, 0);
            }
            if (armor != null) {
                // 盔甲材质影响热带环境
                if (armor.getType().name().startsWith("IRON_")) {
                    // Each iron piece adds 0.15 and each netherite piece subtracts 0.2. A full
                    // iron set gives 1.6, so the default hot rate becomes 0.75 × 1.6 = 1.2, and a
                    // full netherite set gives 0.2.
                    hotBiomeModifier += 0.15; // 铁甲增加热量
                } else if (armor.getType().name().startsWith("NETHERITE_")) {
                    hotBiomeModifier -= 0.2; // 下界合金减少热量
                }
            }
        }
        
        // 生物群系影响
        if (hotBiomes.contains(biome)) {
            change += hotBiomeRate * hotBiomeModifier;
        } else if (coldBiomes.contains(biome)) {
            // 保温值减少寒冷环境的影响
            change += coldBiomeRate * (1 - (totalInsulation * 0.02));
        } else {
            change += normalRate;
        }
        
        // 水对体温的影响（结合保温值）
        if (player.isInWater()) {
            // With default rates and insulation 24 in a cold biome while swimming, the change is
            // -0.39 + -2.08 = -2.47, which rounds to -2.
            change += waterRate * (1 - (totalInsulation * 0.02));
        }
        
        // 热源影响（仅在体温低于50时加热）
        if (isNearHeatSource(loc) && currentTemp < 50) {
            // Heat only warms players below 50, so a heat source never pushes anyone toward
            // burning.
            change += heatSourceRate;
        }
        
        // Math.round rounds half up, so with defaults a neutral biome alone gives round(0.25) = 0,
        // a hot biome gives 1, and a cold biome gives round(-0.75) = -1.
        return (int) Math.round(change);
    }

    /**
     * Scans the 5×5×5 cube of 125 blocks around the location and stops at the first match. Name
     * matching means types such as BLAST_FURNACE, SOUL_FIRE and SOUL_CAMPFIRE also count.
     */
    private boolean isNearHeatSource(Location loc) {
        int radius = 2;
        World world = loc.getWorld();
        
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // Cloning keeps the caller's location unchanged while the offsets are added.
                    Block block = world.getBlockAt(loc.clone().add(x, y, z));
                    String type = block.getType().name();
                    if (type.contains("CAMPFIRE") || type.contains("FURNACE") || 
                        type.contains("LAVA") || type.endsWith("FIRE")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void applyTemperatureEffects(Player player, int temperature) {
        UUID uuid = player.getUniqueId();
        long currentTime = System.currentTimeMillis();
        // An absent entry reads as 0, so a player's first damage is never held back.
        long lastDamage = lastDamageTime.getOrDefault(uuid, 0L);
        
        // Comparisons are strict, so with the defaults a temperature of exactly 20 or exactly 80
        // causes no damage.
        if (temperature < freezeThreshold) {
            // With the default 5-second interval this cooldown never blocks damage; it matters
            // only when update_interval_ticks is under 40.
            if (currentTime - lastDamage >= 2000) { // 每两秒最多一次伤害
                player.damage(freezeDamage);
                lastDamageTime.put(uuid, currentTime);
            }
        } else if (temperature > burnThreshold) {
            if (currentTime - lastDamage >= 2000) { // 每两秒最多一次伤害
                player.damage(burnDamage);
                lastDamageTime.put(uuid, currentTime);
            }
        }
    }

    private void updatePlayerDisplay(Player player, int temperature) {
        UUID uuid = player.getUniqueId();
        
        if (showXpBar) {
            // Exp takes a fraction from 0 to 1, so 50 fills half the bar, while the level shows
            // the raw number.
            player.setExp(temperature / 100.0f);
            player.setLevel(temperature);
        }
        
        if (showChat) {
            String message = getTemperatureMessage(temperature);
            String lastMessage = lastPlayerMessages.get(uuid);
            // A message is sent only when the band changes, and the first update always sends one
            // because no earlier message is stored.
            if (!message.equals(lastMessage)) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                lastPlayerMessages.put(uuid, message);
            }
        }
    }

    private String getTemperatureMessage(int temperature) {
        // These bands are fixed and do not follow the configured damage thresholds.
        if (temperature < 20) {
            return "&b❄️ You are freezing!";
        }
        if (temperature < 40) {
            return "&9It's A Little Chilly";
        }
        if (temperature < 60) {
            return "&aTemperature is comfortable"; 
        }
        if (temperature < 80) {
            return "&6It's getting hot";
        }
        return "&c🔥 You're burning up!";
    }

    public static Temperature999 getInstance() {
        return instance;
    }

    public void reloadConfiguration() {
        reloadConfig();
        loadConfig();
        getLogger().info(ChatColor.GREEN + "Configuration reloaded!");
    }

    private class TemperatureCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
                sender.sendMessage(ChatColor.GOLD + "====== Temperature999 Help ======");
                sender.sendMessage(ChatColor.YELLOW + "/tm9 help" + ChatColor.WHITE + " - Show this help");
                sender.sendMessage(ChatColor.YELLOW + "/tm9 config reload" + ChatColor.WHITE + " - Reload config");
                return true;
            }
            
            // args.length is checked before args[1] is read, so "/tm9 config" alone falls through
            // to the unknown-command reply.
            if (args[0].equalsIgnoreCase("config") && args.length > 1 && args[1].equalsIgnoreCase("reload")) {
                reloadConfiguration();
                sender.sendMessage(ChatColor.GREEN + "Configuration reloaded!");
                return true;
            }

            sender.sendMessage(ChatColor.RED + "Unknown command. Use /tm9 help for help.");
            // Returning false makes Bukkit also show the usage text from plugin.yml.
            return false;
        }
    }
}
