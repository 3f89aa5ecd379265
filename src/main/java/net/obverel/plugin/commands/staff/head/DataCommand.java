/*
 * Staff tool for the MongoDB stats collection. It has four actions: update-leaderboards refreshes
 * leaderboards and holograms; dropall drops the collection and rebuilds profiles for online
 * players; drop <player> deletes one player's stats document off the main thread; and <player> set
 * <key> <number> writes one field off the main thread. Player names are first passed through
 * getFixedName, which maps a stored lowercase name to its stored realName before the Bukkit
 * offline-player lookup. A key is accepted only if it matches some leaderboard's getDataLook value
 * exactly.
 */
package net.obverel.plugin.commands.staff.head;

import com.mongodb.client.model.Filters;

import java.util.UUID;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class DataCommand extends BaseCommand {
	
	@Override
	@Command(name = "data", permission = "uhc.data.edit")
	public void onCommand(CommandArgs command) {
		Player player = command.getPlayer();
		String[] args = command.getArgs();

		// "update-leaderboards" must match exactly, while "dropall" and "drop" are matched
		// ignoring case.
		if (args.length == 1 && args[0].equals("update-leaderboards")) {
			player.sendMessage(
					Color.translate(plugin.getGameManager().getGamePrefix() + "&aUpdating leaderboards..."));
			plugin.getLeaderboardsManager().updateLeaderboards();
			plugin.getHologramsManager().updateHolograms();
			player.sendMessage(Color
					.translate(plugin.getGameManager().getGamePrefix() + "&aAll leaderboards have been updated."));
			return;
		}
		if (args.length == 1 && args[0].equalsIgnoreCase("dropall")) {
			// The order matters. The collection is dropped first, then leaderboards are rebuilt
			// from the now empty data. Then the profile cache is cleared and profiles are
			// recreated for everyone online, so no cached profile keeps the dropped stats.
			plugin.getMongoManager().getStatsCollection().drop();
			plugin.getLeaderboardsManager().updateLeaderboards();
			plugin.getProfileManager().getProfiles().clear();
			Utilties.getOnlinePlayers().forEach(
					online -> plugin.getProfileManager().handleProfileCreation(online.getUniqueId(), online.getName()));
			player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou have dropped all data collections."));
			return;
		}
		if (args.length == 2 && args[0].equalsIgnoreCase("drop")) {
			// The database lookups and the delete run on an async scheduler task, so the main
			// server thread does not wait on MongoDB.
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
				final OfflinePlayer target = Bukkit.getOfflinePlayer(getFixedName(args[1]));

				if (!hasData(target.getUniqueId())) {
					player.sendMessage(Color.translate("&cData of player '" + target.getName() + "' can't be found!."));
					return;
				}
				deleteData(target.getUniqueId());

				if (target.isOnline()) {
					final Profile profile = plugin.getProfileManager().getProfile(target.getUniqueId());

					// Only an online target with a cached profile has its in-memory data reset.
					// Offline players lose only their stored document.
					if (profile != null)
						profile.getData().resetData();
				}
				player.sendMessage(Color.translate("&aData of player &2'" + target.getName() + "' &ahas been deleted!."));
			});
			return;
		}
		// This branch has no return. The async task below is still scheduled, but it does nothing
		// unless exactly four arguments were given.
		if (args.length < 4) {
			player.sendMessage(Color.translate("&7&m-----------&7[ &a&lUHC HELP &7]&7&m-----------"));
			player.sendMessage(Color.translate("&e/data update-leaderboards &7- &fupdate leaderboards"));
			player.sendMessage(Color
					.translate("&e/data dropAll &7- &fdrop all data and statistics (can't be undone)"));
			plugin.getLeaderboardsManager().getLeaderboards()
					.forEach(leaderboard -> player.sendMessage(Color.translate(
							"&e/data <player> set " + leaderboard.getDataLook() + " <number> &7- &fset players "
									+ leaderboard.getDataLook() + "&a.")));
			player.sendMessage(Color
					.translate("&e/data drop <player> &7- &fdrop all data and statistics of player (can't be undone)"));

			player.sendMessage(Color.translate("&7&m-----------&7[ &a&lUHC HELP &7]&7&m-----------"));
		}
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			if (args.length == 4) {
				final OfflinePlayer target = Bukkit.getOfflinePlayer(getFixedName(args[0]));

				if (!hasData(target.getUniqueId())) {
					player.sendMessage(Color.translate("&cData of player '" + args[0] + "' can't be found!."));
					return;
				}
				if (!args[1].equalsIgnoreCase("set")) {
					// Any second word other than "set" re-runs /data with no arguments, which
					// prints the help text. The command is scheduled back onto the main thread for
					// that.
					Bukkit.getScheduler().runTask(plugin, () -> player.performCommand("data"));
					return;
				}
				if (!isMongoValueAvailable(args[2])) {
					player.sendMessage(Color.translate("&cData value for " + args[2] + " couldn't be found!"));
					return;
				}
				if (!Utilties.isInteger(args[3])) {
					player.sendMessage(Color.translate("&cPlease use numbers for amount you want to enter!"));
					return;
				}
				// Example: "/data Steve set kills 5" checks that a document exists for Steve's
				// UUID and that "kills" is a leaderboard key, then stores kills = 5 in that
				// document.
				saveData(target.getUniqueId(), args[2], Integer.parseInt(args[3]));
				player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou've set " + args[2]
						+ " of &f'" + target.getName() + "' &eto &f" + args[3] + "&e."));
			}
		});
	}

	private boolean isMongoValueAvailable(String value) {
		return plugin.getLeaderboardsManager().getLeaderboards().stream()
				.anyMatch(leaderboard -> leaderboard.getDataLook().equals(value));
	}

	private boolean hasData(UUID uuid) {
		final Document document = plugin.getMongoManager().getStatsCollection()
				.find(Filters.eq("uuid", uuid.toString())).first();
		return document != null;
	}

	/**
	 * The name is lowercased to match the stored "name" field, and the stored "realName" is
	 * returned. If no document matches, the input is returned unchanged.
	 */
	private String getFixedName(String name) {
		final Document document = plugin.getMongoManager().getStatsCollection()
				.find(Filters.eq("name", name.toLowerCase())).first();
		return document != null ? document.getString("realName") : name;
	}

	/**
	 * The document is read first and deleted only if it is found, so a missing UUID leaves the
	 * collection untouched.
	 */
	private void deleteData(UUID uuid) {
		final Document document = plugin.getMongoManager().getStatsCollection()
				.find(Filters.eq("uuid", uuid.toString())).first();

		if (document != null)
			plugin.getMongoManager().getStatsCollection().deleteOne(document);
	}

	/**
	 * The document is read, one field is set on it, and the whole document is written back by
	 * matching on UUID. A cached profile then reloads its data, so online players see the new
	 * value.
	 */
	private void saveData(UUID uuid, String value, int amount) {
		final Document document = plugin.getMongoManager().getStatsCollection()
				.find(Filters.eq("uuid", uuid.toString())).first();
		assert document != null;
		document.put(value, amount);
		plugin.getMongoManager().getStatsCollection().replaceOne(Filters.eq("uuid", uuid.toString()), document);
		final Profile profile = plugin.getProfileManager().getProfile(uuid);

		if (profile != null)
			profile.getData().load();
	}
}
