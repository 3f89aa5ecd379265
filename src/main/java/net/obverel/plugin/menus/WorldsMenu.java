/*
 * Offers a 27-slot menu that teleports the viewer to one of four configured locations: the UHC
 * world centre, the nether spawn, the lobby and the practice location. Each button stores a world
 * name and a location taken from the managers when the buttons are built. Clicking closes the
 * inventory and teleports the player. The lobby is refused while the game state is GAME.
 */
package net.obverel.plugin.menus;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;
import net.obverel.plugin.utilties.uhc.serilization.LocationSerilization;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class WorldsMenu extends Menu {

    private UHC  plugin = UHC.getInstance();


    @Override
    public String getTitle(Player player) {
        return Color.translate("&a&lUHC Locations");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();
        // The name and the location come from separate sources: the world name from the worlds
        // manager, the location from the game manager's UHC centre.
        buttons.put(10, new worldButton(Material.GOLDEN_APPLE, "&a&lUHC World", plugin.getWorldsManager().getUHCWorldName(), plugin.getGameManager().getUHCCenter()));
        // The nether button's location is that world's spawn location.
        buttons.put(12, new worldButton(Material.NETHER_FENCE, "&a&lUHC Nether World", plugin.getWorldsManager().getUHCNetherWorldName(), plugin.getWorldsManager().getUHCNetherWorld().getSpawnLocation()));
        buttons.put(14, new worldButton(Material.GOLDEN_CARROT, "&a&lLobby World", plugin.getWorldsManager().getLobbyWorldName(), plugin.getGameManager().getLobbyLocation()));
        // The practice world's name is taken from the world of the practice location itself, so
        // the label always matches where the teleport leads.
        buttons.put(16, new worldButton(Material.DIAMOND_SWORD, "&a&lPractice World", plugin.getGameManager().getPracticeLocation().getWorld().getName(), plugin.getGameManager().getPracticeLocation()));
        // Fills slots 0 to 26 (3 rows of 9) with placeholders wherever slots 10, 12, 14 and 16
        // left a gap.
        for (int i = 0; i < 27; i++) buttons.putIfAbsent(i, Button.PLACEHOLDER);
        return buttons;
    }

    private class worldButton extends Button {

        private Material material;
        private String displayName;
        private String worldName;
        private Location location;

        public worldButton(Material material, String displayName, String worldName, Location location) {
            this.material = material;
            this.displayName = displayName;
            this.worldName = worldName;
            this.location = location;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            final ItemBuilder item = new ItemBuilder(material);
            item.setNameWithArrows(displayName);
            item.addLoreLine("&7&m----------------------------");
            item.addLoreLine("&eName&7: &f" + worldName);
            item.addLoreLine("&eLocation&7: &f" + LocationSerilization.getNiceLocation(location));
            item.addLoreLine("&7&m----------------------------");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // The lobby is matched by comparing world names without regard to case, and only while
            // the state is GAME. In any other state every button teleports.
            if (worldName.equalsIgnoreCase(plugin.getWorldsManager().getLobbyWorldName())
                    && plugin.getGameManager().getGameState().equals(GameState.GAME)) {
                player.closeInventory();
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&aThis world is not available while game is running."));
                return;
            }
            // The inventory is closed before the teleport on both paths. The confirmation message
            // has its "{worldName}" placeholder replaced with the stored name.
            player.closeInventory();
            player.teleport(location);
            player.sendMessage(Language.WORLD_TELEPORT.toString().replace("{worldName}", worldName));
        }
    }
}
