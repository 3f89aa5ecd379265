/*
 * Shows one profile's kill history in a paginated menu, with one diamond-sword item per recorded
 * kill string, numbered from 1 in list order. The target profile is fixed at construction, and its
 * name appears in the title.
 */
package net.obverel.plugin.menus.game;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.PaginatedMenu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KillsMenu extends PaginatedMenu {

    private Profile targetProfile;

    public KillsMenu(Profile target) {
        this.targetProfile = target;
    }

    @Override
    public String getPrePaginatedTitle(Player player) {
        return Color.translate("&aKills: " + targetProfile.getPlayerName());
    }

    @Override
    public Map<Integer, Button> getAllPagesButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();
        // Both arguments are evaluated before put runs, so they see the same size: the first kill
        // gets key 0 and the label Kill #1, the second key 1 and #2.
        targetProfile.getHistoryKills().forEach(kill -> buttons.put(buttons.size(), new KillButton(buttons.size() + 1, kill)));
        return buttons;
    }

    private class KillButton extends Button {

        /**
         * The 1-based position shown in the item name; it does not decide the slot.
         */
        private int order;
        private String kill;

        public KillButton(int order, String kill) {
            this.order = order;
            this.kill = kill;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.DIAMOND_SWORD);
            item.setName("&eKill #" + order);
            item.addLoreLine("&7&m-----------------------------");
            // The kill text is shown as stored, after a white colour code.
            item.addLoreLine("&f" + kill);
            item.addLoreLine("&7&m-----------------------------");
            return item.toItemStack();
        }
    }
}
