/*
 * Opens the kills menu for the sender's own profile when there are no arguments, or for a named
 * online player's profile when there are. Either way it is refused when the chosen profile has no
 * recorded kills, so an empty KillsMenu is never shown.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.menus.game.KillsMenu;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class KillsCommand extends BaseCommand {

    @Override
    @Command(name = "kills", aliases = {"k", "kc", "killscount", "killcount"}, isValidProfileRequired = true)
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();
        Profile profile = plugin.getProfileManager().getProfile(player);

        if (args.length == 0) {
            if (profile.getHistoryKills().size() <= 0) {
                player.sendMessage(Color.translate("&eYou don't have any kills."));
                return;
            }
            new KillsMenu(profile).openMenu(player);
        } else {
            // Only the first argument is read; a name that matches no online player, or a player
            // whose profile is not loaded, ends at the offline message.
            final Player target = Bukkit.getPlayer(args[0]);
            final Profile targetProfile = plugin.getProfileManager().getProfile(target);
            if (target != null && targetProfile != null) {
                if (targetProfile.getHistoryKills().size() <= 0) {
                    player.sendMessage(Color.translate("&eThat player doesn't have any kills."));
                    return;
                }
                // The menu shows the target's kills but opens for the sender.
                new KillsMenu(targetProfile).openMenu(player);
            } else player.sendMessage(Color.translate("&cPlayer is currently offline."));
        }
    }
}
