/*
 * Staff command that brings an online player who is not playing into a running game. The checks
 * run in order: an argument was given, the player is online, a profile exists, the player is not
 * already playing, and the game state is GAME. If any check fails, nothing is changed. After a
 * pass, the target is scattered, active scenarios are applied, the target is made visible and
 * collidable again, the profile's playing, death-kick and disqualified flags are reset, and both
 * sides get a Language message.
 */
package net.obverel.plugin.commands.staff;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ScatterCommand extends BaseCommand {

	@Override
	@Command(name = "scatter", permission = "uhc.scatter", allowHost = true)
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		String[] args = command.getArgs();

		if (args.length == 0) {
			player.sendMessage(Color.translate("&cCorrect usage: /scatter <player>"));
			return;
		}
		final Player target = Bukkit.getPlayer(args[0]);

		if (target == null) {
			player.sendMessage(Color.translate("&cThat player is currently offline."));
			return;
		}
		final Profile targetProfile = plugin.getProfileManager().getProfile(target);

		if (targetProfile == null) {
			player.sendMessage(Color.translate("&cInvalid targets profile."));
			return;
		}
		if (targetProfile.isPlaying()) {
			player.sendMessage(Color.translate("&cThat player is already playing."));
			return;
		}
		if (!plugin.getGameManager().getGameState().equals(GameState.GAME)) {
			player.sendMessage(Color.translate("&cYou can't do this command while game is not running."));
			return;
		}
		// The target is scattered with the GAME state first, and scenario handling runs afterwards
		// on the already scattered player.
		plugin.getScatterManager().scatterPlayer(target, PlayerState.GAME);
		plugin.getScenariosManager().handleScenarios(target);
		// Only online players who currently cannot see the target are changed. Players who can
		// already see the target are skipped.
		for (Player online : Utilties.getOnlinePlayers())
			if (!online.canSee(target))
				online.showPlayer(target);

		targetProfile.setPlaying(true);
		// Clearing the death-kick and disqualified flags together with setting playing to true
		// lets a player who was previously removed rejoin as a normal participant.
		targetProfile.setDeathKicked(false);
		targetProfile.setDisqualified(false);
		targetProfile.setPlayerState(PlayerState.GAME);
		target.setCanPickupItems(true);
		// The state is set to GAME a second time after 20 ticks, which is about one second at 20
		// ticks per second. Any state written to the profile in that window is overwritten.
		Bukkit.getScheduler().runTaskLater(plugin, () -> targetProfile.setPlayerState(PlayerState.GAME), 20);
		player.sendMessage(Language.SCATTERED_PLAYER.toString().replace("{target}", target.getName()));
		target.sendMessage(Language.SCATTERED_TARGET.toString().replace("{player}", player.getName()));
		target.spigot().setCollidesWithEntities(true);
	}
}
