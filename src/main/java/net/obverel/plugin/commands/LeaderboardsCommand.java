/*
 * Opens a new LeaderboardsMenu for the player who ran the command, ignoring any arguments.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.menus.leaderboards.LeaderboardsMenu;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

public class LeaderboardsCommand extends BaseCommand {

    @Override
    @Command(name = "leaderboards")
    public void onCommand(CommandArgs command) {
        new LeaderboardsMenu().openMenu(command.getPlayer());
    }
}
