/*
 * Builds a stack of leaderboard hologram lines in the lobby world from the HOLOGRAMS.<configPath>
 * section of the main config. The constructor runs loadHolograms, which creates one hologram per
 * configured line, spawns them all and stacks them upward from the stored location.
 * reloadHolograms removes the stack and rebuilds it 20 ticks later. moveHolograms shifts the stack
 * and writes the new location back to the config.
 */
package net.obverel.plugin.holograms;

import de.inventivegames.hologram.Hologram;
import de.inventivegames.hologram.HologramAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.obverel.plugin.UHC;
import net.obverel.plugin.managers.leaderboards.Leaderboard;
import net.obverel.plugin.utilties.chat.translate.Color;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class UHCHologram {

    private UHC plugin = UHC.getInstance();

    private List<Hologram> holograms = new ArrayList<>();
    private String configPath;
    private Leaderboard leaderboard;

    public UHCHologram(String configPath, Leaderboard leaderboard) {
        this.configPath = configPath;
        this.leaderboard = leaderboard;

        loadHolograms();
    }

    public void loadHolograms() {
        List<String> lines = plugin.getConfigFile().getStringList("HOLOGRAMS." + configPath + ".LINES");

        // The placeholder is replaced in place by the leaderboard's format lines: they are
        // inserted at its index, which pushes it after them, and then the placeholder itself is
        // removed.
        if (lines.contains("{leaderboardsFormat}")) {
            lines.addAll(lines.indexOf("{leaderboardsFormat}"), leaderboard.getFormats());
            lines.remove("{leaderboardsFormat}");
        }

        // Holograms are created and spawned at the fixed spot (0, 90, 0) and only moved to their
        // real position afterwards.
        lines.forEach(line -> holograms.add(HologramAPI.createHologram(new Location(plugin.getWorldsManager().getLobbyWorld(), 0, 90, 0), Color.translate(line))));
        holograms.forEach(Hologram::spawn);


        double x = plugin.getConfigFile().getConfiguration().getDouble("HOLOGRAMS." + configPath + ".LOCATION.X");
        double startY = plugin.getConfigFile().getConfiguration().getDouble("HOLOGRAMS." + configPath + ".LOCATION.Y");
        double z = plugin.getConfigFile().getConfiguration().getDouble("HOLOGRAMS." + configPath + ".LOCATION.Z");

        // Reversing puts the last configured line first so it gets the lowest y and the first line
        // ends on top. With Y 100 and three lines, they sit at 100.6, 100.3 and 100.
        Collections.reverse(holograms);

        // A mutable holder is needed because the lambda cannot reassign a local variable.
        AtomicReference<Double> y = new AtomicReference<>(startY);

        holograms.forEach(hologram -> {
           // A blank line stays where it was created but still uses a 0.3 step, which leaves a gap
           // in the stack.
           if (!hologram.getText().isEmpty()) {
               hologram.move(new Location(plugin.getWorldsManager().getLobbyWorld(), x, y.get(), z));
           }

           y.getAndSet(y.get() + 0.3);
        });
    }

    /**
     * Rebuilding reads the lines, leaderboard formats and location again, so changes to the config
     * or leaderboard appear. Clearing first keeps the old hologram objects out of the new list.
     */
    public void reloadHolograms() {
        despawn();
        holograms.clear();

        Bukkit.getScheduler().runTaskLater(plugin, () -> loadHolograms(), 20L);
    }

    public void despawn() {
        holograms.forEach(HologramAPI::removeHologram);
    }

    public void spawn() {
        holograms.forEach(Hologram::spawn);
    }

    /**
     * Relies on the reversed order that loadHolograms leaves, so the bottom line lands at the
     * given y. The position is always placed in the lobby world and saved so the next load uses
     * it.
     */
    public void moveHolograms(Location location) {
        AtomicReference<Double> y = new AtomicReference<>(location.getY());

        holograms.forEach(hologram -> {
            if(!hologram.getText().isEmpty()) {
                hologram.move(new Location(plugin.getWorldsManager().getLobbyWorld(), location.getX(),y.get(), location.getZ()));
            }
            y.getAndSet(y.get() + 0.3);
        });

        plugin.getConfigFile().getConfiguration().set("HOLOGRAMS." + configPath + ".LOCATION.X", location.getX());
        plugin.getConfigFile().getConfiguration().set("HOLOGRAMS." + configPath + ".LOCATION.Y", location.getY());
        plugin.getConfigFile().getConfiguration().set("HOLOGRAMS." + configPath + ".LOCATION.Z", location.getZ());
        plugin.getConfigFile().save();
    }

    public UHC getPlugin() {
        return plugin;
    }

    public List<Hologram> getHolograms() {
        return holograms;
    }

    public String getConfigPath() {
        return configPath;
    }

    public Leaderboard getLeaderboard() {
        return leaderboard;
    }

    public void setPlugin(UHC plugin) {
        this.plugin = plugin;
    }

    public void setHolograms(List<Hologram> holograms) {
        this.holograms = holograms;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public void setLeaderboard(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
    }
}
