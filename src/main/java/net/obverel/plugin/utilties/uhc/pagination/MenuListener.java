package net.obverel.plugin.utilties.uhc.pagination;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;

public class MenuListener implements Listener {

    private UHC plugin = UHC.getInstance();

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        Menu menu = Menu.currentlyOpenedMenus.get(player.getName());
        Inventory top = event.getView().getTopInventory();

        if (menu == null || !top.equals(menu.getInventory())) return;

        if (event.getRawSlot() < 0 || event.getRawSlot() >= top.getSize()) {
            if (event.isShiftClick() || event.getClick() == ClickType.NUMBER_KEY || event.getClick() == ClickType.DOUBLE_CLICK
                    || event.getAction() == InventoryAction.COLLECT_TO_CURSOR) {
                event.setCancelled(true);
            }
            return;
        }

        event.setCancelled(true);

        Button button = menu.getButtons().get(event.getRawSlot());

        if (button != null) {
            button.clicked(player, event.getRawSlot(), event.getClick(), event.getHotbarButton());

            if (menu.isUpdateAfterClick() && Menu.currentlyOpenedMenus.get(player.getName()) == menu) {
                menu.setClosedByMenu(true);
                menu.openMenu(player);
            }
        }

        if (menu.isCheckGlitch()) {
            Bukkit.getScheduler().runTaskLater(plugin, player::updateInventory, 1L);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryDrag(InventoryDragEvent event) {
        Menu menu = Menu.currentlyOpenedMenus.get(event.getWhoClicked().getName());
        Inventory top = event.getView().getTopInventory();

        if (menu != null && top.equals(menu.getInventory()) && event.getRawSlots().stream().anyMatch(slot -> slot < top.getSize())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        Menu menu = Menu.currentlyOpenedMenus.remove(player.getName());

        if (menu == null) return;

        if (menu.isClosedByMenu()) {
            menu.setClosedByMenu(false);
        } else {
            menu.onClose(player);
        }
    }
}
