/*
 * Handles joins and quits. On join it ensures a profile exists and loads its data asynchronously,
 * hides vanished spectators, and, while the game is in the lobby, resets the player, sends them to
 * the lobby and applies the optional lobby-hiding rules. On quit the profile data is saved
 * asynchronously.
 */
package net.obverel.plugin.listeners.player;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.general.Utilties;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConnectionListener implements Listener {

    private UHC plugin = UHC.getInstance();

    @EventHandler(priority = EventPriority.LOWEST)
    public void handleJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A null join message suppresses the default broadcast.
        event.setJoinMessage(null);

        if (plugin.getProfileManager().getProfile(player) == null) {
            plugin.getProfileManager().handleProfileCreation(player.getUniqueId(), player.getName());
            Profile created = plugin.getProfileManager().getProfile(player);
            // Data loads off the main thread, so the profile exists immediately but its stored
            // data may still be arriving.
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> created.getData().load());
        }
        Profile profile = plugin.getProfileManager().getProfile(player);

        // The joining player cannot see any spectator who is vanished.
        plugin.getProfileManager().getPlayersInState(PlayerState.SPECTATING).stream()
                .filter(spectator -> plugin.getProfileManager().getProfile(spectator).isVanished()).forEach(player::hidePlayer);

        // The rest of the setup only applies when both the game and this player are in the lobby
        // state.
        if (!plugin.getGameManager().getGameState().equals(GameState.LOBBY) || !profile.getPlayerState().equals(PlayerState.LOBBY)) {
            return;
        }

        Utilties.clearPlayer(player);
        player.setGameMode(GameMode.SURVIVAL);
        if (plugin.getGameManager().getLobbyLocation() != null) {
            player.teleport(plugin.getGameManager().getLobbyLocation());
        }
        plugin.getGameManager().handleItems(player);

        // The joiner is hidden from everyone unless the joiner has the show permission. Other
        // players are hidden from the joiner unless they have that permission or are in practice.
        if (plugin.getConfigFile().getBoolean("HIDE-LOBBY-PLAYERS.ENABLED")) {
            String permission = plugin.getConfigFile().getString("HIDE-LOBBY-PLAYERS.PERMISSION-TO-SHOW");
            for (Player online : Utilties.getOnlinePlayers()) {
                if (!player.hasPermission(permission))
                    online.hidePlayer(player);
                if (!online.hasPermission(permission) && !plugin.getPracticeManager().isInPractice(online))
                    player.hidePlayer(online);
            }
        }
    }

    /**
     * MONITOR runs after all other quit handlers; the save happens asynchronously.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void handleQuit(PlayerQuitEvent event) {
        Profile profile = plugin.getProfileManager().getProfile(event.getPlayer());

        if (profile != null) {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> profile.getData().save());
        }
    }
}
