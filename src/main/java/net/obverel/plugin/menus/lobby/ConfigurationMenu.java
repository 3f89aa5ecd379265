/*
 * Builds a three-row lobby hub with four entry points: config management, a read-only settings
 * view, the list of active scenarios, and the scenario editor. Each button checks its own
 * conditions in clicked and then opens the matching menu. Two buttons check permission: the config
 * button needs its permission, and the editor needs either its permission or host status. The
 * viewing buttons have no permission check. Refusals are sent as chat messages with the game
 * prefix.
 */
package net.obverel.plugin.menus.lobby;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.gui.ConfigManagementMenu;
import net.obverel.plugin.configuration.gui.ConfigMenu;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ConfigurationMenu extends Menu {

    private UHC plugin = UHC.getInstance();

    @Override
    public String getTitle(Player player) {
        return Color.translate("&e&lUHC Settings");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Slots 10, 12, 14 and 16 lie in the middle row of the 27-slot inventory (slots 9 to 17),
        // with one free slot between each button.
        buttons.put(10, new saveConfigsButton());
        buttons.put(12, new seeConfigButton());
        buttons.put(14, new scenariosButton());
        buttons.put(16, new editScenariosButton());

        // Every other slot from 0 to 26 gets the placeholder.
        for (int i = 0; i < 27; i++)
            buttons.putIfAbsent(i, Button.PLACEHOLDER);
        return buttons;
    }

    private class saveConfigsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.NAME_TAG);
            item.setNameWithArrows("&6&lSave/Load Configs");
            item.addLoreLine(" ");
            item.addLoreLine("&eClick this to open up");
            item.addLoreLine("&econfig management for");
            item.addLoreLine("&epre-made games.");
            item.addLoreLine(" ");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // Without the config permission the player gets a message and returns early. The
            // inventory is not closed, so the hub stays open.
            if (!player.hasPermission("uhc.edit.config")) {
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou don't have permission to load/save configs."));
                return;
            }
            new ConfigManagementMenu().openMenu(player);
        }

    }

    private class seeConfigButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.COMPASS);
            item.setNameWithArrows("&6&lConfigurations");
            item.addLoreLine(" ");
            item.addLoreLine("&eClick this to see game values as");
            item.addLoreLine("&egolden heads, nether, border size,");
            item.addLoreLine("&eenderpearl damage, potions &e&oand more...");
            item.addLoreLine(" ");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // No permission check is made here, so any player can open the settings view.
            new ConfigMenu().openMenu(player);
        }

    }

    private class scenariosButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.BED);
            item.setNameWithArrows("&6&lScenarios");
            item.addLoreLine(" ");
            item.addLoreLine("&eClick this to see currently");
            item.addLoreLine("&eactive scenarios.");
            item.addLoreLine(" ");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // When no scenario is enabled, the inventory is closed and the player is told so
            // instead of being shown an empty paginated menu.
            if (plugin.getScenariosManager().getEnabledScenarios().size() <= 0) {
                player.closeInventory();
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cThere is no active scenarios at the moment."));
                return;
            }
            new EnabledScenariosMenu().openMenu(player);
        }

    }

    private class editScenariosButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.PAPER);
            item.setNameWithArrows("&6&lEdit Scenarios");
            item.addLoreLine(" ");
            item.addLoreLine("&eClick this to toggle scenarios");
            item.addLoreLine("&efor this uhc game.");
            item.addLoreLine(" ");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // Access is refused only when both checks fail. For example, a host without the
            // permission is still let in, and so is a non-host who has it.
            if (!player.hasPermission("uhc.edit.scenarios") && !plugin.getProfileManager().isHost(player)) {
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou don't have permission to enable/disable scenarios."));
                return;
            }
            new EditScenariosMenu().openMenu(player);
        }

    }
}
