/*
 * Checks the temperature plug-in end to end: each test writes a config.yml into a temporary
 * plugins folder, loads the plug-in into the test Server, joins one player and then drives time,
 * biomes, blocks, worn armour, crafting and commands through that Server. Results are read back
 * from the player: the XP level holds the temperature, health shows damage and messages collects
 * chat. start must run before anything that touches steve. writeConfig must come before load, so
 * that the file the test wrote is the one the plug-in reads.
 */
package com.yourname.temperature999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The plug-in is loaded by the stand-in server as a server does; each test plays as a player.
class Temperature999Test {
    /**
     * JUnit makes a fresh empty folder for each test, so no config.yml or other data carries over
     * between tests.
     */
    @TempDir
    File plugins;
    /**
     * Constructing a Server also makes it the one Bukkit.getOnlinePlayers reads, so each test's
     * server takes over from the previous one.
     */
    final Server server = new Server();
    Player steve;

    void start(String config) throws Exception {
        // update_interval_ticks: 1 makes each passed tick one temperature update, which the tick
        // counts in every test rely on; a test's own keys are appended after these lines.
        writeConfig("update_interval_ticks: 1\nbiomes: {hot: [DESERT], cold: [SNOWY_PLAINS]}\n" + config);
        server.load(getClass().getClassLoader(), plugins);
        // join places the player at 0, 64, 0 and fires the join event after the plug-in is already
        // enabled.
        steve = server.join("Steve");
    }

