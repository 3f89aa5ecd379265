/*
 * Fills slots 0 to 8 with spectator options: a spectator chat toggle in slot 3, a link to
 * AlertsMenu in slot 5 and placeholders elsewhere. Spectator chat is offered only to holders of
 * the uhc.spectatorchat.command permission or to the host. The menu redraws after each click, so
 * the toggle always shows its current state.
 */
package net.obverel.plugin.menus.game;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class SpectatorSettingsMenu extends Menu {

    public SpectatorSettingsMenu() {
        // Redrawing after a click lets the chat button's lore show the new state at once.
        setUpdateAfterClick(true);
    }

    @Override
    public String getTitle(Player player) {
        return Color.translate("&e&lSpectator Settings");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        buttons.put(3, new spectatorChatButton());
        buttons.put(5, new alertsButton());

        // Each slot from 0 to 8 not already taken gets the placeholder.
        for (int i = 0; i < 9; i++) {
            buttons.putIfAbsent(i, Button.PLACEHOLDER);
        }
        return buttons;
    }

    /**
     * Either check is enough; the same test decides both the item shown and whether a click does
     * anything.
     */
    private boolean canUseSpectatorChat(Player player) {
        return player.hasPermission("uhc.spectatorchat.command") || plugin.getProfileManager().isHost(player);
    }

    private class spectatorChatButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            // The profile is used without a null check, so the viewer must have one.
            Profile profile = plugin.getProfileManager().getProfile(player);
            ItemBuilder item = new ItemBuilder(Material.BOOK_AND_QUILL);
            item.setName("&aSpectator Chat");
            item.addLoreLine(" ");
            item.addLoreLine("&7If enabled, your messages are sent");
            item.addLoreLine("&7to the other spectators only.");
            item.addLoreLine(" ");
            item.addLoreLine("&eCurrently&7: " + (profile.isSpectatorChat() ? "&aEnabled" : "&cDisabled") + "&e.");
            item.addLoreLine(" ");
            // Without permission the button is shown as a red block, and clicks on it are ignored.
            return !canUseSpectatorChat(player) ? new ItemBuilder(Material.REDSTONE_BLOCK).setName("&c&lSpectator Chat &c[No permissions]").toItemStack() : item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            if (!canUseSpectatorChat(player)) return;

            Profile profile = plugin.getProfileManager().getProfile(player);
            // The message is picked from the state before the flip: an enabled chat shows the
            // disabled message, and then the flag is inverted.
            player.sendMessage(profile.isSpectatorChat() ? Language.SPECTATOR_CHAT_DISABLED.toString() : Language.SPECTATOR_CHAT_ENABLED.toString());
            profile.setSpectatorChat(!profile.isSpectatorChat());
            playSuccess(player);
        }
    }

    private class alertsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.REDSTONE_TORCH_ON);
            item.setName("&eStaff Alerts");
            item.addLoreLine(" ");
            item.addLoreLine("&7Click to choose which alerts");
            item.addLoreLine("&7you receive while spectating.");
            item.addLoreLine(" ");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // This menu is marked as closed by menu navigation before AlertsMenu opens in its
            // place.
            SpectatorSettingsMenu.this.setClosedByMenu(true);
            new AlertsMenu().openMenu(player);
        }
    }
}
