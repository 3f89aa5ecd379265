/*
 * Staff command that opens a respawn menu for a named player, but only while the game is running.
 * The checks run in order: an argument was given, a profile exists for that name, that profile
 * holds at least one respawn entry, and the game state is GAME. Each failed check sends its own
 * message and stops. When all pass, the caller's profile records the target's UUID as the profile
 * being edited, and the menu built from the target's profile opens for the caller.
 */
package net.obverel.plugin.commands.staff;

import net.obverel.plugin.menus.game.RespawnMenu;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class RespawnCommand extends BaseCommand {

	@Override
	@Command(name = "respawn", permission = "uhc.respawn",isValidProfileRequired = true, allowHost = true)
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		String[] args = command.getArgs();

		if (args.length == 0) {
			player.sendMessage(Color.translate("&cCorrect usage: /respawn <player>"));
			return;
		}
		// The lookup is by name string, not by an online Player, so it does not need the target to
		// be online. A missing profile and an empty respawn list give the same message.
		final Profile targetProfile = plugin.getProfileManager().getProfile(args[0]);

		if (targetProfile == null) {
			player.sendMessage(Color.translate("&cThat player doesn't have respawn data."));
			return;
		}
		if (targetProfile.getData().getRespawnData().size() == 0) {
			player.sendMessage(Color.translate("&cThat player doesn't have respawn data."));
			return;
		}
		if (!plugin.getGameManager().getGameState().equals(GameState.GAME)) {
			player.sendMessage(Color.translate("&cYou can't do this command while game is not running."));
			return;
		}
		Profile profile = plugin.getProfileManager().getProfile(player);

		// The target UUID is stored before the menu opens, so the caller's profile already names
		// the target when the menu appears.
		profile.setEditingProfile(targetProfile.getUUID());
		new RespawnMenu(targetProfile).openMenu(player);

	}

}
