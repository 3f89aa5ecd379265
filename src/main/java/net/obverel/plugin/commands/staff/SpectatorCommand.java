package net.obverel.plugin.commands.staff;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

/**
 * Adds or removes a staff spectator. The usage message uses the label typed, so an alias shows up
 * as /mod or /staff.
 */
public class SpectatorCommand extends BaseCommand {

	@Override
	@Command(name = "spectator", permission = "uhc.spectator.staff", aliases = {"mod","staff"}, allowHost = true)
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		String[] args = command.getArgs();
		
		// Both the action and the player are required. A first argument other than add or remove
		// falls through and does nothing.
		if (args.length < 2) {
			player.sendMessage(Color.translate("&cCorrect usage: /" + command.getLabel() + " <add|remove> <player>"));
			return;
		}
		final Player target = Bukkit.getPlayer(args[1]);

		if (target == null) {
			player.sendMessage(Color.translate("&c" + args[1] + " is currently offline."));
			return;
		}
		// An online target is expected to have a profile here, since it is used without a null
		// check.
		final Profile targetProfile = plugin.getProfileManager().getProfile(target);

		if (args[0].equalsIgnoreCase("add")) {
			if (targetProfile.getPlayerState() == PlayerState.SPECTATING) {
				player.sendMessage(Color.translate("&cThat player is already spectating."));
				return;
			}
			plugin.getProfileManager().setSpectating(target, targetProfile);
			// The target is hidden from everyone online, including the sender.
			Utilties.getOnlinePlayers().forEach(online -> online.hidePlayer(target));
			// The permission checked is the sender's, not the target's. When the sender holds
			// uhc.mod, the target's spectator chat is switched off.
			if (player.hasPermission("uhc.mod"))
				targetProfile.setSpectatorChat(false);
			
			Utilties.broadcastMessageToStaff(Language.MOD_ADDED.toString().replace("{target}", target.getName()).replace("{player}", player.getName()));
			return;
		}
		if (args[0].equalsIgnoreCase("remove")) {
			// Only removal is blocked while a scatter runs; adding is not.
			if (plugin.getScatterManager().isScatterRunning()) {
				player.sendMessage(Color.translate("&cYou can't remove players from spectator while scatter is running."));
				return;
			}
			if (targetProfile.getPlayerState() != PlayerState.SPECTATING) {
				player.sendMessage(Color.translate("&cThat player is not currently spectating."));
				return;
			}
			// The host is matched by name, ignoring case, and must be removed through /removehost.
			if (plugin.getGameManager().getHost() != null && plugin.getGameManager().getHost().getName().equalsIgnoreCase(target.getName())) {
				player.sendMessage(Color.translate("&cThat player is currently host and can't be removed from hosting. Use /removehost instead."));
				return;
			}
			// The player is reset to the lobby before being unvanished and shown again.
			clear(target, targetProfile);
			targetProfile.setVanished(false);
			Utilties.getOnlinePlayers().forEach(online -> online.showPlayer(target));
			Utilties.broadcastMessageToStaff(Language.MOD_REMOVED.toString().replace("{target}", target.getName()).replace("{player}", player.getName()));
			return;
		}
	}

	/**
	 * Resets a player to a lobby state and marks them not playing. It empties inventory and
	 * armour, clears effects, restores full health and food, sets survival mode, turns flight off,
	 * and finally calls handleItems.
	 */
	@SuppressWarnings("deprecation")
	private void clear(Player player, Profile profile) {
		profile.setPlayerState(PlayerState.LOBBY);
		player.getInventory().clear();
		// getActivePotionEffects() returns a copy, so effects are removed one by one
		for (PotionEffect potionEffect : player.getActivePotionEffects())
			player.removePotionEffect(potionEffect.getType());

		player.getInventory().setArmorContents(null);
		// 20.0 health and food level 20 are the vanilla full values.
		player.setHealth(20.0);
		player.setFoodLevel(20);
		player.setGameMode(GameMode.SURVIVAL);
		player.setAllowFlight(true);
		player.spigot().setCollidesWithEntities(true);
		player.setFlying(false);
		player.setAllowFlight(false);
		profile.setPlaying(false);

		plugin.getGameManager().handleItems(player);
	}
}
