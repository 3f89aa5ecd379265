/*
 * Scatters queued players one per run, every 5 ticks off the main thread, walking ScatterManager's
 * players list from scatterIndex down to 0 and setting scatterFinished at the end so the countdown
 * can proceed.
 */
package net.obverel.plugin.managers.game.scatter;

import java.util.UUID;

import net.obverel.plugin.UHC;
import net.obverel.plugin.states.PlayerState;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ScatterTask extends BukkitRunnable {
    private UHC plugin;

    /**
     * Schedules itself on construction, first run after 5 ticks, so creating it starts the
     * scatter.
     */
    ScatterTask() {
        this.plugin = UHC.getInstance();
        runTaskTimerAsynchronously(plugin, 5, 5);
    }

    @Override
    public void run() {
        if(plugin.getScatterManager().getPlayers().size() == 0) {
            cancel();
            plugin.getScatterManager().setScatterFinished(true);
            return;
        }

        OfflinePlayer player = Bukkit.getOfflinePlayer(plugin.getScatterManager().getPlayers().get(plugin.getScatterManager().getScatterIndex()));
        // Offline entries are removed; since the walk goes backwards, removal does not shift
        // unvisited indices, and this run scatters no one.
        if(!player.isOnline()) {
            plugin.getScatterManager().getPlayers().remove(plugin.getScatterManager().getScatterIndex());
            plugin.getScatterManager().setScatterIndex(plugin.getScatterManager().getScatterIndex() - 1);
            if(plugin.getScatterManager().getScatterIndex() < 0) {
                cancel();
                plugin.getScatterManager().setScatterFinished(true);
            }
            return;
        }

        if(plugin.getScatterManager().getPlayers().size() > 0) {
            try {
                Player onlinePlayer = Bukkit.getPlayer(plugin.getScatterManager().getPlayers().get(plugin.getScatterManager().getScatterIndex()));
                // Spectators and hosts stay in the list but are not teleported; the teleport is
                // queued for the main thread and happens after this run returns.
                if(!plugin.getProfileManager().isSpectator(onlinePlayer) && !plugin.getProfileManager().isHost(onlinePlayer)) {
                    Bukkit.getScheduler().runTask(plugin, () -> plugin.getScatterManager().scatterPlayer(onlinePlayer, PlayerState.SCATTERED, true));
                }
            } catch (Exception ignore) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Failed to scatter player.");
            }
        }

        // Finishes once the index passes below 0, after the entry at index 0 is handled.
        plugin.getScatterManager().setScatterIndex(plugin.getScatterManager().getScatterIndex() - 1);

        if(plugin.getScatterManager().getScatterIndex() < 0) {
            cancel();
            plugin.getScatterManager().setScatterFinished(true);
        }
    }
}
