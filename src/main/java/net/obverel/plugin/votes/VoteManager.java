/*
 * Tracks one scenario vote and one config vote per player, matched by case-insensitive player
 * name, and ranks the voted items. Each map is keyed by a Vote and maps to the item that vote
 * chose. Counts come from scanning the keys by item name, and rankings from scanning the values.
 * An add is ignored while the player already has a vote of that kind, and a removal is ignored
 * while they have none.
 */
package net.obverel.plugin.votes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.entity.Player;

public class VoteManager extends Manager {

    private Map<Vote, Scenario> scenarioVotes;
    private Map<Vote, Config> configVotes;

    public VoteManager(UHC plugin) {
        super(plugin);

        scenarioVotes = new HashMap<>();
        configVotes = new HashMap<>();
    }

    public boolean areVotesAvailable() {
        // Voting counts as available when either the config vote flag or the scenario vote flag is
        // set.
        return this.plugin.getConfigFile().getBoolean("VOTE-SYSTEM.VOTE-FOR-CONFIGS") || this.plugin.getConfigFile().getBoolean("VOTE-SYSTEM.VOTE-FOR-SCENARIOS");
    }

    // Scenario votes

    public void addScenarioVote(Scenario scenario, Player player) {
        if (hasScenarioVote(player)) {
            return;
        }

        scenarioVotes.put(new Vote(scenario, player.getName()), scenario);
    }

    public void removeScenarioVote(Scenario scenario, Player player) {
        if (!hasScenarioVote(player)) {
            return;
        }

        // The two-argument remove deletes the entry only if the player's vote still maps to a
        // scenario equal to the one passed, so a mismatched scenario leaves the vote in place.
        this.scenarioVotes.remove(getScenarioVoteByPlayer(player), scenario);
    }

    public int getVotesOfScenario(Scenario scenario) {
        // Counts by case-insensitive name match, so distinct Scenario objects with the same name
        // count together.
        return scenarioVotes.keySet().stream().filter(vote -> vote.getScenario().getName().equalsIgnoreCase(scenario.getName())).collect(Collectors.toList()).size();
    }

    public boolean hasScenarioVote(Player player) {
        return scenarioVotes.keySet().stream().filter(vote -> vote.getCastedBy().equalsIgnoreCase(player.getName())).collect(Collectors.toList()).size() > 0;
    }

    public Vote getScenarioVoteByPlayer(Player player) {
        return scenarioVotes.keySet().stream().filter(vote -> vote.getCastedBy().equalsIgnoreCase(player.getName())).findFirst().orElse(null);
    }

    public List<Scenario> getMostVotedScenarios(int amount) {
        // The values hold one entry per vote, sorted ascending by vote count and then reversed to
        // put the most voted first. For votes A, A, B the sort gives B, A, A, the reverse gives A,
        // A, B, and with amount 2 the result is A, B.
        List<Scenario> scenarios = scenarioVotes.values().stream().filter(scenario -> getVotesOfScenario(scenario) > 0).sorted(SCENARIOS_COMPARATOR).collect(Collectors.toList());
        Collections.reverse(scenarios);

        List<Scenario> mostVotedScenarios = new ArrayList<>();

        // The list holds one entry per vote, so skip repeats until enough distinct scenarios are collected
        for (int i = 0; i < scenarios.size() && mostVotedScenarios.size() < amount; i++) {
            if (!mostVotedScenarios.contains(scenarios.get(i))) {
                mostVotedScenarios.add(scenarios.get(i));
            }
        }

        return mostVotedScenarios;
    }

    // Configs votes

    public void addConfigVote(Config config, Player player) {
        if (hasConfigVote(player)) {
            return;
        }

        // Keyed by a fresh Vote, so the entry is reachable only through a key scan such as
        // getConfigVoteByPlayer.
        configVotes.put(new Vote(config, player.getName()), config);
    }

    public void removeConfigVote(Config config, Player player) {
        if (!hasConfigVote(player)) {
            return;
        }

        // Same conditional removal as for scenarios: nothing happens unless the vote maps to an
        // equal config.
        this.configVotes.remove(getConfigVoteByPlayer(player), config);
    }

    public int getVotesOfConfig(Config config) {
        return configVotes.keySet().stream().filter(vote -> vote.getConfig().getName().equalsIgnoreCase(config.getName())).collect(Collectors.toList()).size();
    }

    public boolean hasConfigVote(Player player) {
        return configVotes.keySet().stream().filter(vote -> vote.getCastedBy().equalsIgnoreCase(player.getName())).collect(Collectors.toList()).size() > 0;
    }

    public Vote getConfigVoteByPlayer(Player player) {
        return configVotes.keySet().stream().filter(vote -> vote.getCastedBy().equalsIgnoreCase(player.getName())).findFirst().orElse(null);
    }

    public List<Config> getMostVotedConfigs(int amount) {
        // Ranked like scenarios. On equal counts the stable sort keeps map order and the reverse
        // flips it, so tie order follows HashMap iteration.
        List<Config> configs = configVotes.values().stream().filter(config -> getVotesOfConfig(config) > 0).sorted(CONFIGS_COMPARATOR).collect(Collectors.toList());
        Collections.reverse(configs);

        List<Config> mostVotedConfigs = new ArrayList<>();

        // The list holds one entry per vote, so skip repeats until enough distinct configs are collected
        for (int i = 0; i < configs.size() && mostVotedConfigs.size() < amount; i++) {
            if (!mostVotedConfigs.contains(configs.get(i))) {
                mostVotedConfigs.add(configs.get(i));
            }
        }

        return mostVotedConfigs;
    }

    /**
     * These initializers run before the constructor body fills the maps, which works because the
     * method references only read the maps when a comparison is made.
     */
    private Comparator<Scenario> SCENARIOS_COMPARATOR = Comparator.comparingInt(this::getVotesOfScenario);
    private Comparator<Config> CONFIGS_COMPARATOR = Comparator.comparingInt(this::getVotesOfConfig);

    public Map<Vote, Scenario> getScenarioVotes() {
        return this.scenarioVotes;
    }

    public Map<Vote, Config> getConfigVotes() {
        return this.configVotes;
    }

    public Comparator<Scenario> getSCENARIOS_COMPARATOR() {
        return this.SCENARIOS_COMPARATOR;
    }

    public Comparator<Config> getCONFIGS_COMPARATOR() {
        return this.CONFIGS_COMPARATOR;
    }

    public void setScenarioVotes(Map<Vote, Scenario> scenarioVotes) {
        this.scenarioVotes = scenarioVotes;
    }

    public void setConfigVotes(Map<Vote, Config> configVotes) {
        this.configVotes = configVotes;
    }

    /**
     * Replacing a comparator changes how the getMostVoted methods order their results.
     */
    public void setSCENARIOS_COMPARATOR(Comparator<Scenario> SCENARIOS_COMPARATOR) {
        this.SCENARIOS_COMPARATOR = SCENARIOS_COMPARATOR;
    }

    public void setCONFIGS_COMPARATOR(Comparator<Config> CONFIGS_COMPARATOR) {
        this.CONFIGS_COMPARATOR = CONFIGS_COMPARATOR;
    }
}
