/*
 * Lists every tweet from the tweet manager as an item in a paginated menu; clicking one closes the
 * inventory and posts that tweet for the player who clicked.
 */
package net.obverel.plugin.managers.twitter.menu;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.managers.twitter.Tweet;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.PaginatedMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class TweetsMenu extends PaginatedMenu {

    @Override
    public String getPrePaginatedTitle(Player player) {
        return Color.translate("&b&lTweets");
    }

    @Override
    public Map<Integer, Button> getAllPagesButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();
        // buttons.size() is read before each put, so the keys run 0, 1, 2 and so on, in the order
        // getTweets yields them.
        plugin.getTweetManager().getTweets().forEach(tweet -> buttons.put(buttons.size(), new tweetButton(tweet)));
        return buttons;
    }

    private class tweetButton extends Button {

        private Tweet tweet;

        public tweetButton(Tweet tweet) {
            this.tweet = tweet;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            return tweet.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // The inventory closes before the post, so the menu is gone by the time the tweet is
            // posted.
            player.closeInventory();
            tweet.post(player);
        }
    }
}
