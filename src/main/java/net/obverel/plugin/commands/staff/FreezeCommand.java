/*
 * Toggles the frozen flag on an online player's profile and tells both sides the result.
 */
package net.obverel.plugin.commands.staff;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FreezeCommand extends BaseCommand {

	@Override
	@Command(name = "freeze", permission = "uhc.freeze", allowHost = true)
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		String[] args = command.getArgs();

		if (args.length == 0) {
			player.sendMessage(Color.translate("&cCorrect usage: /freeze <player>"));
			return;
		}
		// Bukkit.getPlayer matches online players by name, and returns null when no online player
		// matches.
		final Player target = Bukkit.getPlayer(args[0]);
		// Both an unmatched name and a player without a profile take the offline branch below.
		final Profile targetProfile = target == null ? null : plugin.getProfileManager().getProfile(target);

		if (targetProfile == null) {
			player.sendMessage(Color.translate("&cThat player is currently offline."));
			return;
		}
		// Toggling means the same command freezes a free player and unfreezes a frozen one.
		targetProfile.setFrozen(!targetProfile.isFrozen());

		if (targetProfile.isFrozen()) {
			// The configured message has its {player} and {target} placeholders filled with the
			// sender's and target's names.
			target.sendMessage(Language.FREEZE_TARGET.toString().replace("{player}", player.getName()).replace("{target}", target.getName()));
			player.sendMessage(Color.translate("&eYou have frozen &f" + target.getName() + "&e."));
		} else {
			target.sendMessage(Color.translate("&aYou have been unfrozen by &f" + player.getName() + "&a."));
			player.sendMessage(Color.translate("&eYou have unfrozen &f" + target.getName() + "&e."));
		}
	}
}
