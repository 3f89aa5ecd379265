/*
 * Staff menu of on/off switches for five per-profile alert flags: mining, PvP, iPvP, HelpOP and
 * report. getButtons places one button per flag and pads the rest of two 9-slot rows with
 * placeholders. Each button reads its flag from the viewer's profile alerts while drawing. A click
 * inverts that flag and calls playSuccess. A permission node decides whether the real item or a
 * redstone block marked as lacking permissions is drawn.
 */
package net.obverel.plugin.menus.game;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class AlertsMenu extends Menu {

    public AlertsMenu() {
        // Lore is built only in getButtonItem, so the Currently line shows a toggled value only
        // once the items are drawn again.
        setUpdateAfterClick(true);
    }

    @Override
    public String getTitle(Player player) {
        return Color.translate("&e&lStaff Alerts");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Slots 2, 4 and 6 sit in the first 9-slot row; 12 and 14 below sit in the second.
        buttons.put(2, new miningAlertsButton());
        buttons.put(4, new pvpAlertsButton());
        buttons.put(6, new ipvpAlertsButton());

        buttons.put(12, new helpOPButton());
        buttons.put(14, new reportButton());

        // Covers slots 0 to 17; putIfAbsent leaves the five alert buttons in place and fills only
        // the gaps.
        for (int i = 0; i < 18; i++) {
            buttons.putIfAbsent(i, Button.PLACEHOLDER);
        }
        return buttons;
    }

    /**
     * Either alerts.gold or alerts.diamonds is enough to see the real item; only a player with
     * neither gets the redstone block.
     */
    private class miningAlertsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            ItemBuilder item = new ItemBuilder(Material.DIAMOND);
            item.setName("&bMining Alerts");
            item.addLoreLine(" ");
            item.addLoreLine("&7If enabled, when you are spectating,");
            item.addLoreLine("&7you will receive notifications from");
            item.addLoreLine("&7player who are mining diamonds and gold.");
            item.addLoreLine(" ");
            // Read at draw time, so the text matches the flag only as of the last render.
            item.addLoreLine("&eCurrently&7: " + (profile.getAlerts().isMiningAlerts() ? "&aEnabled" : "&cDisabled") + "&e.");
            item.addLoreLine(" ");
            return !player.hasPermission("alerts.gold") && !player.hasPermission("alerts.diamonds") ? new ItemBuilder(Material.REDSTONE_BLOCK).setName("&c&lMining Alerts &c[No permissions]").toItemStack() : item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            // Inverts the stored value, so two clicks restore the original state.
            profile.getAlerts().setMiningAlerts(!profile.getAlerts().isMiningAlerts());
            playSuccess(player);
        }
    }

    /**
     * Shows the real item only with alerts.pvp; the click flips the PvP flag.
     */
    private class pvpAlertsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            ItemBuilder item = new ItemBuilder(Material.DIAMOND_SWORD);
            item.setName("&cPvP Alerts");
            item.addLoreLine(" ");
            item.addLoreLine("&7If enabled, when you are spectating,");
            item.addLoreLine("&7you will receive notifications from");
            item.addLoreLine("&7players who are fighting between themselves.");
            item.addLoreLine(" ");
            item.addLoreLine("&eCurrently&7: " + (profile.getAlerts().isPvpAlerts() ? "&aEnabled" : "&cDisabled") + "&e.");
            item.addLoreLine(" ");
            return !player.hasPermission("alerts.pvp") ? new ItemBuilder(Material.REDSTONE_BLOCK).setName("&c&lPvP Alerts &c[No permissions]").toItemStack() : item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            profile.getAlerts().setPvpAlerts(!profile.getAlerts().isPvpAlerts());
            playSuccess(player);
        }
    }

    /**
     * Needs uhc.helpop.see to show the real item; unlike the spectating-only alerts, its lore also
     * covers players in-game.
     */
    private class helpOPButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            ItemBuilder item = new ItemBuilder(Material.PAPER);
            item.setName("&cHelpOP Alerts");
            item.addLoreLine(" ");
            item.addLoreLine("&7If enabled, when you are in-game or spectating,");
            item.addLoreLine("&7you will receive notifications from");
            item.addLoreLine("&7players who need help.");
            item.addLoreLine(" ");
            item.addLoreLine("&eCurrently&7: " + (profile.getAlerts().isHelpOPAlerts() ? "&aEnabled" : "&cDisabled") + "&e.");
            item.addLoreLine(" ");
            return !player.hasPermission("uhc.helpop.see") ? new ItemBuilder(Material.REDSTONE_BLOCK).setName("&c&lHelpOP Alerts &c[No permissions]").toItemStack() : item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            profile.getAlerts().setHelpOPAlerts(!profile.getAlerts().isHelpOPAlerts());
            playSuccess(player);
        }
    }

    /**
     * Needs uhc.report.see to show the real item; the click flips the report flag.
     */
    private class reportButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            ItemBuilder item = new ItemBuilder(Material.PAPER);
            item.setName("&cReport Alerts");
            item.addLoreLine(" ");
            item.addLoreLine("&7If enabled, when you are in-game or spectating,");
            item.addLoreLine("&7you will receive notifications from");
            item.addLoreLine("&7players who report others.");
            item.addLoreLine(" ");
            item.addLoreLine("&eCurrently&7: " + (profile.getAlerts().isReportAlerts() ? "&aEnabled" : "&cDisabled") + "&e.");
            item.addLoreLine(" ");
            return !player.hasPermission("uhc.report.see") ? new ItemBuilder(Material.REDSTONE_BLOCK).setName("&c&lReport Alerts &c[No permissions]").toItemStack() : item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            profile.getAlerts().setReportAlerts(!profile.getAlerts().isReportAlerts());
            playSuccess(player);
        }
    }

    /**
     * Needs alerts.ipvp to show the real item; the click flips the iPvP flag.
     */
    private class ipvpAlertsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            ItemBuilder item = new ItemBuilder(Material.MAGMA_CREAM);
            item.setName("&4iPvP Alerts");
            item.addLoreLine(" ");
            item.addLoreLine("&7If enabled, when you are spectating,");
            item.addLoreLine("&7you will receive notifications from");
            item.addLoreLine("&7players who are trying to kill other players");
            item.addLoreLine("&7before grace period has ended.");
            item.addLoreLine(" ");
            item.addLoreLine("&eCurrently&7: " + (profile.getAlerts().isIPVPAlerts() ? "&aEnabled" : "&cDisabled") + "&e.");
            item.addLoreLine(" ");
            return !player.hasPermission("alerts.ipvp") ? new ItemBuilder(Material.REDSTONE_BLOCK).setName("&c&liPvP Alerts &c[No permissions]").toItemStack() : item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            profile.getAlerts().setIPVPAlerts(!profile.getAlerts().isIPVPAlerts());
            playSuccess(player);
        }
    }
}
