/*
 * Clears the current game host. With no stored host it only replies with the host-not-set message.
 * Otherwise, if the host is online, it puts that player back into a lobby state, teleports them to
 * the lobby location and makes them visible to every online player again. It then broadcasts who
 * removed whom and stores null as the host. An offline host skips the player reset entirely, so
 * only the broadcast and the null assignment happen.
 */
package net.obverel.plugin.commands.host;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;
import net.obverel.plugin.utilties.uhc.game.Host;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemoveHostCommand extends BaseCommand {

    @Command(name = "removehost", permission = "uhc.removehost", inGameOnly = false, allowHost = true)
    @Override
    public void onCommand(CommandArgs command) {

        CommandSender sender = command.getSender();
        Host host = plugin.getGameManager().getHost();

        if (host == null) {
            sender.sendMessage(Color.translate(Language.HOST_NOT_SET.toString()));
            return;
        }

        if (host.isOnline()) {
            Player target = Bukkit.getPlayer(host.getUuid());
            Profile targetProfile = plugin.getProfileManager().getProfile(target);
            clear(target, targetProfile);
            target.teleport(plugin.getGameManager().getLobbyLocation());
            // Reverses the hidePlayer calls that SetHostCommand makes for every online player when
            // a host is set.
            Utilties.getOnlinePlayers().forEach(online -> online.showPlayer(target));
        }

        // {host} is filled with the removed host's name and {player} with the name of whoever ran
        // the command.
        Utilties.broadcastMessage(Language.HOST_BROADCAST_REMOVED.toString().replace("{host}", host.getName()).replace("{player}", sender.getName()));
        plugin.getGameManager().setHost(null);

    }

    private void clear(Player player, Profile profile) {

        // The profile goes to the LOBBY state first and is marked not playing last. In between,
        // the inventory and armour are emptied, every active potion effect is removed, health and
        // food are refilled to 20, the game mode becomes survival and entity collision is switched
        // back on.
        profile.setPlayerState(PlayerState.LOBBY);
        player.getInventory().clear();
        player.getActivePotionEffects().forEach(effect -> player.removePotionEffect(effect.getType()));
        player.getInventory().setArmorContents(null);
        player.setHealth(20);
        player.setFoodLevel(20);
        player.setGameMode(GameMode.SURVIVAL);
        player.setAllowFlight(true);
        player.spigot().setCollidesWithEntities(true);
        // Flight is stopped before it is disallowed, so the player drops out of any flight that is
        // in progress.
        player.setFlying(false);
        player.setAllowFlight(false);
        profile.setPlaying(false);

        // Runs last, after the inventory was emptied, so whatever handleItems does starts from an
        // empty inventory.
        plugin.getGameManager().handleItems(player);
    }
}
