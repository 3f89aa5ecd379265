/*
 * Opens the experience manager's menu for the player who ran the command; no arguments are read.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class ExpsCommand extends BaseCommand {
	
	@Override
	@Command(name = "exps", permission = "uhc.exps")
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		plugin.getExperienceManager().openMenu(player);
	}
}
