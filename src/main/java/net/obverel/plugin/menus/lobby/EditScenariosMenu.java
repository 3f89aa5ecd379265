/*
 * Lists every registered scenario across paginated pages and lets the clicker toggle each one. A
 * click first fires a cancellable ScenarioToggleEvent that carries the requested new state. Only
 * if no listener cancels it does the click flip the scenario that the manager holds under the same
 * name and broadcast an enabled or disabled message naming the player and the scenario.
 */
package net.obverel.plugin.menus.lobby;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.events.ScenarioToggleEvent;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.PaginatedMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class EditScenariosMenu extends PaginatedMenu {

    private UHC plugin = UHC.getInstance();

    public EditScenariosMenu() {
        // Redraws the menu after each click, so toggled scenarios render with their current state.
        setUpdateAfterClick(true);
    }

    @Override
    public String getPrePaginatedTitle(Player player) {
        return Color.translate("&a&lScenarios...");
    }

    @Override
    public Map<Integer, Button> getAllPagesButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Each key is the map size just before the put, so keys run 0, 1, 2 and so on, in the
        // manager's iteration order. For three scenarios the keys are 0, 1 and 2.
        plugin.getScenariosManager().getScenarios().forEach(scenario -> buttons.put(buttons.size(), new scenarioButton(scenario)));
        return buttons;
    }

    private class scenarioButton extends Button {

        private Scenario scenario;

        public scenarioButton(Scenario scenario) {
            this.scenario = scenario;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            return scenario.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {

            // The event is given the target state, which is the opposite of the current one, so
            // listeners see what the click would do.
            ScenarioToggleEvent event = new ScenarioToggleEvent(player, scenario, !scenario.isActive());
            plugin.getServer().getPluginManager().callEvent(event);

            // A cancelled event leaves the scenario unchanged and sends no broadcast.
            if (event.isCancelled()) return;

            plugin.getScenariosManager().getByName(scenario.getName()).setActive(!scenario.isActive());

            String message;
            // The message is chosen by reading the state after the change. For example, an
            // inactive scenario becomes active and gets SCENARIO_ENABLED.
            if (plugin.getScenariosManager().getByName(scenario.getName()).isActive())
                message = Language.SCENARIO_ENABLED.toString();

            else
                message = Language.SCENARIO_DISABLED.toString();

            // The {player} and {scenario} placeholders in the chosen message are filled before it
            // is broadcast to the server.
            Replacement replacement = new Replacement(message);
            replacement.add("{player}", player.getName());
            replacement.add("{scenario}", scenario.getName());
            Utilties.broadcastMessage(replacement.toString());
        }
    }
}
