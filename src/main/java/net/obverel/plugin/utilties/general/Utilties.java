/*
 * Server-wide helpers: broadcasting colored text to players, staff and console, sending a
 * network-wide message on the BungeeCord channel, resetting a player's state, formatting and
 * parsing durations, naming materials, and picking random game locations and players. The random
 * location reads the border size from config before the game runs and from the live border
 * afterwards; the limited-enchants helper builds on it, and the broadcaster helper keeps a static
 * per-player, per-ore cooldown map.
 */
package net.obverel.plugin.utilties.general;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

public class Utilties {

    /**
     * Each match is a run of digits followed by one unit letter.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("(\\d+)([smhd])");
    /**
     * Maps "playerName:ORE_NAME" to the time in ms of that pair's last broadcast.
     */
    private static final Map<String, Long> broadcasterCooldowns = new HashMap<>();

    public static List<Player> getOnlinePlayers() {
        // A fresh list, so callers can iterate or change it without touching the server's
        // collection.
        return new ArrayList<>(Bukkit.getOnlinePlayers());
    }

    public static void broadcastMessage(String message) {
        String translated = Color.translate(message);
        getOnlinePlayers().forEach(player -> player.sendMessage(translated));
        Bukkit.getConsoleSender().sendMessage(translated);
    }

    public static void broadcastMessageToStaff(String message) {
        String translated = Color.translate(message);
        // Only players with uhc.mod receive it, but the console always does.
        getOnlinePlayers().stream().filter(player -> player.hasPermission("uhc.mod")).forEach(player -> player.sendMessage(translated));
        Bukkit.getConsoleSender().sendMessage(translated);
    }

    public static void log(String message) {
        Bukkit.getConsoleSender().sendMessage(Color.translate(message));
    }

    public static void kickPlayer(Player player, String message) {
        player.kickPlayer(Color.translate(message));
    }

    public static void sendGlobalMessage(Player carrier, String message) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Message");
        out.writeUTF("ALL");
        out.writeUTF(message);
        // The carrier must be an online player, since plugin messages are sent over its
        // connection.
        carrier.sendPluginMessage(UHC.getInstance(), "BungeeCord", out.toByteArray());
    }

    public static void playSound(Sound sound) {
        getOnlinePlayers().forEach(player -> player.playSound(player.getLocation(), sound, 1.0F, 1.0F));
    }

    /**
     * Sound.valueOf throws IllegalArgumentException for an unknown name and NullPointerException
     * for null; both are swallowed, so nothing plays.
     */
    public static void playSound(String soundName) {
        try {
            playSound(Sound.valueOf(soundName));
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
    }

    public static void clearPlayer(Player player) {
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        player.setItemOnCursor(null);
        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }
        player.setHealth(player.getMaxHealth());
        player.setFoodLevel(20);
        player.setSaturation(20.0F);
        player.setExp(0.0F);
        player.setLevel(0);
        player.setFireTicks(0);
        player.updateInventory();
    }

    /**
     * 3725 gives "1:02:05" and 125 gives "02:05"; negatives are clamped, giving "00:00".
     */
    public static String formatTime(int seconds) {
        seconds = Math.max(seconds, 0);
        int hours = seconds / 3600, minutes = (seconds % 3600) / 60, secs = seconds % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, secs) : String.format("%02d:%02d", minutes, secs);
    }

    public static long handleParseTime(String time) {
        // The whole string must be number-plus-unit groups, so "1h30m" gives 5400000, while "1h
        // 30m", "90" or an empty string return -1.
        if (time == null || !time.toLowerCase().matches("(\\d+[smhd])+")) return -1;
        long millis = 0;
        Matcher matcher = TIME_PATTERN.matcher(time.toLowerCase());
        while (matcher.find()) {
            long amount = Long.parseLong(matcher.group(1));
            switch (matcher.group(2)) {
                case "d": millis += amount * 86400000L; break;
                case "h": millis += amount * 3600000L; break;
                case "m": millis += amount * 60000L; break;
                // Only "s" can reach the default, since the check above allows just s, m, h and d.
                default: millis += amount * 1000L;
            }
        }
        return millis;
    }

    /**
     * Null or a value outside the int range throws NumberFormatException, so both return false.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static double getHealth(Player player) {
        return player.getHealth();
    }

    public static String getNameOfMaterial(Material material) {
        StringBuilder builder = new StringBuilder();
        // "DIAMOND_ORE" becomes "Diamond Ore".
        for (String word : material.name().split("_")) {
            if (builder.length() > 0) builder.append(' ');
            builder.append(StringUtils.firstUpperCase(word));
        }
        return builder.toString();
    }

    public static Location getRandomLocation() {
        UHC plugin = UHC.getInstance();
        World world = plugin.getWorldsManager().getUHCWorld();
        GameState state = plugin.getGameManager().getGameState();
        // Uses the configured border size in lobby or starting state, or when no border exists
        // yet, and the live border size otherwise.
        int size = state == GameState.LOBBY || state == GameState.STARTING || plugin.getBorderManager().getBorder() == null
                ? plugin.getConfigManager().getConfig(Config.BORDER_SIZE).getAmount()
                : plugin.getBorderManager().getBorder().getSize();
        // The radius is at least 1; for size 500, x and z fall in -499 to 499, and the 0.5 offsets
        // center the location on the block.
        int radius = Math.max(size - 1, 1);
        int x = ThreadLocalRandom.current().nextInt(-radius, radius + 1);
        int z = ThreadLocalRandom.current().nextInt(-radius, radius + 1);
        return new Location(world, x + 0.5, world.getHighestBlockYAt(x, z), z + 0.5);
    }

    public static Player getRandomPlayer() {
        List<Player> players = UHC.getInstance().getProfileManager().getPlayersInState(PlayerState.GAME);
        // Null when no player is in the GAME state.
        return players.isEmpty() ? null : players.get(ThreadLocalRandom.current().nextInt(players.size()));
    }

    public static void spawnLimitedEnchantsScenarioEnchants() {
        World world = UHC.getInstance().getWorldsManager().getUHCWorld();
        // One table at the top block of 0,0 plus four at random locations, five in all.
        world.getBlockAt(0, world.getHighestBlockYAt(0, 0), 0).setType(Material.ENCHANTMENT_TABLE);
        for (int i = 0; i < 4; i++) {
            getRandomLocation().getBlock().setType(Material.ENCHANTMENT_TABLE);
        }
    }

    public static void tryBroadcaster(Player player, Material ore) {
        String key = player.getName() + ":" + ore.name();
        long now = System.currentTimeMillis();
        Long last = broadcasterCooldowns.get(key);
        // Ten-second cooldown per player and ore; any ore other than diamond ore is announced as
        // gold.
        if (last != null && now - last < 10000L) return;
        broadcasterCooldowns.put(key, now);
        broadcastMessage(UHC.getInstance().getGameManager().getGamePrefix() + "&f" + player.getName() + " &ehas found "
                + (ore == Material.DIAMOND_ORE ? "&bdiamonds" : "&6gold") + "&e!");
    }
}
