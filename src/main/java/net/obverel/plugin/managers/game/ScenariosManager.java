/*
 * Tracks every game scenario and a set of mole players, and applies the effects of active
 * scenarios to a player. The scenario list is filled with every Scenario constant when the manager
 * is built, so each lookup searches those constants and reads their active flag. The mole methods
 * keep a list of player UUIDs, and the two player queries split the players in the GAME state by
 * whether they are in that list. handleScenarios checks each supported scenario in turn, hands out
 * its kit or effects, and finishes with the starter inventory. Lombok's @Data generates the
 * accessors for both lists.
 */
package net.obverel.plugin.managers.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Data;
import net.obverel.plugin.UHC;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.Manager;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

@Data
public class ScenariosManager extends Manager {

	/**
	 * Holds every Scenario constant, copied in by the constructor, so the constant lookups in
	 * handleScenarios find a match.
	 */
	private List<Scenario> scenarios = new ArrayList<>();

	/**
	 * UUIDs of the players marked as moles; the guards in setMole keep it free of duplicates.
	 */
	private List<UUID> moles = new ArrayList<>();
	
	/**
	 * Returns the players in the GAME state whose UUID is not in the mole list, which makes it the
	 * complement of getMolesPlayers over the same players.
	 */
	public List<Player> getNoMolesPlayers() {
		return plugin.getProfileManager().getPlayersInState(PlayerState.GAME).stream()
		             .filter(player -> !this.moles.contains(player.getUniqueId()))
		             .collect(Collectors.toList());
	}
	
	public List<Player> getMolesPlayers() {
		return plugin.getProfileManager().getPlayersInState(PlayerState.GAME).stream()
		             .filter(player -> this.moles.contains(player.getUniqueId()))
		             .collect(Collectors.toList());
	}
	
	public boolean isMole(UUID uuid) {
		return moles.contains(uuid);
	}
	
	public void setMole(UUID uuid) {
		if(isMole(uuid)) return;
		
		moles.add(uuid);
	}
	
	/**
	 * List.remove(Object) drops only the first match, and because setMole adds no duplicates, that
	 * removes the UUID completely.
	 */
	public void removeMole(UUID uuid) {
		if(!isMole(uuid)) return;
		moles.remove(uuid);
	}
	

	public ScenariosManager(UHC plugin) {
		super(plugin);

		scenarios.addAll(Arrays.asList(Scenario.values()));
	}

	/**
	 * Strips colour codes from the given name before an equalsIgnoreCase match, so a coloured or
	 * differently cased scenario name still finds its scenario; returns null when nothing matches.
	 */
	public Scenario getByName(String name) {
		return scenarios.stream()
				        .filter(scenario -> scenario.getName().equalsIgnoreCase(ChatColor.stripColor(name)))
				        .findFirst()
				        .orElse(null);
	}

	public Scenario getScenario(Scenario source) {
		return scenarios.stream()
				        .filter(scenario -> scenario.equals(source))
				        .findFirst()
				        .orElse(null);
	}

	public List<Scenario> getEnabledScenarios() {
		return scenarios.stream()
				        .filter(Scenario::isActive)
				        .collect(Collectors.toList());
	}

	/**
	 * When no scenario is active, a red "None" entry is added, so the returned list always has at
	 * least one line to show.
	 */
	public List<String> getEnabledScenariosNames() {
		List<String> toReturn = new ArrayList<>();

		this.getEnabledScenarios().forEach(scenario -> toReturn.add(scenario.getName()));

		if (toReturn.isEmpty()) {
			toReturn.add(Color.translate("&cNone"));
		}

		return toReturn;
	}

