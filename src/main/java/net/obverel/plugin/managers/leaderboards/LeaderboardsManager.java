/*
 * Builds a fixed set of eighteen leaderboards when constructed and refreshes them off the server's
 * main thread. Each board pairs an icon, a display name read from the GUI file and a stats field;
 * the first nine rank game statistics and the last nine rank ores mined. loadLeaderboards()
 * refreshes every board and then has the holograms manager load and update. updateLeaderboards()
 * only refreshes the boards. getLeaderboardByValue() lets callers reach a board by its stats field
 * name.
 */
package net.obverel.plugin.managers.leaderboards;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.Bukkit;
import org.bukkit.Material;

public class LeaderboardsManager extends Manager {

    /**
     * Insertion order is the order the boards are refreshed in and the order lookups search.
     */
    @Getter
    @Setter
    private List<Leaderboard> leaderboards = new ArrayList<>();

    public LeaderboardsManager(UHC plugin) {
        super(plugin);
        // Each display name is read from the GUI file under its LEADERBOARD key; the int argument
        // is the icon's slot.
        leaderboards.add(new Leaderboard(Material.DIAMOND_SWORD, plugin.getGuiFile().getString("LEADERBOARD.TOPKILLS"), "kills", 10));
        leaderboards.add(new Leaderboard(Material.SKULL_ITEM, plugin.getGuiFile().getString("LEADERBOARD.TOPDEATHS"), "deaths", 11));
        leaderboards.add(new Leaderboard(Material.EMPTY_MAP, plugin.getGuiFile().getString("LEADERBOARD.TOPPOINTS"), "points", 13));
        leaderboards.add(new Leaderboard(Material.NETHER_STAR, plugin.getGuiFile().getString("LEADERBOARD.TOPWINS"), "wins", 15));
        leaderboards.add(new Leaderboard(Material.CHEST, plugin.getGuiFile().getString("LEADERBOARD.TOPGAMESPLAYED"), "gamesPlayed", 16));
        leaderboards.add(new Leaderboard(Material.GLOWSTONE_DUST, plugin.getGuiFile().getString("LEADERBOARD.TOPKILLSTREAK"), "killStreak", 28));
        leaderboards.add(new Leaderboard(Material.GOLDEN_APPLE, plugin.getGuiFile().getString("LEADERBOARD.TOPGOLDENAPPLESEATEN"), "goldenApplesEaten", 29));
        leaderboards.add(new Leaderboard(Material.GOLDEN_APPLE, plugin.getGuiFile().getString("LEADERBOARD.TOPGOLDENHEADSEATEN"), "goldenHeadsEaten", 33));
        leaderboards.add(new Leaderboard(Material.BOW, plugin.getGuiFile().getString("LEADERBOARD.TOPBOWSHOTS"), "bowShots", 34));

        // The ore boards reuse the same nine slots as the boards above (10, 11, 13, 15, 16, 28,
        // 29, 33, 34) and are built with oreLeaderboard set to true, which separates the two sets.
        leaderboards.add(new Leaderboard(Material.GOLD_ORE, plugin.getGuiFile().getString("LEADERBOARD.GOLD"), "goldMined", 10, true));
        leaderboards.add(new Leaderboard(Material.IRON_ORE, plugin.getGuiFile().getString("LEADERBOARD.IRON"), "ironMined", 11, true));
        leaderboards.add(new Leaderboard(Material.DIAMOND_ORE, plugin.getGuiFile().getString("LEADERBOARD.DIAMOND"), "diamondsMined", 13, true));
        leaderboards.add(new Leaderboard(Material.REDSTONE_ORE, plugin.getGuiFile().getString("LEADERBOARD.REDSTONE"), "redstoneMined", 15, true));
        leaderboards.add(new Leaderboard(Material.EMERALD_ORE, plugin.getGuiFile().getString("LEADERBOARD.EMERALD"), "emeraldsMined", 16, true));
        leaderboards.add(new Leaderboard(Material.LAPIS_ORE, plugin.getGuiFile().getString("LEADERBOARD.LAPIS"), "lapisMined", 28, true));
        leaderboards.add(new Leaderboard(Material.QUARTZ_ORE, plugin.getGuiFile().getString("LEADERBOARD.QUARTZ"), "quartzMined", 29, true));
        leaderboards.add(new Leaderboard(Material.COAL_ORE, plugin.getGuiFile().getString("LEADERBOARD.COAL"), "coalMined", 33, true));
        leaderboards.add(new Leaderboard(Material.MOB_SPAWNER, plugin.getGuiFile().getString("LEADERBOARD.SPAWNERS"), "spawnersMined", 34, true));
    }

    /**
     * Matches the stats field name ignoring case, so "KILLS" finds the kills board; returns null
     * when no board uses that field. The field names here are all distinct, so at most one board
     * can match.
     */
    public Leaderboard getLeaderboardByValue(String value) {
        return leaderboards.stream().filter(leaderboard -> leaderboard.getDataLook().equalsIgnoreCase(value)).findFirst().orElse(null);
    }

    public void loadLeaderboards() {
        // Runs asynchronously so the eighteen database queries do not block the main thread.
        Bukkit.getScheduler().runTaskAsynchronously(UHC.getInstance(), () -> {
            leaderboards.forEach(Leaderboard::update);
            // Holograms are loaded and updated inside the same task, after every board has
            // refreshed, so they read the new lines rather than the old ones.
            plugin.getHologramsManager().loadHolograms();
            plugin.getHologramsManager().updateHolograms();
        });
    }

    public void updateLeaderboards() {
        // Same refresh as loadLeaderboards() without touching holograms.
        Bukkit.getScheduler().runTaskAsynchronously(UHC.getInstance(), () -> {
            leaderboards.forEach(Leaderboard::update);
        });
    }

}
