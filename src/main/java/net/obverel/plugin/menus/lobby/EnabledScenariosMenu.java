package net.obverel.plugin.menus.lobby;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.PaginatedMenu;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Shows only the scenarios that are currently active, as a read-only paginated list. The buttons
 * render each scenario's item and do not handle clicks. The list comes from the scenarios manager
 * each time the buttons are built.
 */
public class EnabledScenariosMenu extends PaginatedMenu {

    private UHC plugin = UHC.getInstance();

    public EnabledScenariosMenu() {
        // The menu is redrawn after each click.
        setUpdateAfterClick(true);
    }

    @Override
    public String getPrePaginatedTitle(Player player) {
        return Color.translate("&a&lScenarios...");
    }

    @Override
    public Map<Integer, Button> getAllPagesButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Active scenarios get consecutive keys from 0 in the manager's order. If none are active
        // the map is empty, which is the case the hub's scenarios button checks for before opening
        // this menu.
        plugin.getScenariosManager().getScenarios().stream().filter(Scenario::isActive)
                .forEach(scenario -> buttons.put(buttons.size(), new scenarioButton(scenario)));

        return buttons;
    }

    /**
     * Defines only the displayed item. There is no click override.
     */
    private class scenarioButton extends Button {

        private Scenario scenario;

        public scenarioButton(Scenario scenario) {
            this.scenario = scenario;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            return scenario.toItemStack();
        }
    }
}
