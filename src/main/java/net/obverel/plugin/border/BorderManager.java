/*
 * Runs the bedrock-wall border. It reads the start size from the config and the shrink sequence
 * from config.yml, announces shrinks, applies them, pulls players back inside and builds walls
 * gradually over several ticks. BorderTask counts down Border's seconds and calls shrinkBorder at
 * zero, and Border.getNextBorder reads the sequence back through this manager.
 */
package net.obverel.plugin.border;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import net.obverel.plugin.UHC;
import net.obverel.plugin.border.task.BorderTask;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

@Getter @Setter
public class BorderManager extends Manager {

    /**
     * Seconds between shrinks after the first one; messages divide it by 60, so 300 reads as 5
     * minutes.
     */
    public static final int SHRINK_INTERVAL = 300;

    private Border border;
    private BorderTask borderTask;

    public BorderManager(UHC plugin) {
        super(plugin);
        // The border is created in the constructor, so ConfigManager must already exist on the
        // plugin.
        this.border = new Border(getStartBorder());
    }

    public int getStartBorder() {
        return plugin.getConfigManager().getConfig(Config.BORDER_SIZE).getAmount();
    }

    public List<Integer> getShrinkStream() {
        String stream = plugin.getConfigFile().getString("BORDER.SHRINK-STREAM");
        if (stream == null) return new ArrayList<>();
        // Splits on semicolons, trims, and silently drops non-integers: "500; 250;x;100" gives
        // [500, 250, 100]. A missing key gives an empty list, and then the current size is treated
        // as final.
        return Arrays.stream(stream.split(";")).map(String::trim).filter(Utilties::isInteger).map(Integer::parseInt).collect(Collectors.toList());
    }

    public int getShrinkUntil() {
        // The smallest configured size is the final one. An empty stream returns the current size,
        // so the border counts as final.
        return getShrinkStream().stream().min(Integer::compare).orElse(border.getSize());
    }

    /**
     * Returns an empty string before a task exists and "(Final)" at or below the final size.
     * Otherwise it returns text such as "(250 in ...)" using the formatted countdown.
     */
    public String getBorderInfo() {
        if (borderTask == null) return "";
        if (border.getSize() <= getShrinkUntil()) return "(Final)";
        return "(" + border.getNextBorder() + " in " + Utilties.formatTime(border.getSeconds()) + ")";
    }

    public void startBorderShrink() {
        Utilties.broadcastMessage(plugin.getGameManager().getBorderPrefix() + "&eBedrockWalls will shrink to &f" + border.getNextBorder() + " &eblocks in &f"
                + Math.max(1, border.getSeconds() / 60) + " minutes&e.");
        Utilties.broadcastMessage(plugin.getGameManager().getBorderPrefix() + "&eIt will then shrink every &f" + SHRINK_INTERVAL / 60 + " minutes &eto &f"
                + getShrinkUntil() + " &eblocks.");
    }

    public void shrinkBorder() {
        // The next size must be read before clearing the manual flag, because getNextBorder
        // returns nextManual only while that flag is set.
        int size = border.getNextBorder();

        border.setShrinkManual(false);
        border.setSize(size);
        border.setSeconds(SHRINK_INTERVAL);

        Utilties.broadcastMessage(plugin.getGameManager().getBorderPrefix() + "&eBedrockWalls has shrunk to &f" + size + " &eblocks.");
        // The follow-up announcement is skipped once the new size is the final one.
        if (size > getShrinkUntil()) {
            Utilties.broadcastMessage(plugin.getGameManager().getBorderPrefix() + "&eNext shrink to &f" + border.getNextBorder() + " &eblocks in &f" + SHRINK_INTERVAL / 60 + " minutes&e.");
        }

        // Teleports and block edits are queued onto the main server thread with runTask, so this
        // method can be called from any thread.
        Bukkit.getScheduler().runTask(plugin, () -> {
            bringInside(size);
            buildWalls(size);
        });
    }

    private void bringInside(int size) {
        World world = plugin.getWorldsManager().getUHCWorld();
        // Players are placed 3 blocks inside the wall, never past 0. With size 100, a player at
        // x=150 lands at x=97.
        int limit = Math.max(0, size - 3);

        plugin.getProfileManager().getPlayersInState(PlayerState.GAME).forEach(player -> {
            Location location = player.getLocation();
            // The outside check only applies in the UHC world, and uses >= because the wall column
            // itself stands at plus or minus size.
            boolean outside = location.getWorld().equals(world) && (Math.abs(location.getBlockX()) >= size || Math.abs(location.getBlockZ()) >= size);
            // Every game player in the nether is pulled out once the size is 500 or less, wherever
            // they stand.
            boolean nether = location.getWorld().getEnvironment() == World.Environment.NETHER && size <= 500;

            if (!outside && !nether) return;

            int x = Math.max(-limit, Math.min(limit, location.getBlockX()));
            int z = Math.max(-limit, Math.min(limit, location.getBlockZ()));

            player.leaveVehicle();
            player.teleport(new Location(world, x + 0.5, world.getHighestBlockYAt(x, z), z + 0.5, location.getYaw(), location.getPitch()));
            player.sendMessage(Color.translate(plugin.getGameManager().getBorderPrefix() + "&eYou have been teleported inside the BedrockWalls."));
        });
    }

    public void buildWalls(int size) {
        World world = plugin.getWorldsManager().getUHCWorld();
        List<int[]> columns = new ArrayList<>();

        // Collects each perimeter column once; corners come only from the first two adds. For size
        // 2 this gives 10 top and bottom columns plus 6 side columns, 16 in all, which is 8 times
        // size.
        for (int i = -size; i <= size; i++) {
            columns.add(new int[]{i, -size});
            columns.add(new int[]{i, size});
            if (Math.abs(i) != size) {
                columns.add(new int[]{-size, i});
                columns.add(new int[]{size, i});
            }
        }

        new BukkitRunnable() {
            private int index;

            @Override
            public void run() {
                // At most 400 columns are built per tick, and the runnable repeats every tick
                // until all are done. For size 1000 that is 8000 columns over 20 ticks.
                for (int done = 0; done < 400 && index < columns.size(); done++, index++) {
                    int x = columns.get(index)[0], z = columns.get(index)[1];
                    int ground = world.getHighestBlockYAt(x, z);

                    while (ground > 1 && isPassable(world.getBlockAt(x, ground - 1, z).getType())) ground--;

                    // Six bedrock blocks, from one below the ground to four above it, clamped to
                    // the 0 to 255 build range.
                    for (int y = Math.max(0, ground - 1); y <= Math.min(255, ground + 4); y++) {
                        world.getBlockAt(x, y, z).setType(Material.BEDROCK);
                    }
                }
                if (index >= columns.size()) cancel();
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private boolean isPassable(Material material) {
        // Non-solid blocks count as passable, except water and lava, so walls sit on a liquid's
        // surface. Tree and huge-mushroom blocks are also passable even though they are solid.
        return (!material.isSolid() && material != Material.WATER && material != Material.STATIONARY_WATER && material != Material.LAVA && material != Material.STATIONARY_LAVA)
                || material == Material.LEAVES || material == Material.LEAVES_2 || material == Material.LOG || material == Material.LOG_2 || material == Material.HUGE_MUSHROOM_1 || material == Material.HUGE_MUSHROOM_2;
    }
}
