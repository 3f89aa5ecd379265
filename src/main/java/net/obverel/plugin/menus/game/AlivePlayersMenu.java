/*
 * Pages through every player the profile manager reports in the GAME state, each shown as a head
 * that teleports the viewer to them. getAllPagesButtons numbers the buttons from 0 in the order
 * the manager yields players, and the paginated base splits them into pages. Each button keeps the
 * Player reference captured when the map was built.
 */
package net.obverel.plugin.menus.game;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.PaginatedMenu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class AlivePlayersMenu extends PaginatedMenu {

	private UHC plugin = UHC.getInstance();
	
	@Override
	public String getPrePaginatedTitle(Player player) {
		return "Alive players";
	}

	@Override
	public Map<Integer, Button> getAllPagesButtons(Player player) {
		Map<Integer, Button> buttons = new HashMap<>();
		plugin.getProfileManager().getPlayersInState(PlayerState.GAME).forEach(gamePlayer -> {
			// Using the current size as the key gives consecutive indexes: the first player gets
			// 0, the second 1.
			buttons.put(buttons.size(), new targetButton(gamePlayer));
		});
		return buttons;
	}

	private class targetButton extends Button {

		private Player target;
		
		public targetButton(Player target) {
			this.target = target;
		}
		
		@Override
		public ItemStack getButtonItem(Player player) {
			ItemBuilder item = new ItemBuilder(Material.SKULL_ITEM);
			// Data value 3 on a skull item gives the player-head variant.
			item.setDurability(3);
			item.setName("&e" + target.getName());
			item.setLore(Arrays.asList("&fClick to", "&fteleport"));
			return item.toItemStack();
		}
		
		@Override
		public void clicked(Player player, int slot, ClickType clickType, int hotbarSlot) {
			// Closes the viewer's inventory before teleporting them to the target's current
			// position.
			if (target == null) return;
			player.closeInventory();
			player.teleport(target);
		}
	}
}
