/*
 * Shows every configuration from the config manager as a button and handles edits to them. Only
 * players with the edit permission, or the host, can change anything. A BOOLEAN config is flipped
 * in place and the change is broadcast to everyone. Any other type closes the menu and stores the
 * config's name on the player's profile so a typed amount can be applied to it.
 */
package net.obverel.plugin.configuration.gui;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.configuration.ConfigType;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.utilties.chat.other.Clickable;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ConfigMenu extends Menu {

    private UHC plugin = UHC.getInstance();

    public ConfigMenu() {
        setUpdateAfterClick(true);
        setPlaceholder(true);
        setPlaceholderButton(Button.PLACEHOLDER);
    }

    @Override
    public String getTitle(Player player) {
        return Color.translate("&a&lConfiguration");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Buttons start at slot 10 and step by 1. After slots 16, 25, 34 and 43 they jump by 3, so
        // the outer columns are skipped: 16 goes to 19 and 25 goes to 28. The first 28 configs
        // therefore fill slots 10–16, 19–25, 28–34 and 37–43.
        int count = 10;
        for (Config config : plugin.getConfigManager().getConfigurations()) {

            buttons.put(count, new configButton(config));
            count = (count != 16 && count != 25 && count != 34 && count != 43 ?  count + 1 : count + 3);
        }

        buttons.put(53, Button.PLACEHOLDER);

        return buttons;
    }

    @AllArgsConstructor
    private class configButton extends Button {

        private Config config;

        @Override
        public ItemStack getButtonItem(Player player) {
            return config.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // Clicks from players who are neither permitted nor the host do nothing, with no
            // message.
            if (player.hasPermission("uhc.edit.game.config") || plugin.getProfileManager().isHost(player)) {
                Profile profile = plugin.getProfileManager().getProfile(player);
                // The config is looked up again by name from the manager, and the click stops if
                // that name no longer resolves.
                Config config = plugin.getConfigManager().getConfigByName(this.config.getName());

                if (config == null) return;

                // A config marked lobby-only can be changed only while the game state is LOBBY.
                if (!plugin.getGameManager().getGameState().equals(GameState.LOBBY) && config.isLobbyModeOnly()) {
                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&fYou can't edit this config now. &c(Lobby mode only)"));
                    return;
                }

                if (!config.isEditable()) {
                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cThis config is not editable in game. &c(uhcconfiguration.yml)"));
                    return;
                }

                if (config.getConfigType().equals(ConfigType.BOOLEAN)) {
                    String message;

                    // The message is chosen from the state before the flip: an enabled config gets
                    // the "disabled" text, because the next line turns it off.
                    if (config.isEnabled()) {
                        message = Language.CONFIG_CHANGE_TOGGLEABLE_DISABLED.toString();
                    } else {
                        message = Language.CONFIG_CHANGE_TOGGLEABLE_ENABLED.toString();
                    }

                    config.setEnabled(!config.isEnabled());

                    Replacement replacement = new Replacement(message);

                    replacement.add("{configName}", config.getName());
                    replacement.add("{player}", player.getName());

                    Utilties.broadcastMessage(replacement.toString());
                } else {
                    // Every non-BOOLEAN type takes this path. It turns off redraw-after-click,
                    // closes the menu, sends the prompt and a clickable cancel line, and then
                    // records the config name on the profile for the typed amount.
                    setUpdateAfterClick(false);
                    player.closeInventory();

                    player.sendMessage(" ");
                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&aEnter the amount you want to set for this config."));

                    Clickable clickable = new Clickable();
                    clickable.add(plugin.getGameManager().getGamePrefix() + "&aIf you wan't to cancel the procedure type &e'cancel' &aor click this message.", "&cClick to cancel procedure", "cancel");
                    clickable.sendToPlayer(player);
                    player.sendMessage(" ");
                    profile.setConfigIntegerEditing(config.getName());
                }
            }
        }
    }

}
