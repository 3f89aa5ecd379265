/*
 * Bukkit event announcing a single winner of the game.
 */
package net.obverel.plugin.events;

import lombok.Getter;
import net.obverel.plugin.player.stats.Winner;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

@Getter
public class UHCWinEvent extends Event {

    private static HandlerList handlers = new HandlerList();

    private Winner winner;

    public UHCWinEvent(Winner winner) {
        // Marked async when built off the main thread, as Bukkit requires for events fired from
        // other threads.
        super(!Bukkit.isPrimaryThread());
        this.winner = winner;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
