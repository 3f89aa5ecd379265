/*
 * Shows every configuration option of boolean type as a paginated button with its current vote
 * count. Left-click casts the player's config vote and right-click withdraws it, both through the
 * plugin's vote manager. Every button reads the manager when it is drawn or clicked, so counts and
 * checks follow the manager's current state. A left-click only adds a vote when the player holds
 * none, so changing a vote means removing the old one first from its own button.
 */
package net.obverel.plugin.votes.gui;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.configuration.ConfigType;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.PaginatedMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ConfigVoteMenu extends PaginatedMenu {

    /**
     * Plugin singleton, taken when the menu is created; the inner buttons reach the config and
     * vote managers through this field.
     */
    private UHC plugin = UHC.getInstance();

    @Override
    public String getPrePaginatedTitle(Player player) {
        return Color.translate("&aConfig votes");
    }

    @Override
    public Map<Integer, Button> getAllPagesButtons(Player player) {
        // Each key is buttons.size() before the put, so keys run 0, 1, 2 in stream order with no
        // gaps; three boolean configs give keys 0, 1 and 2.
        Map<Integer, Button> buttons = new HashMap<>();

        // Only configs whose type equals BOOLEAN get a button; configs of any other type cannot be
        // voted on here.
        plugin.getConfigManager().getConfigurations().stream().filter(config -> config.getConfigType().equals(ConfigType.BOOLEAN))
                .forEach(config -> {
                    buttons.put(buttons.size(), new configVoteButton(config));
                });

        return buttons;
    }

    private class configVoteButton extends Button {

        private Config config;

        public configVoteButton(Config config) {
            this.config = config;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(config.toItemStack());

            // The count is fetched on each redraw rather than stored in the button.
            item.addLoreLine("&eCurrent votes&7: &b" + plugin.getVoteManager().getVotesOfConfig(config));
            item.addLoreLine(" ");
            item.addLoreLine("&7Left-click to cast your vote.");
            item.addLoreLine("&7Right-click to remove your vote.");
            item.addLoreLine("&7&m-----------------------------");

            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {

            // Only plain LEFT and RIGHT clicks act; shift, middle and other click types fall
            // through and do nothing.
            if (clickType.equals(ClickType.LEFT)) {

                // Any existing vote blocks a new one, even for this same config, and the reply
                // names the config already voted for.
                if (!(plugin.getVoteManager().getConfigVoteByPlayer(player) == null)) {

                    player.sendMessage(Language.VOTES_CONFIGS_ALREADY_VOTED.toString()
                            .replace("{config}", plugin.getVoteManager().getConfigVoteByPlayer(player).getConfig().getName()));
                    return;

                }

                plugin.getVoteManager().addConfigVote(config, player);
                player.sendMessage(Language.VOTES_CONFIGS_CASTED.toString().replace("{config}", config.getName()));

            } else if (clickType.equals(ClickType.RIGHT)) {

                if (plugin.getVoteManager().getConfigVoteByPlayer(player) == null) {
                    player.sendMessage(Language.VOTES_CONFIGS_DIDNT_VOTED.toString());
                    return;
                }

                // Names are compared ignoring case, so a vote is only removed from the button of
                // the config it was cast for.
                if (!(config.getName().equalsIgnoreCase(plugin.getVoteManager().getConfigVoteByPlayer(player).getConfig().getName()))) {

                    player.sendMessage(Language.VOTES_CONFIGS_DIDNT_VOTED_CONFIG.toString()
                            .replace("{config}", config.getName()));
                    return;

                }

                // The reply is sent before removal, while the lookup still returns the vote whose
                // name it prints.
                player.sendMessage(Language.VOTES_CONFIGS_UNCASTED.toString()
                        .replace("{config}", plugin.getVoteManager().getConfigVoteByPlayer(player).getConfig().getName()));
                // The config removed is the one from the player's stored vote, which the name
                // check above has matched to this button.
                plugin.getVoteManager().removeConfigVote(plugin.getVoteManager().getConfigVoteByPlayer(player).getConfig(), player);

            }

        }
        
    }

}
