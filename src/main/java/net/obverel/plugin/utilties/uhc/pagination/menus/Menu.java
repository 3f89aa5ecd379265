package net.obverel.plugin.utilties.uhc.pagination.menus;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

@Getter
@Setter
public abstract class Menu {

    public static Map<String, Menu> currentlyOpenedMenus = new HashMap<>();

    @Getter(lombok.AccessLevel.NONE)
    @Setter(lombok.AccessLevel.NONE)
    protected UHC plugin = UHC.getInstance();

    private Map<Integer, Button> buttons = new HashMap<>();
    private Inventory inventory;
    private boolean updateAfterClick = false;
    private boolean closedByMenu = false;
    private boolean placeholder = false;
    private boolean checkGlitch = true;
    private boolean updateInRunnable = false;
    private Button placeholderButton = Button.placeholder(Material.STAINED_GLASS_PANE, (byte) 15, " ");

    public abstract String getTitle(Player player);

    public abstract Map<Integer, Button> getButtons(Player player);

    public void onOpen(Player player) {
    }

    public void onClose(Player player) {
    }

    public void openMenu(Player player) {
        buttons = getButtons(player);

        String title = Color.translate(getTitle(player));
        if (title.length() > 32) title = title.substring(0, 32);

        int highest = buttons.keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
        int size = Math.min(54, Math.max(9, (highest / 9 + 1) * 9));

        Menu previous = currentlyOpenedMenus.get(player.getName());
        Inventory top = player.getOpenInventory().getTopInventory();
        boolean update = previous != null && previous.getInventory() != null && previous.getInventory().equals(top)
                && top.getSize() == size && top.getTitle().equals(title);

        if (!update) {
            if (previous != null) previous.setClosedByMenu(true);
            player.closeInventory();
            inventory = Bukkit.createInventory(player, size, title);
        } else {
            inventory = top;
        }

        ItemStack[] contents = new ItemStack[size];
        buttons.forEach((slot, button) -> {
            if (slot >= 0 && slot < size && button != null) contents[slot] = button.getButtonItem(player);
        });
        if (placeholder) {
            for (int i = 0; i < size; i++) {
                if (!buttons.containsKey(i)) contents[i] = placeholderButton.getButtonItem(player);
            }
        }
        inventory.setContents(contents);

        currentlyOpenedMenus.put(player.getName(), this);

        if (update) {
            player.updateInventory();
        } else {
            player.openInventory(inventory);
            onOpen(player);
        }
        setClosedByMenu(false);
    }

    public void updateMenu(Player player) {
        openMenu(player);
    }
}