    void writeConfig(String config) throws Exception {
        // The data folder is plugins/<name from plugin.yml>, so Temperature999 must match that
        // name for load to read this file.
        File file = new File(plugins, "Temperature999/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), config);
    }

    void biome(Biome biome) {
        // World keeps one Block per coordinate, so this is the same block under the player's feet;
        // it stays PLAINS until this is called.
        server.world.getBlockAt(0, 64, 0).biome = biome;
    }

    int temperatureAfter(int ticks) throws InterruptedException {
        server.passTicks(ticks);
        // The temperature is read from the XP level.
        return steve.level;
    }

    List<String> lore(ItemStack item) {
        // Null when the item has no lore.
        return item.getItemMeta().getLore();
    }

    @Test
    void enableWritesDefaultConfigAndRegistersBothCommands() throws Exception {
        // No writeConfig first, so load finds no config.yml and the bundled one is copied; the
        // byte comparison checks that it is copied unchanged.
        server.load(getClass().getClassLoader(), plugins);
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()),
            Files.readString(new File(plugins, "Temperature999/config.yml").toPath()));
        // Both labels come from plugin.yml, and each must get an executor during enable.
        assertNotNull(server.getCommand("temperature999").executor);
        assertNotNull(server.getCommand("tm9").executor);
    }

    @Test
    void temperatureShowsInXpBarAndFallsInColdBiome() throws Exception {
        start("");
        // A player in PLAINS starts at 50, shown as a half-full XP bar.
        assertEquals(50, temperatureAfter(1));
        assertEquals(0.5f, steve.exp);
        biome(Biome.SNOWY_PLAINS);
        // Two updates in the cold biome lower 50 to 48.
        assertEquals(48, temperatureAfter(2));
    }

    @Test
    void freezingDealsDamageAndNoChatWhenItIsOff() throws Exception {
        // A cold rate of -40 is enough to freeze in one update; chat is not enabled in this
        // config, so no message may appear.
        start("rates: {cold_biome: -40}\n");
        biome(Biome.SNOWY_PLAINS);
        server.passTicks(1);
        assertEquals(19.0, steve.health);
        assertEquals(List.of(), steve.messages);
    }

    @Test
    void chatTellsWhenTheBandChangesOnce() throws Exception {
        start("display: {chat: {enabled: true}}\nrates: {cold_biome: -15}\n");
        // Three updates in the same band give only the first message, so chat speaks when the band
        // changes, not on every update.
        server.passTicks(3);
        biome(Biome.SNOWY_PLAINS);
        server.passTicks(1);
        assertEquals(List.of("§aTemperature is comfortable", "§9It's A Little Chilly"), steve.messages);
    }

    @Test
    void woolAddsInsulationToLeatherUpToItsCap() throws Exception {
        start("");
        // wear puts the boots in armour slot 0, and craft then uses that worn stack whenever the
        // grid names the same type.
        server.wear(steve, Material.LEATHER_BOOTS);
        ItemStack ingredient = steve.getInventory().armor[0];
        assertEquals(List.of("Insulation: 3"), lore(server.craft(steve, Material.LEATHER_BOOTS, Material.WHITE_WOOL)));
        // The worn stack handed to the recipe must come out without meta, so the listener must not
        // write insulation onto the ingredient itself.
        assertFalse(ingredient.hasItemMeta());
        // craft stored the previous result back in slot 0, so this craft starts from Insulation 3;
        // four more wool of either colour stop at 6.
        ItemStack result = server.craft(steve, Material.LEATHER_BOOTS, Material.WHITE_WOOL, Material.RED_WOOL,
            Material.WHITE_WOOL, Material.RED_WOOL);
        assertEquals(List.of("Insulation: 6"), lore(result));
        // At the cap, adding more wool gives no result at all.
        assertNull(server.craft(steve, Material.LEATHER_BOOTS, Material.WHITE_WOOL));
    }

    @Test
    void leatherAloneGetsBaseInsulationAndDyedLeatherStaysDyed() throws Exception {
        start("");
        // The server dyes leather before the craft event, so the listener must keep that colour on
        // its result.
        assertEquals("RED_DYE", server.craft(steve, Material.LEATHER_BOOTS, Material.RED_DYE).getItemMeta().color);
        // Leather with no wool still gets Insulation 2.
        assertEquals(List.of("Insulation: 2"), lore(server.craft(steve, Material.LEATHER_HELMET)));
    }

    @Test
    void otherArmourCapsAtFourAndIsLeftAloneWithoutWool() throws Exception {
        start("");
        // Non-leather armour with no wool gives no result.
        assertNull(server.craft(steve, Material.IRON_BOOTS));
        for (int i = 0; i < 5; i++) {
            // Each craft reuses the worn boots, so insulation builds up one craft at a time in
            // slot 0.
            server.craft(steve, Material.IRON_BOOTS, Material.WHITE_WOOL);
        }
        assertEquals(List.of("Insulation: 4"), lore(steve.getInventory().armor[0]));
        assertNull(server.craft(steve, Material.IRON_BOOTS, Material.WHITE_WOOL));
    }

    @Test
    void commandsAnswerUnderBothNames() throws Exception {
        start("");
        // A method reference serves as a console CommandSender that collects its messages.
        List<String> console = new ArrayList<>();
        for (String name : List.of("tm9", "temperature999")) {
            server.dispatch(steve, name + " help");
            // An unknown subcommand prints the error and returns false, so dispatch adds the usage
            // line with <command> replaced by the label typed.
            server.dispatch(console::add, name + " bogus");
        }
        assertEquals("§6====== Temperature999 Help ======", steve.messages.get(3));
        assertEquals(List.of("§cUnknown command. Use /tm9 help for help.", "/tm9 [help|config reload]",
            "§cUnknown command. Use /tm9 help for help.", "/temperature999 [help|config reload]"), console);
        // The new file has no rates, but a freezing threshold of 60 puts the player's 50 in
        // freezing range.
        writeConfig("update_interval_ticks: 1\ndamage: {freezing: {threshold: 60}}\n");
        // Reload must read the rewritten file, which the damage after one tick shows.
        server.dispatch(steve, "temperature999 config reload");
        assertEquals("§aConfiguration reloaded!", steve.messages.get(6));
        server.passTicks(1);
        assertEquals(19.0, steve.health);
    }

    @Test
    void armourMaterialChangesHeatInHotBiome() throws Exception {
        start("rates: {hot_biome: 10}\n");
        biome(Biome.DESERT);
        // Desert with hot_biome 10 raises 50 to 60 in one update.
        assertEquals(60, temperatureAfter(1));
        server.wear(steve, Material.IRON_CHESTPLATE);
        // With iron on, the same update adds 12, and with netherite it adds 8; wear puts the
        // netherite in the chest slot the iron held.
        assertEquals(72, temperatureAfter(1));
        server.wear(steve, Material.NETHERITE_CHESTPLATE);
        assertEquals(80, temperatureAfter(1));
    }

    @Test
    void insulationSoftensColdAndWater() throws Exception {
        start("rates: {cold_biome: -10, water: -10}\n");
        server.wear(steve, Material.LEATHER_BOOTS);
        // Leather boots with four wool reach Insulation 6.
        server.craft(steve, Material.LEATHER_BOOTS, Material.WHITE_WOOL, Material.WHITE_WOOL, Material.WHITE_WOOL,
            Material.WHITE_WOOL);
        biome(Biome.SNOWY_PLAINS);
        // Water at the player's feet makes isInWater true, so both -10 rates apply.
        server.world.getBlockAt(0, 64, 0).type = Material.WATER;
        // Together the two rates would drop 20; insulation leaves a drop of 18.
        assertEquals(32, temperatureAfter(1));
    }

    @Test
    void heatSourceWarmsOnlyBelowFifty() throws Exception {
        start("rates: {normal: 0, cold_biome: -10, near_fire: 4}\n");
        // The campfire sits two blocks off on each axis from the player at 0, 64, 0, two below.
        server.world.getBlockAt(2, 62, -2).type = Material.CAMPFIRE;
        // At 50 with normal 0, the fire adds nothing.
        assertEquals(50, temperatureAfter(1));
        biome(Biome.SNOWY_PLAINS);
        // At 50 the first cold update gets no fire bonus, only -10.
        assertEquals(40, temperatureAfter(1));
        // Below 50 the fire's 4 offsets the cold: 40 - 10 + 4 = 34.
        assertEquals(34, temperatureAfter(1));
    }

    @Test
    void temperatureIsClampedToZeroAndHundred() throws Exception {
        start("rates: {cold_biome: -500, hot_biome: 500}\n");
        biome(Biome.SNOWY_PLAINS);
        // From 50, a rate of -500 stops at 0.
        assertEquals(0, temperatureAfter(1));
        biome(Biome.DESERT);
        // A rate of +500 stops at 100.
        assertEquals(100, temperatureAfter(1));
    }

    @Test
    void damageStartsPastTheThresholdAndWaitsTwoSeconds() throws Exception {
        start("damage: {freezing: {threshold: 50}, burning: {threshold: 51}}\nrates: {hot_biome: 2}\n");
        // At exactly 50 with a freezing threshold of 50 there is no damage, so damage needs the
        // temperature past the threshold.
        server.passTicks(1);
        assertEquals(20.0, steve.health);
        biome(Biome.DESERT);
        // hot_biome 2 takes the temperature past the burning threshold of 51; 20 ticks of 50 ms
        // each, about one second, bring a single hit.
        server.passTicks(20);
        assertEquals(19.0, steve.health);
        // After 45 ticks, about 2.25 s of real time, the second hit has come.
        server.passTicks(25);
        assertEquals(18.0, steve.health);
    }
}
