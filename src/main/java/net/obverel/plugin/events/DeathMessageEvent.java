/*
 * Custom Bukkit event that hands a PlayerDeathEvent to its listeners; the static handler list is
 * shared by every instance.
 */
package net.obverel.plugin.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Wraps a player death event for death message handling.
 */
public class DeathMessageEvent extends Event {

    private static HandlerList handlers = new HandlerList();

    private PlayerDeathEvent deathEvent;

    public HandlerList getHandlers() {
        return handlers;
    }

    public DeathMessageEvent(PlayerDeathEvent event) {
        this.deathEvent = event;
    }


    /**
     * Bukkit calls this static method to register listeners, so it must return the same shared
     * list as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    public PlayerDeathEvent getDeathEvent() {
        return deathEvent;
    }
}
