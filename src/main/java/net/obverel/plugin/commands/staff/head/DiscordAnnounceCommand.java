/*
 * Staff command that sends Discord announcements through the Discord manager. "start" announces
 * the game start with the START timer's remaining time, and it refuses when no such timer exists.
 * "winner" is sent with no precondition. With no arguments, a usage block is shown. Any other word
 * matches neither branch, and the sender gets no reply.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;
import net.obverel.plugin.utilties.uhc.timers.api.Timer;
import net.obverel.plugin.utilties.uhc.timers.api.TimerType;

import org.bukkit.entity.Player;

public class DiscordAnnounceCommand extends BaseCommand {

	@Override
	@Command(name = "discordannounce", permission = "uhc.discord.announce", aliases = "da")
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		String[] args = command.getArgs();

		if (args.length == 0) {
			player.sendMessage(Color.translate("&7&m---------------------------------------"));
			player.sendMessage(Color.translate("&e/discordannounce start &f- &9to announce game start"));
			player.sendMessage(Color.translate("&e/discordannounce winner &f- &9to announce game winner"));
			player.sendMessage(Color.translate("&7&m---------------------------------------"));
			return;
		}
		// The START timer is fetched before either branch is checked, but only the "start" branch
		// uses it.
		final Timer timer = plugin.getTimerManager().getTimer(TimerType.START);

		if (args[0].equalsIgnoreCase("start")) {
			if (timer == null) {
				player.sendMessage(Color.translate("&cAuto start is not currently in progress!"));
				return;
			}
			plugin.getDiscordManager().announceStarting(timer.getRemaining());
			player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&aDiscord announcement successfully sent!"));
		}
		if (args[0].equalsIgnoreCase("winner")) {
			plugin.getDiscordManager().announceWinner();
			player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&aDiscord announcement successfully sent!"));
		}
	}
}
