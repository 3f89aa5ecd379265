/*
 * Holds the shared state of one UHC game, such as its phase, PvP flag, lobby and practice
 * locations, starter kit and item sets, and offers helpers that act on players from that state.
 * The constructor reads prefixes, the starter inventory, the join, spectator and mod items, the
 * flower power material lists and the announce intervals from the config. Later calls such as
 * handleItems, handleSpectatorItems and giveStarterInventory hand these out according to game and
 * player state. The remaining helpers send staff alerts, print the game's settings to chat, hide
 * spectators and turn off mob AI through reflection.
 */
package net.obverel.plugin.managers.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.ConfigType;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.player.stats.Winner;
import net.obverel.plugin.reflection.NMSClass;
import net.obverel.plugin.reflection.Reflection;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.tasks.game.GameTask;
import net.obverel.plugin.utilties.chat.other.Clickable;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;
import net.obverel.plugin.utilties.uhc.game.Host;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.items.JoinItem;
import net.obverel.plugin.utilties.uhc.items.SpectatorItem;
import net.obverel.plugin.utilties.uhc.serilization.InventorySerilization;
import net.obverel.plugin.utilties.uhc.serilization.LocationSerilization;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import party.Party;

/**
 * Lombok generates getters and setters for every field; equality and hashing use only this class's
 * fields, not those of Manager.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GameManager extends Manager {

	/**
	 * Field initializers run after super(plugin) returns, which is why this.plugin can already be
	 * read here.
	 */
	private ConfigFile configFile = this.plugin.getConfigFile();

	private String gamePrefix;
	private String borderPrefix;
	private String teamPrefix;

	private String restartCommand;

	/**
	 * Starts in LOBBY, and handleItems gives join items only while it stays there.
	 */
	private GameState gameState = GameState.LOBBY;

	private Location lobbyLocation;
	private Location practiceLocation;

	private int maxPlayers = 300;
	private int reloggTime = 600;

	private GameTask gameTask = null;

	private boolean PVP = false;
	private boolean announceCooldown = false;

	/**
	 * 36 entries, one per main inventory slot; null entries are empty slots and are skipped when
	 * the kit is handed out.
	 */
	private ItemStack[] starterInventory = new ItemStack[36];
	/**
	 * A 36-slot GUI copy of starterInventory; the constructor and updateStarterInventory keep its
	 * contents in step with the array.
	 */
	private Inventory starterEditableInventory = Bukkit.createInventory(null, 9 * 4, Color
			.translate("&aStarter inventory"));

	private Host host = null;

	private Winner winner = null;

	private String winners = "Winner1, Winner2";
	private int totalWinnersKills = 0;

	private List<JoinItem> joinItems = new ArrayList<>();
	private List<JoinItem> partyJoinItems = new ArrayList<>();
	private List<SpectatorItem> spectatorItems = new ArrayList<>();
	private List<SpectatorItem> modItems = new ArrayList<>();

	private List<Material> flowerPowerBreakableBlocks = new ArrayList<>();
	private List<Material> flowerPowerBannedBlocks = new ArrayList<>();

	private List<Integer> bungeeAutoAnnounceIntervals = new ArrayList<>();

	/**
	 * Reads settings in a fixed order: the prefixes come first, so gamePrefix is ready for the log
	 * lines below.
	 */
	public GameManager(UHC plugin) {
		super(plugin);

		this.gamePrefix = configFile.getString("UHC-SETTINGS.PREFIX");
		this.borderPrefix = configFile.getString("UHC-SETTINGS.BORDER-PREFIX");
		this.teamPrefix = configFile.getString("UHC-SETTINGS.TEAM-PREFIX");
		this.restartCommand = configFile.getString("UHC-SETTINGS.RESTART-COMMAND");

		// A missing or unreadable STARTER-INVENTORY entry leaves the empty 36-slot array in place
		// and only logs a hint.
		try {
			this.starterInventory = InventorySerilization.deserializeInventory(plugin.getConfigFile().getString(
					"STARTER-INVENTORY"));
			this.starterEditableInventory.setContents(this.starterInventory);
		} catch (Exception e) {
			Utilties.log(gamePrefix + "&eStarter inventory isn't set yet, edit it in game by typing &f'/starterinventory'&e.");
		}

		setupJoinItems();
		setupSpectatorItems();

		setupFlowerPowerBreakableBlocks();
		setupFlowerPowerBannedBlocks();

		// Intervals are only loaded when the feature is enabled; otherwise the list stays empty.
		if (plugin.getConfigFile().getBoolean("BUNGEE-AUTO-ANNOUNCE.ENABLED")) {
			this.bungeeAutoAnnounceIntervals.clear();

			String timesAttribute = this.configFile.getString("BUNGEE-AUTO-ANNOUNCE.MINUTES");
			// The value is split on semicolons, so "5;10;30" becomes [5, 10, 30]; a part that is
			// not a whole number makes Integer.valueOf throw, which aborts the constructor.
			String[] times = timesAttribute.split(";");
			for (String time : times) {
				this.bungeeAutoAnnounceIntervals.add(Integer.valueOf(time));
			}

			Utilties.log(gamePrefix + "&eBungee Auto Announce intervals: &c[" + timesAttribute.replace(";", ",") + "]");
		}

	}

	/**
	 * Returns the first mod item whose action is VANISH-OFF, ignoring case, or null when none is
	 * configured.
	 */
	public SpectatorItem getVanishOffItem() {
		return this.modItems.stream().filter(spectatorItem -> spectatorItem.getAction().equalsIgnoreCase(
				"VANISH-OFF")).findFirst().orElse(null);
	}

	public SpectatorItem getVanishOnItem() {
		return this.modItems.stream().filter(spectatorItem -> spectatorItem.getAction().equalsIgnoreCase(
				"VANISH-ON")).findFirst().orElse(null);
	}

	/**
	 * Both lists are cleared first, so calling this again reloads them instead of adding
	 * duplicates; only the direct child keys of each section become items.
	 */
	public void setupJoinItems() {
		getJoinItems().clear();
		getPartyJoinItems().clear();
		this.plugin.getItemsFile().getConfiguration().getConfigurationSection("JOIN-ITEMS-WITHOUT-PARTY").getKeys(
				false).forEach(key -> {
			JoinItem item = new JoinItem(key, "JOIN-ITEMS-WITHOUT-PARTY");
			getJoinItems().add(item);
		});
		this.plugin.getItemsFile().getConfiguration().getConfigurationSection("JOIN-ITEMS-WITH-PARTY").getKeys(
				false).forEach(key -> {
			JoinItem item = new JoinItem(key, "JOIN-ITEMS-WITH-PARTY");
			getPartyJoinItems().add(item);
		});
	}

	/**
	 * Names that are not Material constants make valueOf throw and are skipped, so "DIRT" is kept
	 * while a misspelled name is dropped without a message.
	 */
	public void setupFlowerPowerBreakableBlocks() {
		getFlowerPowerBreakableBlocks().clear();
		this.plugin.getConfigFile().getStringList("SCENARIOS.FLOWER-POWER-MATERIALS-TO-CHECK").forEach(materialValue -> {
			Material material = null;
			try {
				material = Material.valueOf(materialValue);
			} catch (Exception ignored) {
			}
			if (material != null) {
				getFlowerPowerBreakableBlocks().add(material);
			}
		});
	}

	/**
	 * Uses the same filtering as the breakable list, but reads a different config list.
	 */
	public void setupFlowerPowerBannedBlocks() {
		getFlowerPowerBannedBlocks().clear();
		this.plugin.getConfigFile().getStringList("SCENARIOS.FLOWER-POWER-NON-DROPPED-MATERIALS").forEach(
				materialValue -> {
					Material material = null;
					try {
						material = Material.valueOf(materialValue);
					} catch (Exception ignored) {
					}
					if (material != null) {
						getFlowerPowerBannedBlocks().add(material);
					}
				});
	}

	/**
	 * Spectator and mod items are built the same way, each tagged with the section it came from.
	 */
	public void setupSpectatorItems() {
		getSpectatorItems().clear();
		this.plugin.getItemsFile().getConfiguration().getConfigurationSection("SPECTATOR-ITEMS").getKeys(false).forEach(
				key -> getSpectatorItems().add(new SpectatorItem(key, "SPECTATOR-ITEMS")));

		getModItems().clear();
		this.plugin.getItemsFile().getConfiguration().getConfigurationSection("MOD-ITEMS").getKeys(false).forEach(
				key -> getModItems().add(new SpectatorItem(key, "MOD-ITEMS")));
	}

	/**
	 * Picks the world column at x 0, z 0 and goes 15 blocks above its highest block; a highest Y
	 * of 64 gives a location at Y 79.
	 */
	public Location getUHCCenter() {
		return this.plugin.getWorldsManager().getUHCWorld().getBlockAt(0, this.plugin.getWorldsManager().getUHCWorld()
																									 .getHighestBlockYAt(
																											 0,
																											 0) + 15, 0)
						   .getLocation();
	}

	/**
	 * Writes both locations under the LOBBY and PRACTICE keys that loadLocations reads back.
	 */
	public void updateLocations() {
		LocationSerilization.serilize("LOBBY", this.lobbyLocation, this.configFile);
		LocationSerilization.serilize("PRACTICE", this.practiceLocation, this.configFile);
	}

	public void loadLocations() {
		this.lobbyLocation = LocationSerilization.deserialize("LOBBY", this.configFile);
		this.practiceLocation = LocationSerilization.deserialize("PRACTICE", this.configFile);
	}

	/**
	 * Stores the serialized array in the config and saves the file to disk straight away.
	 */
	public void saveStarterInventory() {
		this.plugin.getConfigFile().getConfiguration().set("STARTER-INVENTORY", InventorySerilization
				.serializeInventory(
				this.starterInventory));
		this.plugin.getConfigFile().save();
	}

	/**
	 * Keeps the array reference it is given, saves it, then rebuilds the editable GUI from it.
	 */
	public void updateStarterInventory(ItemStack[] contents) {
		this.starterInventory = contents;
		saveStarterInventory();
		this.starterEditableInventory.clear();
		this.starterEditableInventory.setContents(this.starterInventory);
	}

	/**
	 * addItem puts each item into the first free or matching slot, so the kit's original slot
	 * positions are not kept.
	 */
	public void giveStarterInventory(Player player) {
		Arrays.stream(this.starterInventory).filter(Objects::nonNull).forEach(item -> player.getInventory().addItem(
				item));
		player.sendMessage(Language.STARTER_INVENTORY_GIVE.toString());
	}

	/**
	 * Each guard returns early, so items are given only when the game is in the lobby, the player
	 * has a profile in the LOBBY state, and join items are enabled.
	 */
	public void handleItems(Player player) {
		if (!this.gameState.equals(GameState.LOBBY)) {
			return;
		}
		if (this.plugin.getProfileManager().getProfile(player) == null) {
			return;
		}
		if (!this.plugin.getProfileManager().getProfile(player).getPlayerState().equals(PlayerState.LOBBY)) {
			return;
		}
		if (!this.configFile.getBoolean("UHC-SETTINGS.JOIN-ITEMS")) {
			return;
		}

		// Clears hotbar slots 0 to 8 before giving items, so items from an earlier set do not stay
		// behind.
		for (int i = 0; i < 9; i++) {
			player.getInventory().setItem(i, new ItemStack(Material.AIR));
		}

		// Players in a party get the party item set, and all others get the solo set.
		Party party = this.plugin.getPartyManager().getParty(player);
		if (party == null) {
			this.plugin.getGameManager().getJoinItems().forEach(joinItem -> joinItem.give(player));
		} else {
			this.plugin.getGameManager().getPartyJoinItems().forEach(joinItem -> joinItem.give(player));
		}

		player.updateInventory();
	}

	/**
	 * Only spectators with a profile get items; holders of uhc.mod get the mod set, and everyone
	 * else gets the spectator set.
	 */
	public void handleSpectatorItems(Player player) {
		if (this.plugin.getProfileManager().getProfile(player) == null) {
			return;
		}
		if (!this.plugin.getProfileManager().getProfile(player).getPlayerState().equals(PlayerState.SPECTATING)) {
			return;
		}
		Profile profile = this.plugin.getProfileManager().getProfile(player);

		if (!player.hasPermission("uhc.mod")) {
			// Configured slots are 1-based, so slot 1 clears inventory index 0; this removes any
			// mod items before the spectator set is given.
			this.modItems.forEach(spectatorItem -> player.getInventory().setItem(spectatorItem.getSlot() - 1,
					new ItemStack(
					Material.AIR)));
			this.spectatorItems.forEach(spectatorItem -> spectatorItem.give(player));
		} else {
			this.spectatorItems.forEach(spectatorItem -> player.getInventory().setItem(spectatorItem.getSlot() - 1,
					new ItemStack(
					Material.AIR)));
			// The two vanish toggles are left out here so that just one of them, matching the
			// current vanish state, is given below.
			this.modItems.stream().filter(spectatorItem -> !spectatorItem.getAction().equalsIgnoreCase("VANISH-OFF"))
						 .filter(spectatorItem -> !spectatorItem.getAction().equalsIgnoreCase("VANISH-ON"))
						 .forEach(spectatorItem -> spectatorItem.give(player));

			SpectatorItem vanishOn = this.plugin.getGameManager().getVanishOnItem();
			SpectatorItem vanishOff = this.plugin.getGameManager().getVanishOffItem();
			// A player who is not vanished gets the VANISH-ON item, and a vanished player gets
			// VANISH-OFF; a toggle that is not configured is skipped.
			if (!profile.isVanished()) {
				if (vanishOn != null) {
					vanishOn.give(player);
				}
			} else {
				if (vanishOff != null) {
					vanishOff.give(player);
				}
			}
		}

		player.updateInventory();
	}

	/**
	 * With teams of at most 2 this gives "To2"; without teams it gives "FFA".
	 */
	public String getGameType() {
		return this.plugin.getPartyManager().isTeamsEnabled() ? "To" + this.plugin.getPartyManager().getMaxSize() :
				"FFA";
	}

	/**
	 * Every online player hides every spectator other than themselves.
	 */
	public void hideSpectators() {
		for (Player spectator : this.plugin.getProfileManager().getPlayersInState(PlayerState.SPECTATING)) {
			for (Player online : Utilties.getOnlinePlayers()) {
				if (online != spectator) {
					online.hidePlayer(spectator);
				}
			}
		}
	}

	/**
	 * Hides all current spectators from this one viewer only, skipping the viewer if they are a
	 * spectator too.
	 */
	public void hideSpectators(Player player) {
		for (Player spectator : this.plugin.getProfileManager().getPlayersInState(PlayerState.SPECTATING)) {
			if (player != spectator) {
				player.hidePlayer(spectator);
			}
		}
	}

	public ItemStack getGoldenHead() {
		ItemBuilder item = new ItemBuilder(Material.GOLDEN_APPLE);
		item.setName(Language.GOLDENHEADNAME.toString());
		return item.toItemStack();
	}

	/**
	 * Disqualifies offline players who are still playing in the GAME state while their return
	 * cooldown has not yet run out, and returns true if at least one was disqualified.
	 */
	public boolean checkReloggedPlayers() {
		// A lambda can only capture effectively final locals, so the flag is kept in a mutable
		// holder.
		AtomicBoolean checked = new AtomicBoolean(false);
		this.plugin.getProfileManager().getProfiles().values().forEach(profile -> {
			if (profile.getGameBackCooldown() != null) {
				if (!profile.getGameBackCooldown().hasExpired()) {
					if (Bukkit.getPlayer(profile.getPlayerName()) == null) {
						if (profile.getPlayerState().equals(PlayerState.GAME) && profile.isPlaying()) {
							profile.setPlaying(false);
							profile.setDisqualified(true);
							Utilties.broadcastMessage(Language.DISQUALIFIED.toString().replace("{player}",
									profile.getPlayerName()));
							checked.set(true);
						}
					}
				}
			}
		});

		return checked.get();
	}

	/**
	 * Writes the player's level into the lore line that getLevelFromExpBottle reads back.
	 */
	public ItemStack getExpBottleFromExp(Player player) {
		ItemBuilder item = new ItemBuilder(Material.EXP_BOTTLE);

		item.setName("&aExp Bottle");
		item.addLoreLine("&7Exp level&7: " + player.getLevel());

		return item.toItemStack();
	}

	// The level is read back from the last word of the first lore line
	public int getLevelFromExpBottle(ItemStack item) {
		// Items without the exact translated "&aExp Bottle" name, compared ignoring case, count as
		// level 0.
		if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
			if (!item.getItemMeta().getDisplayName().equalsIgnoreCase(Color.translate("&aExp Bottle"))) {
				return 0;
			}

			String lore = ChatColor.stripColor(item.getItemMeta().getLore().get(0));
			String[] splitted = lore.split(" ");

			// For the lore "Exp level: 12", the last word after splitting on spaces is "12", so 12
			// is returned.
			return Integer.parseInt(splitted[splitted.length - 1]);
		}
		return 0;
	}

	/**
	 * Only diamond and gold ore raise an alert; any other block returns straight away.
	 */
	public void sendOreAlert(Block ore, Player player, int amount) {
		if (ore.getType() != Material.DIAMOND_ORE && ore.getType() != Material.GOLD_ORE) {
			return;
		}

		// Each online viewer gets the alert only if they hold the matching permission and have
		// mining alerts turned on in their profile.
		Utilties.getOnlinePlayers().forEach(online -> {
			Profile profile = this.plugin.getProfileManager().getProfile(online);
			if (ore.getType() == Material.DIAMOND_ORE && online.hasPermission("alerts.diamonds") && profile.getAlerts()
																											.isMiningAlerts()) {
				Replacement replacement = new Replacement(Language.ALERTS_DIAMONDS.toString());
				replacement.add("{player}", player.getName());
				replacement.add("{amount}", amount);
				replacement.add("{niceLocation}", LocationSerilization.getNiceLocation(ore.getLocation()));

				Profile playerProfile = this.plugin.getProfileManager().getProfile(player);

				// The hover text shows the miner's diamond and gold totals, and clicking runs /tp
				// to the miner.
				Clickable clickable = new Clickable(replacement.toString(),
						"&bDiamonds mined&7: &9" + playerProfile.getDiamondsMined() + "\n&6Gold mined&7: &9" +
								playerProfile.getGoldMined(), "/tp " + player.getName());
				clickable.sendToPlayer(online);
			}

			if (ore.getType() == Material.GOLD_ORE && online.hasPermission("alerts.gold") && profile.getAlerts()
																									.isMiningAlerts()) {
				Replacement replacement = new Replacement(Language.ALERTS_GOLD.toString());
				replacement.add("{player}", player.getName());
				replacement.add("{amount}", amount);
				replacement.add("{niceLocation}", LocationSerilization.getNiceLocation(ore.getLocation()));

				Profile playerProfile = this.plugin.getProfileManager().getProfile(player);

				// Same as the diamond alert, but the hover text adds a line pointing to the /tp
				// click action.
				Clickable clickable = new Clickable(replacement.toString(),
						"&bDiamonds mined&7: &9" + playerProfile.getDiamondsMined() + "\n&6Gold mined&7: &9" +
								playerProfile.getGoldMined() + "\n \n&cClick to &e/tp " + player.getName(),
						"/tp " + player.getName());
				clickable.sendToPlayer(online);
			}
		});
	}

	/**
	 * The location reported is the damager's position, not the victim's.
	 */
	public void sendPvPAlert(Player damager, Player victim) {
		Utilties.getOnlinePlayers().forEach(online -> {
			Profile profile = this.plugin.getProfileManager().getProfile(online);
			if (online.hasPermission("alerts.pvp") && profile.getAlerts().isPvpAlerts()) {
				Replacement replacement = new Replacement(Language.ALERTS_PVP.toString());
				replacement.add("{player}", damager.getName());
				replacement.add("{target}", victim.getName());
				replacement.add("{niceLocation}", LocationSerilization.getNiceLocation(damager.getLocation()));

				online.sendMessage(replacement.toString());
			}

		});
	}

	/**
	 * Each format line is sent with its placeholders filled in, while a line containing {configs}
	 * is replaced by one line per listed setting.
	 */
	public void sendConfigInfo(Player player) {
		this.plugin.getConfigFile().getStringList("CONFIGS-IN-CHAT-FORMAT").forEach(message -> {
			// Potion settings are found by their config name containing POTIONS, and are joined
			// into the <potions> text.
			if (!message.contains("{configs}")) {
				StringBuilder potions = new StringBuilder();

				this.plugin.getConfigManager().getConfigurations().stream().filter(config -> config.toString().contains(
						"POTIONS")).forEach(config -> {
					if (config.isEnabled()) {
						potions.append(ChatColor.GREEN).append(config.getName());
						potions.append("&7, ");
					} else {
						potions.append(ChatColor.RED).append(ChatColor.STRIKETHROUGH.toString()).append(config.getName
								());
						potions.append("&7, ");
					}
				});
				// Removes the last ", " and ends the list with "&7.".
				potions.setLength(potions.length() - 2);
				potions.append("&7.");

				// <scenarios> becomes "&cNone" when no scenario is enabled; otherwise it lists the
				// enabled scenario names.
				player.sendMessage(Color.translate(message.replace("<type>", getGameType()).replace("<potions>",
						potions.toString()).replace("<scenarios>", this.plugin.getScenariosManager()
																			  .getEnabledScenarios()
																			  .size() <= 0 ?
						"&cNone" : StringUtils.stringFromList(this.plugin.getScenariosManager()
																		 .getEnabledScenariosNames()))));
			} else {
				// Only non-potion settings whose names appear in CONFIGS-TO-SHOW-IN-CHAT are
				// shown, compared in upper case so the config list may use any case.
				this.plugin.getConfigManager().getConfigurations().stream().filter(
						config -> !config.toString().contains("POTIONS")).filter(config -> this.plugin.getConfigFile()
																									  .getStringList(
																											  "CONFIGS-TO-SHOW-IN-CHAT")
																									  .stream()
																									  .map(String::toUpperCase)
																									  .collect(
																											  Collectors.toList())
																									  .contains(config
																													  .getName()
																													  .toUpperCase())).forEach(
						config -> {
							// BOOLEAN settings show Enabled or Disabled, and all other types show
							// their amount.
							if (config.getConfigType() == ConfigType.BOOLEAN) {
								player.sendMessage(Color.translate(" &f" + config.getName() + "&7: " + (config
										.isEnabled() ?
										"&aEnabled" : "&cDisabled") + "&7."));
							} else {
								player.sendMessage(Color.translate(" &f" + config.getName() + "&7: &e" + config
										.getAmount() +
										"&7."));
							}
						});
			}
		});
	}

	/**
	 * Applies only to entities in the UHC world and skips horses.
	 */
	public void disableAI(Entity entity) {
		if (!entity.getWorld().getName().equalsIgnoreCase(this.plugin.getWorldsManager().getUHCWorldName())) {
			return;
		}
		if (entity.getType() == EntityType.HORSE) {
			return;
		}

		try {
			Object handleEntity = Reflection.getHandle(entity);

			// Falls back to a new empty compound if the tag cannot be read or is null.
			Object tag;
			try {
				tag = NMSClass.Entity.getDeclaredMethod("getNBTTag").invoke(entity);
				if (tag == null) {
					tag = NMSClass.NBTTagCompound.newInstance();
				}
			} catch (Exception e) {
				tag = NMSClass.NBTTagCompound.newInstance();
			}

			assert handleEntity != null;
			// Invokes "c" on the handle with the tag, sets NoAI to 1, then invokes "f" with the
			// same tag; any reflection failure is printed and the entity is left as it was.
			NMSClass.Entity.getDeclaredMethod("c", tag.getClass()).invoke(handleEntity, tag);
			NMSClass.NBTTagCompound.getDeclaredMethod("setInt", String.class, int.class).invoke(tag, "NoAI", 1);
			NMSClass.Entity.getDeclaredMethod("f", tag.getClass()).invoke(handleEntity, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
