/*
 * Makes an online player the game host. The first argument must resolve to an online player, and
 * the command refuses while another host is online. The new Host wraps the target's profile, UUID,
 * player object and name, and the change is broadcast. Unless the target is already spectating,
 * they are then switched to spectating and hidden from every online player; RemoveHostCommand
 * later shows them again.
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
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetHostCommand extends BaseCommand {

    @Command(name = "sethost", permission = "uhc.sethost", inGameOnly = false, allowHost = true)
    @Override
    public void onCommand(CommandArgs command) {

        CommandSender sender = command.getSender();
        String[] args = command.getArgs();

        if (args.length == 0) {
            sender.sendMessage(Color.translate("&cCorrect usage: /sethost <player>"));
            return;
        }

        Player target = Bukkit.getPlayer(args[0]);

        if (target == null) {
            sender.sendMessage(Color.translate("&cThat player is currently offline."));
            return;
        }

        Host host = plugin.getGameManager().getHost();
        // A stored host who is offline does not block the command; that host is simply replaced.
        if (host != null && host.isOnline()) {
            sender.sendMessage(Color.translate(Language.HOST_ALREADY_SET.toString().replace("{host}", host.getName())));
            return;
        }

        Profile targetProfile = plugin.getProfileManager().getProfile(target);
        plugin.getGameManager().setHost(new Host(targetProfile, target.getUniqueId(), target, target.getName()));
        Utilties.broadcastMessage(Language.HOST_BROADCAST_SET.toString().replace("{host}", target.getName()).replace("{player}", sender.getName()));

        // The broadcast goes out before this check, so a target who is already spectating becomes
        // host without being hidden here.
        if (targetProfile.getPlayerState() == PlayerState.SPECTATING) return;
        plugin.getProfileManager().setSpectating(target, targetProfile);
        Utilties.getOnlinePlayers().forEach(online -> online.hidePlayer(target));
    }
}
