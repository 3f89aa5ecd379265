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

        OfflinePlayer player = Bukkit.getOfflinePlayer(plugin.getScatterManager().getPlayers().get(plugin.getScatterManager().getSeconds()));
        if(!player.isOnline()) {
            plugin.getScatterManager().getPlayers().remove(plugin.getScatterManager().getSeconds());
            plugin.getScatterManager().setSeconds(plugin.getScatterManager().getSeconds() - 1);
            if(plugin.getScatterManager().getSeconds() < 0) {
                cancel();
                plugin.getScatterManager().setScatterFinished(true);
            }
            return;
        }

        if(plugin.getScatterManager().getPlayers().size() > 0) {
            try {
                Player player1 = Bukkit.getPlayer(plugin.getScatterManager().getPlayers().get(plugin.getScatterManager().getSeconds()));
                if(!plugin.getProfileManager().isSpectator(player1) && !plugin.getProfileManager().isHost(player1)) {
                    Bukkit.getScheduler().runTask(plugin, () -> plugin.getScatterManager().scatterPlayer(player1, PlayerState.SCATTERED, true));
                }
            } catch (Exception ignore) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Failed to scatter player.");
            }
        }

        plugin.getScatterManager().setSeconds(plugin.getScatterManager().getSeconds() - 1);

        if(plugin.getScatterManager().getSeconds() < 0) {
            cancel();
            plugin.getScatterManager().setScatterFinished(true);
        }
    }
}
