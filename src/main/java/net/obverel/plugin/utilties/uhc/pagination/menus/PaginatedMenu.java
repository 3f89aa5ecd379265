package net.obverel.plugin.utilties.uhc.pagination.menus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public abstract class PaginatedMenu extends Menu {

    @Getter
    private int page = 1;

    public abstract String getPrePaginatedTitle(Player player);

    public abstract Map<Integer, Button> getAllPagesButtons(Player player);

    public int getMaxItemsPerPage() {
        return 36;
    }

    public int getPages(Player player) {
        return Math.max(1, (getAllPagesButtons(player).size() + getMaxItemsPerPage() - 1) / getMaxItemsPerPage());
    }

    @Override
    public String getTitle(Player player) {
        return getPrePaginatedTitle(player) + " (" + page + "/" + getPages(player) + ")";
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> all = getAllPagesButtons(player);
        int pages = Math.max(1, (all.size() + getMaxItemsPerPage() - 1) / getMaxItemsPerPage());
        page = Math.min(page, pages);

        int min = (page - 1) * getMaxItemsPerPage();
        int max = page * getMaxItemsPerPage();

        Map<Integer, Button> buttons = new HashMap<>();
        all.forEach((index, button) -> {
            if (index >= min && index < max) buttons.put(9 + index - min, button);
        });
        buttons.put(0, new PageButton(-1, pages));
        buttons.put(8, new PageButton(1, pages));
        return buttons;
    }

    private class PageButton extends Button {

        private final int mod;
        private final int pages;

        PageButton(int mod, int pages) {
            this.mod = mod;
            this.pages = pages;
        }

        private boolean hasPage() {
            return page + mod >= 1 && page + mod <= pages;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            if (!hasPage()) {
                return new ItemBuilder(Material.STAINED_GLASS_PANE).setDurability(15).setName(" ").toItemStack();
            }
            return new ItemBuilder(Material.ARROW)
                    .setName(mod > 0 ? "&aNext Page" : "&aPrevious Page")
                    .setLore(Collections.singletonList("&7Page " + (page + mod) + "/" + pages))
                    .toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            if (!hasPage()) {
                playFail(player);
                return;
            }
            page += mod;
            playNeutral(player);
            openMenu(player);
        }
    }
}
