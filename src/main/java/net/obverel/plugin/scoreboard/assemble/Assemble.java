/*
 * Keeps one sidebar board per online player and refreshes them all every 4 ticks from an adapter
 * that supplies each player's title and lines. Boards are created for players already online at
 * construction, on join, and lazily in the refresh loop, and are dropped on quit. The refresh runs
 * as a scheduler task on the main thread, and players with no profile are skipped.
 */
package net.obverel.plugin.scoreboard.assemble;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import net.obverel.plugin.UHC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

@Getter
public class Assemble implements Listener {

    private final JavaPlugin plugin;
    private final AssembleAdapter adapter;
    /**
     * Keyed by player UUID; concurrent so lookups stay consistent with the event handlers and the
     * timer.
     */
    private final Map<UUID, AssembleBoard> boards = new ConcurrentHashMap<>();

    public Assemble(JavaPlugin plugin, AssembleAdapter adapter) {
        this.plugin = plugin;
        this.adapter = adapter;

        Bukkit.getPluginManager().registerEvents(this, plugin);
        Bukkit.getOnlinePlayers().forEach(player -> boards.put(player.getUniqueId(), new AssembleBoard(player)));
        // Both the first delay and the repeat period are 4 ticks.
        Bukkit.getScheduler().runTaskTimer(plugin, this::update, 4L, 4L);
    }

    private void update() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Players whose profile isn't available keep their board as it is until a later pass.
            if (UHC.getInstance().getProfileManager().getProfile(player) == null) continue;

            // Creates a board for any online player who lacks one, so the loop never works on a
            // missing entry.
            AssembleBoard board = boards.computeIfAbsent(player.getUniqueId(), uuid -> new AssembleBoard(player));
            List<String> lines = adapter.getLines(player);

            board.update(adapter.getTitle(player), lines);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Replaces any entry left for this UUID, giving the joining player a fresh scoreboard.
        boards.put(event.getPlayer().getUniqueId(), new AssembleBoard(event.getPlayer()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        boards.remove(event.getPlayer().getUniqueId());
    }
}
