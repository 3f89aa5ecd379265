/*
 * Custom Bukkit event that carries a player name and a chest to its listeners; both are set once
 * in the constructor and only read afterwards.
 */
package net.obverel.plugin.events;

import org.bukkit.block.Chest;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TimeBombEvent extends Event {

    private static HandlerList handlers = new HandlerList();

    private String playerName;
    private Chest chest;

    public HandlerList getHandlers() {
        return handlers;
    }

    public TimeBombEvent(String name, Chest chest) {
        this.playerName = name;
        this.chest = chest;
    }

    /**
     * Bukkit calls this static method to register listeners, so it returns the same shared list
     * that getHandlers returns.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    public String getPlayerName() {
        return playerName;
    }

    public Chest getChest() {
        return chest;
    }
}
