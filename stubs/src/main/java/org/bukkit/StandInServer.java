// Stand-in for a Minecraft server's console: it loads the plug-in from the jar named first, then
// carries out one action a line from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class StandInServer {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server();
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}), new File("plugins"));
        CommandSender console = System.out::println;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "join" -> System.out.println(server.join(words[1]).name + " joined the game");
                    case "tp" -> server.teleport(server.player(words[1]), new Location(server.world,
                            Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                    case "block" -> block(server, words).type = Material.valueOf(words[4]);
                    case "biome" -> block(server, words).biome = Biome.valueOf(words[4]);
                    case "wear" -> server.wear(server.player(words[1]), items(words));
                    case "craft" -> {
                        ItemStack result = server.craft(server.player(words[1]), items(words));
                        System.out.println("result: " + (result == null ? "empty"
                                : result.getType() + " " + result.getItemMeta().getLore() + " " + result.getItemMeta().color));
                    }
                    case "wait" -> server.passTicks(Integer.parseInt(words[1]));
                    case "status" -> {
                        Player player = server.player(words[1]);
                        System.out.println(player.name + ": health " + player.health + ", level "
                                + player.level + ", exp " + player.exp + ", biome "
                                + player.getLocation().getBlock().getBiome() + ", in water " + player.isInWater());
                    }
                    default -> {
                        if (words[0].startsWith("/")) {
                            server.dispatch(console, line.trim().substring(1));
                        } else {
                            server.dispatch(server.player(words[0]), line.substring(line.indexOf('/') + 1));
                        }
                    }
                }
            } catch (RuntimeException e) {
                System.out.println(e);
            }
        }
    }

    private static Material[] items(String[] words) {
        return Arrays.stream(words).skip(2).map(Material::valueOf).toArray(Material[]::new);
    }

    private static Block block(Server server, String[] words) {
        return server.world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }
}