	/**
	 * Uses setItem, which overwrites fixed slots: 0 to 8 are the hotbar, and 17 and 29 to 32 are
	 * main-inventory slots holding the spare lava, water, cobblestone and food.
	 */
	public void giveBuildUHCScenario(Player player) {
		Inventory inv = player.getInventory();

		inv.setItem(0, new ItemBuilder(Material.DIAMOND_SWORD).addEnchantment(Enchantment.DAMAGE_ALL, 1)
				                                              .toItemStack());
		inv.setItem(1, new ItemStack(Material.FISHING_ROD));
		inv.setItem(2, new ItemStack(Material.LAVA_BUCKET));
		inv.setItem(29, new ItemStack(Material.LAVA_BUCKET));
		inv.setItem(3, new ItemStack(Material.COBBLESTONE, 64));
		inv.setItem(4, new ItemStack(Material.WATER_BUCKET));
		inv.setItem(31, new ItemStack(Material.WATER_BUCKET));
		inv.setItem(6, new ItemStack(Material.GOLDEN_APPLE, 16));
		inv.setItem(5, plugin.getGameManager().getGoldenHead());
		inv.setItem(30, new ItemStack(Material.COBBLESTONE, 64));
		inv.setItem(32, new ItemStack(Material.COOKED_BEEF, 16));
		inv.setItem(7, new ItemStack(Material.DIAMOND_PICKAXE, 1));
		inv.setItem(8, new ItemStack(Material.BOW));
		inv.setItem(17, new ItemStack(Material.ARROW, 64));

		// Sets diamond armour directly on the four armour slots, outside the numbered inventory
		// slots above.
		player.getInventory().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
		player.getInventory().setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
		player.getInventory().setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
		player.getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));

		// Sends the changed inventory to the client so the new items show at once.
		player.updateInventory();
	}

	public void handleScenarios(Player player) {
		// The max health has to be raised before setHealth, because Bukkit rejects a health value
		// above the current maximum; 40 is double the default of 20.
		if (getScenario(Scenario.DOUBLE_HEALTH).isActive()) {
			player.setMaxHealth(40D);
			player.setHealth(player.getMaxHealth());
		}

		if (getScenario(Scenario.BUILD_UHC).isActive()) {
			this.giveBuildUHCScenario(player);
		}

		if (getScenario(Scenario.INFINITE_ENCHANT).isActive()) {
			player.setExp(0);
			// 30000 levels gives far more experience than enchanting and anvil use can spend in a
			// game.
			player.setLevel(30000);

			player.getInventory().addItem(new ItemStack(Material.ENCHANTMENT_TABLE, 64));
			player.getInventory().addItem(new ItemStack(Material.ANVIL, 64));
			player.getInventory().addItem(new ItemStack(Material.BOOKSHELF, 64));
			player.getInventory().addItem(new ItemStack(Material.BOOKSHELF, 64));
		}

		// Empties the player's ender chest when this scenario is active.
		if (getScenario(Scenario.EXTRA_INVENTORY).isActive()) {
			player.getEnderChest().clear();
		}

		if (getScenario(Scenario.GONE_FISHING).isActive()) {
			player.getInventory().addItem(new ItemBuilder(Material.FISHING_ROD)
					                              .addUnsafeEnchantment(Enchantment.DURABILITY, 200)
					                              .addUnsafeEnchantment(Enchantment.LUCK, 200)
					                              .toItemStack());
			player.getInventory().addItem(new ItemBuilder(new ItemStack(Material.ANVIL, 64)).toItemStack());

			player.setExp(0);
			player.setLevel(30000);
		}

		if (getScenario(Scenario.TRACKER).isActive()) {
			player.getInventory().addItem(new ItemBuilder(Material.COMPASS).setName("&bPlayer Tracker")
			                                                               .addLoreLine(" ")
			                                                               .addLoreLine("&7Right click to update")
			                                                               .addLoreLine(" ")
			                                                               .toItemStack());
		}

		// The starter inventory comes last, so scenario items added with addItem have already
		// taken the first free slots.
		plugin.getGameManager().giveStarterInventory(player);
		player.updateInventory();
	}
}
