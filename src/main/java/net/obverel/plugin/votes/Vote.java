/*
 * Holds one player's vote, naming the voter and the chosen scenario or config; each constructor
 * sets only one of the two, leaving the other null.
 */
package net.obverel.plugin.votes;

import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.scenarios.Scenario;

/**
 * No equals or hashCode is defined, so two votes with the same fields are still different keys in
 * a HashMap.
 */
public class Vote {

    private Scenario scenario;
    private Config config;
    private String castedBy;

    public Vote(Scenario scenario, String castedBy) {
        this.scenario = scenario;
        this.castedBy = castedBy;
    }

    public Vote(Config config, String castedBy) {
        this.castedBy = castedBy;
        this.config = config;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public Config getConfig() {
        return config;
    }

    public String getCastedBy() {
        return castedBy;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setCastedBy(String castedBy) {
        this.castedBy = castedBy;
    }

}
