/*
 * Shows a 27-slot confirmation screen whose single button starts a map regeneration. Clicking it
 * marks the current map as used and sets the restarting flag, then calls handleConfigSave. It then
 * turns on the server whitelist and, two seconds later, has the console run the configured restart
 * command.
 */
package net.obverel.plugin.menus.lobby;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class RegenerateMapMenu extends Menu {

    @Override
    public String getTitle(Player player) {
        return Color.translate("&aConfiguration");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Slot 13 is the centre of the three-row grid. All other slots are placeholders.
        buttons.put(13, new confirmButton());

        for (int i = 0; i < 27; i++)
            buttons.putIfAbsent(i, Button.PLACEHOLDER);
        return buttons;
    }

    private class confirmButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.BLAZE_ROD);
            item.setName("&9Confirm new map");
            item.addLoreLine("&7&m-------------------------------");
            item.addLoreLine("&cThis will &c&lDELETE &ccurrent uhc map,");
            item.addLoreLine("&creboot the server and start generating");
            item.addLoreLine("&ca new map for uhc game.");
            item.addLoreLine("");
            item.addLoreLine("&7Click to confirm.");
            item.addLoreLine("&7&m-------------------------------");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // Once a restart is under way, further clicks do nothing, so the restart command is
            // scheduled only once.
            if (plugin.getWorldsManager().isRestartingToGenerate()) return;
            player.closeInventory();
            player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eRestarting the server."));
            // Both flags are set before handleConfigSave runs, so that call sees the updated
            // state.
            plugin.getWorldsManager().setMapUsed(true);
            plugin.getWorldsManager().setRestartingToGenerate(true);
            plugin.getWorldsManager().handleConfigSave();
            // With the whitelist on, only whitelisted players can join during the restart.
            Bukkit.setWhitelist(true);
            // The delay is 40 ticks, which is two seconds at 20 ticks per second. The command is
            // sent as the console sender, so it does not depend on the clicking player's
            // permissions.
            Bukkit.getScheduler().runTaskLater(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), plugin.getGameManager().getRestartCommand()), 40L);
        }
    }
}
