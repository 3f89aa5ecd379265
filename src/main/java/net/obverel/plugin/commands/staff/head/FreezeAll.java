/*
 * Staff command that freezes every profile whose player state is GAME. For each of those players,
 * it sets the frozen flag and sends them the FREEZE_TARGET message with the caller and target
 * names filled in. It then broadcasts the FREEZE_ALL message naming the caller to everyone.
 * Players in any other state are left unfrozen.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class FreezeAll extends BaseCommand {

	@Override
	@Command(name = "freezeall", permission = "uhc.freezeall", allowHost = true)
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		plugin.getProfileManager().getPlayersInState(PlayerState.GAME).forEach(online -> {
			final Profile profile = plugin.getProfileManager().getProfile(online);
			profile.setFrozen(true);
			// A new Replacement is built for each player, so each message carries that player's
			// own name in {target}.
			final Replacement replacement = new Replacement(Language.FREEZE_TARGET.toString());
			replacement.add("{player}", player.getName()).add("{target}", online.getName());
			online.sendMessage(replacement.toString());
		});
		Utilties.broadcastMessage(Language.FREEZE_ALL.toString().replace("{player}", player.getName()));
	}
}
