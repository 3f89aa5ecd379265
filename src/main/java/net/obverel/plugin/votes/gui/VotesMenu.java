/*
 * Builds a fixed 36-slot hub for voting, with a scenario leaderboard and scenario vote entry on
 * the left and the same pair for configs on the right. All other slots get a placeholder. The
 * leaderboards list ranked names and counts from the vote manager, formatted by strings from the
 * plugin's config file. The vote entries open ScenarioVoteMenu or ConfigVoteMenu only while their
 * VOTE-SYSTEM flag is true. Every item is rebuilt from the vote manager and config file each time
 * it is drawn, so no counts or flags are kept in this class.
 */
package net.obverel.plugin.votes.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class VotesMenu extends Menu {

    private UHC plugin = UHC.getInstance();

    @Override
    public String getTitle(Player player) {
        return Color.translate("&eVotes");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        // Slot 12 is row 1, column 3 (counting from 0) and 21 is row 2, column 3, stacking the
        // scenario pair; 14 and 23 stack the config pair in column 5.
        buttons.put(12, new topScenarioVotesButton());
        buttons.put(21, new voteForScenariosButton());
        buttons.put(14, new topConfigVotesButton());
        buttons.put(23, new voteForConfigsButton());

        // Runs after the four real buttons are placed, so putIfAbsent fills only the other 32 of
        // slots 0 to 35 and overwrites none of them; 36 slots make four rows of nine.
        for (int i = 0; i < 36; i++) {
            buttons.putIfAbsent(i, Button.PLACEHOLDER);
        }

        return buttons;
    }

    private class topScenarioVotesButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            // 10 is passed as the leaderboard size; an empty result selects the "empty list" lore
            // instead of ranked lines.
            List<Scenario> mostVotedScenarios = plugin.getVoteManager().getMostVotedScenarios(10);
            ItemBuilder item = new ItemBuilder(Material.NETHER_STAR);

            item.setName("&eTop Scenarios Votes");
            item.addLoreLine("&7&m----------------------------");

            if (mostVotedScenarios.isEmpty()) {

                item.addLoreLine("&cScenarios &c&lVOTE &clist is currently");
                item.addLoreLine("&c&lEMPTY&c, go ahead and cast your vote.");

            } else {
                // A mutable counter is needed inside the lambda, and captured locals must be
                // effectively final, hence AtomicInteger; it starts at 1 so the first entry shows
                // as position 1.
                AtomicInteger position = new AtomicInteger(1);

                mostVotedScenarios.forEach(scenario -> {
                    // The format is re-read for each entry and its <pos>, <name> and <amount>
                    // tokens are replaced; the second entry with 4 votes gets <pos> 2 and <amount>
                    // 4.
                    String format = UHC.getInstance().getConfigFile().getString("VOTE-SYSTEM.MOST-VOTED-SCENARIOS-FORMAT");
                    Replacement replacement = new Replacement(format);
                    replacement.add("<pos>", position.get());
                    replacement.add("<name>", scenario.getName());
                    replacement.add("<amount>", plugin.getVoteManager().getVotesOfScenario(scenario));

                    item.addLoreLine(replacement.toString());

                    position.getAndIncrement();
                });

            }

            item.addLoreLine("&7&m----------------------------");

            return item.toItemStack();
        }
        
    }

    private class voteForScenariosButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            // The same flag chooses the material and the lore below: PAINTING with vote details
            // when on, REDSTONE_BLOCK with only a Disabled name when off.
            ItemBuilder item = new ItemBuilder(
                    plugin.getConfigFile().getBoolean("VOTE-SYSTEM.VOTE-FOR-SCENARIOS") ? Material.PAINTING : Material.REDSTONE_BLOCK);

            if (plugin.getConfigFile().getBoolean("VOTE-SYSTEM.VOTE-FOR-SCENARIOS")) {

                item.setName("&eVote for scenarios");
                item.addLoreLine("&7&m------------------------------");

                // A null lookup means the player has no scenario vote; otherwise the voted
                // scenario's name is shown.
                if (plugin.getVoteManager().getScenarioVoteByPlayer(player) == null) {
                    item.addLoreLine("&bYou didn't vote for any scenarios.");
                    item.addLoreLine("");
                    item.addLoreLine("&7Click to vote.");
                } else {
                    item.addLoreLine("&bYou have already voted for");
                    item.addLoreLine("&e" + plugin.getVoteManager().getScenarioVoteByPlayer(player).getScenario().getName() +" &bscenario.");
                    item.addLoreLine("");
                    item.addLoreLine("&7You can change your vote, click to vote.");
                }

                item.addLoreLine("&7&m------------------------------");

            } else {
                item.setName("&eVote for scenarios &7- &cDisabled");
            }

            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // With scenario voting off, the click is ignored without any message, matching the
            // Disabled item.
            if (!plugin.getConfigFile().getBoolean("VOTE-SYSTEM.VOTE-FOR-SCENARIOS")) return;

            // ScenarioVoteMenu builds its buttons only from enabled scenarios, so with none
            // enabled the player gets a message instead of an empty menu.
            if (plugin.getScenariosManager().getEnabledScenarios().size() <= 0) {
                player.sendMessage(Language.VOTES_SCENARIOS_NO_ENABLED_SCENARIOS.toString());
                return;
            }

            new ScenarioVoteMenu().openMenu(player);
        }
        
    }

    private class topConfigVotesButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            // Same layout as the scenario leaderboard, using config names, config vote counts and
            // the MOST-VOTED-CONFIGS-FORMAT string.
            List<Config> mostVoteConfigs = plugin.getVoteManager().getMostVotedConfigs(10);
            ItemBuilder item = new ItemBuilder(Material.NETHER_STAR);

            item.setName("&eTop Config Votes");
            item.addLoreLine("&7&m----------------------------");

            if (mostVoteConfigs.isEmpty()) {

                item.addLoreLine("&cConfig &c&lVOTE &clist is currently");
                item.addLoreLine("&c&lEMPTY&c, go ahead and cast your vote.");

            } else {
                AtomicInteger position = new AtomicInteger(1);

                // Position again starts at 1 and rises by one per config, in the order the vote
                // manager returned.
                mostVoteConfigs.forEach(config -> {
                    String format = UHC.getInstance().getConfigFile().getString("VOTE-SYSTEM.MOST-VOTED-CONFIGS-FORMAT");
                    Replacement replacement = new Replacement(format);
                    replacement.add("<pos>", position.get());
                    replacement.add("<name>", config.getName());
                    replacement.add("<amount>", plugin.getVoteManager().getVotesOfConfig(config));

                    item.addLoreLine(replacement.toString());

                    position.getAndIncrement();
                });

            }

            item.addLoreLine("&7&m----------------------------");

            return item.toItemStack();
        }
        
    }

    private class voteForConfigsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            // ENCHANTMENT_TABLE marks config voting as on; REDSTONE_BLOCK and a Disabled name mark
            // it off.
            ItemBuilder item = new ItemBuilder(
                    plugin.getConfigFile().getBoolean("VOTE-SYSTEM.VOTE-FOR-CONFIGS") ? Material.ENCHANTMENT_TABLE : Material.REDSTONE_BLOCK);

            if (plugin.getConfigFile().getBoolean("VOTE-SYSTEM.VOTE-FOR-CONFIGS")) {

                item.setName("&eVote for configs");
                item.addLoreLine("&7&m----------------------------------");

                // Null from the config vote lookup selects the "didn't vote" lore; any other
                // result shows that vote's config name.
                if (plugin.getVoteManager().getConfigVoteByPlayer(player) == null) {
                    item.addLoreLine("&bYou didn't vote for any configs.");
                    item.addLoreLine("");
                    item.addLoreLine("&7Click to vote.");
                } else {
                    item.addLoreLine("&bYou have already voted for");
                    item.addLoreLine("&e" + plugin.getVoteManager().getConfigVoteByPlayer(player).getConfig().getName() +" &bconfig to be enabled.");
                    item.addLoreLine("");
                    item.addLoreLine("&7You can change your vote, click to vote.");
                }

                item.addLoreLine("&7&m----------------------------------");

            } else {
                item.setName("&eVote for configs &7- &cDisabled");
            }

            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // Only the VOTE-FOR-CONFIGS flag decides whether ConfigVoteMenu opens; there is no
            // count check like the one for enabled scenarios.
            if (!plugin.getConfigFile().getBoolean("VOTE-SYSTEM.VOTE-FOR-CONFIGS")) return;

            new ConfigVoteMenu().openMenu(player);
        }
    }

}
