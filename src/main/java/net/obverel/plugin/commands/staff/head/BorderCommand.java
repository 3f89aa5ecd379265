/*
 * Staff command that asks for a manual border shrink to a chosen size. The size must parse as an
 * integer, be at least the manager's shrinkUntil value, and be strictly below the current border
 * size. It must also appear word for word in the semicolon-separated BORDER.SHRINK-STREAM config
 * entry. The border's countdown must have more than 10 seconds left. When all checks pass, the
 * border is flagged as a manual shrink with the requested size, and its countdown is set to 10
 * seconds. The shrink itself is left to that countdown.
 */
package net.obverel.plugin.commands.staff.head;

import java.util.Arrays;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class BorderCommand extends BaseCommand {
	@Override
	@Command(name = "border", permission = "uhc.border",isValidProfileRequired = true)
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		String[] args = command.getArgs();
		
		if (args.length == 0) {
			player.sendMessage(Color.translate("&cCorrect usage: /border <size>", true));
			return;
		}
		if (!Utilties.isInteger(args[0])) {
			player.sendMessage(Color.translate("&cPlease use numbers.", true));
			return;
		}
		int size = Integer.parseInt(args[0]);
		
		// Example: with shrinkUntil 25 and a current size of 500, a size of 100 passes both
		// bounds. A size of 20 fails this check, and a size of 500 fails the next one.
		if (size < plugin.getBorderManager().getShrinkUntil()) {
			player.sendMessage(Color.translate("&cBorder can't be lower than " + plugin.getBorderManager().getShrinkUntil() + ".", true));
			return;
		}
		if (size >= plugin.getBorderManager().getBorder().getSize()) {
			player.sendMessage(Color.translate("&cBorder can't be greater or equal to " + plugin.getBorderManager().getBorder().getSize() + ".", true));
			return;
		}
		String shrinkStream = UHC.getInstance().getConfigFile().getString("BORDER.SHRINK-STREAM");
		// A config value of "1000;500;100" gives three entries. The check below compares the raw
		// argument text, so "0100" is rejected even though it parses as 100.
		String[] shrinksStream = shrinkStream.split(";");
		
		if (!Arrays.asList(shrinksStream).contains(args[0])) {
			player.sendMessage(Color.translate("&cUnable to use that border.", true));
			player.sendMessage(Color.translate("&cAvailable borders&7: &e" + StringUtils.stringFromList(Arrays.asList(shrinksStream)) + "&c.", true));
			return;
		}
		// With 10 seconds or fewer left, the scheduled shrink is about to happen, and the
		// 10-second reset below would overlap it.
		if (plugin.getBorderManager().getBorder().getSeconds() <= 10)  {
			player.sendMessage(Color.translate("&cCan't shrink manual right now. BedrockWalls is about to shrink to " + plugin.getBorderManager().getBorder().getNextBorder() + " blocks.", true));
			return;
		}
		if (plugin.getBorderManager().getBorder().getSize() <= plugin.getBorderManager().getShrinkUntil())  {
			player.sendMessage(Color.translate("&eBorder can't go lower.", true));
			return;
		}
		plugin.getBorderManager().getBorder().setShrinkManual(true);
		plugin.getBorderManager().getBorder().setNextManual(size);
		// The countdown is set to the same 10 seconds that the guard above treats as too close to
		// change.
		plugin.getBorderManager().getBorder().setSeconds(10);
		player.sendMessage(Color.translate("&eShrinking border to " + args[0] + " blocks...", true));
	}
}
