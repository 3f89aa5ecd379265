/*
 * A cancellable Bukkit event carrying the player, the scenario and whether it is being enabled or
 * disabled, so listeners can veto the toggle.
 */
package net.obverel.plugin.events;

import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.scenarios.Scenario;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

@Getter
public class ScenarioToggleEvent extends Event implements Cancellable {

    /**
     * Bukkit requires this shared HandlerList and the static getHandlerList for handlers to be
     * registered for this event.
     */
    private static HandlerList handlers = new HandlerList();

    private Player player;
    private Scenario scenario;
    private boolean toEnable;
    @Setter
    private boolean cancelled;

    public ScenarioToggleEvent(Player player, Scenario scenario, boolean toEnable) {
        this.player = player;
        this.scenario = scenario;
        this.toEnable = toEnable;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
