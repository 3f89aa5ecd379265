/*
 * Opens a stats menu for the sender, or for a named online player whose profile is loaded, and
 * always shows it to the sender.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.menus.StatsMenu;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class StatsCommand extends BaseCommand {

    @Override
    @Command(name = "stats", aliases = { "statistic", "viewstats" })
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();

        if (args.length == 0) {
            new StatsMenu(player).openMenu(player);
        } else {
            // Only args[0] is read. The profile lookup only decides whether to go on, since
            // StatsMenu is built from the target Player and opened for the sender.
            final Player target = Bukkit.getPlayer(args[0]);
            final Profile targetProfile = plugin.getProfileManager().getProfile(target);
            if (target != null && targetProfile != null) {
                new StatsMenu(target).openMenu(player);
            } else player.sendMessage(Color.translate("&cPlayer is currently offline or their data is not loaded."));
        }
    }
}
