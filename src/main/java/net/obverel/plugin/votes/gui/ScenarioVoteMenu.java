/*
 * Gives each scenario in the scenarios manager's enabled list a paginated button showing its vote
 * count from the vote manager. Left-click casts the player's scenario vote and right-click
 * withdraws it, with the same rules as the config vote menu: one vote held at a time, and removal
 * only from the button of the voted scenario.
 */
package net.obverel.plugin.votes.gui;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.PaginatedMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ScenarioVoteMenu extends PaginatedMenu {

    /**
     * Singleton reference used by the inner buttons for the vote and scenarios managers.
     */
    private UHC plugin = UHC.getInstance();

    @Override
    public String getPrePaginatedTitle(Player player) {
        return Color.translate("&aScenarios votes");
    }

    @Override
    public Map<Integer, Button> getAllPagesButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Keys come from buttons.size() before each put, giving consecutive slots 0, 1, 2 in the
        // list's order; scenarios that are not enabled get no button.
        plugin.getScenariosManager().getEnabledScenarios().forEach(scenario -> {
            buttons.put(buttons.size(), new scenarioVoteButton(scenario));
        });

        return buttons;
    }

    private class scenarioVoteButton extends Button {

        private Scenario scenario;

        public scenarioVoteButton(Scenario scenario) {
            this.scenario = scenario;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(scenario.toItemStack());

            item.addLoreLine("&eCurrent votes&7: &b" + plugin.getVoteManager().getVotesOfScenario(scenario));
            // Unlike the config menu, no click hints are added to the lore, only the count and a
            // divider.
            item.addLoreLine("&7&m-----------------------------");

            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {

            if (clickType.equals(ClickType.LEFT)) {

                // A held vote stops a new one, whichever scenario it is for; the reply names the
                // scenario already voted for.
                if (!(plugin.getVoteManager().getScenarioVoteByPlayer(player) == null)) {

                    player.sendMessage(Language.VOTES_SCENARIOS_ALREADY_VOTED.toString()
                            .replace("{scenario}", plugin.getVoteManager().getScenarioVoteByPlayer(player).getScenario().getName()));

                    return;
                }

                plugin.getVoteManager().addScenarioVote(scenario, player);
                player.sendMessage(Language.VOTES_SCENARIOS_CASTED.toString().replace("{scenario}", scenario.getName()));

            } else if (clickType.equals(ClickType.RIGHT)) {

                // A null lookup is treated as "no vote cast", so there is nothing to remove.
                if (plugin.getVoteManager().getScenarioVoteByPlayer(player) == null) {
                    player.sendMessage(Language.VOTES_SCENARIOS_DIDNT_VOTED.toString());
                    return;
                }

                // A case-insensitive name match is required, so clicking another scenario's button
                // leaves the vote in place.
                if (!(scenario.getName().equalsIgnoreCase(plugin.getVoteManager().getScenarioVoteByPlayer(player).getScenario().getName())))  {

                    player.sendMessage(Language.VOTES_SCENARIOS_DIDNT_VOTED_SCENARIO.toString()
                            .replace("{scenario}", scenario.getName()));
                    return;

                }

                // The message is built first because it reads the name from the vote that the next
                // step deletes.
                player.sendMessage(Language.VOTES_SCENARIOS_UNCASTED.toString()
                        .replace("{scenario}", plugin.getVoteManager().getScenarioVoteByPlayer(player).getScenario().getName()));

                // Removal uses the scenario from the stored vote, which the check above has
                // matched to this button by name.
                plugin.getVoteManager().removeScenarioVote(plugin.getVoteManager().getScenarioVoteByPlayer(player).getScenario(), player);

            }

        }

    }

}
