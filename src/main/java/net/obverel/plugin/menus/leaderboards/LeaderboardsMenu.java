/*
 * Builds a six-row leaderboard menu that places each leaderboard not flagged as an ore leaderboard
 * at its own slot, plus two stats buttons and a button that switches to the ore leaderboards menu.
 * getButtons builds a fresh map from the leaderboards manager on every call, so each board's
 * position comes from its getSlot value. The ore button swaps to OreLeaderboardsMenu, and both
 * stats buttons close the inventory and run the player's stats command.
 */
package net.obverel.plugin.menus.leaderboards;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.managers.leaderboards.Leaderboard;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class LeaderboardsMenu extends Menu {

    private UHC plugin = UHC.getInstance();

    @Override
    public String getTitle(Player player) {
        return Color.translate("&aLeaderboards");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Boards that share a slot overwrite one another in the map, so the last one iterated
        // wins.
        for (Leaderboard leaderboard : plugin.getLeaderboardsManager().getLeaderboards())
            if (!leaderboard.isOreLeaderboard()) buttons.put(leaderboard.getSlot(), new leaderboardButton(leaderboard));

        // The fixed buttons are put after the leaderboards, so they replace any board whose slot
        // is 48, 49 or 50.
        buttons.put(48, new ViewYourStatsButton());
        buttons.put(50, new ViewYourStatsButton());

        buttons.put(49, new OresLeaderboardsButton());

        // putIfAbsent fills only the free slots 0 to 53 with the placeholder, so the 54-slot grid
        // has no gaps and buttons already placed are kept.
        for (int i = 0; i < 54; i++)
            buttons.putIfAbsent(i, Button.PLACEHOLDER);
        return buttons;
    }

    /**
     * The item is rebuilt from the leaderboard each time the button is rendered. No click handler
     * is defined here.
     */
    private class leaderboardButton extends Button {

        private Leaderboard leaderboard;

        public leaderboardButton(Leaderboard leaderboard) {
            this.leaderboard = leaderboard;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            return leaderboard.toItemStack();
        }
    }

    private class OresLeaderboardsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.DIAMOND_ORE);
            item.setName("&bView Ores Leaderboards");
            item.addLoreLine(" ");
            item.addLoreLine("&7Click to view!");
            item.addLoreLine(" ");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // The closed-by-menu flag is set before the ore menu opens, because opening it
            // replaces this inventory.
            setClosedByMenu(true);
            new OreLeaderboardsMenu().openMenu(player);
        }
    }

    private class ViewYourStatsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.PAPER);
            item.setName("&bView Your Stats");
            item.addLoreLine(" ");
            item.addLoreLine("&7Click to view!");
            item.addLoreLine(" ");
            return item.toItemStack();

        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            setClosedByMenu(true);
            // The inventory is closed first, so the stats command runs with no menu open.
            player.closeInventory();
            player.performCommand("stats");
        }
    }

}
