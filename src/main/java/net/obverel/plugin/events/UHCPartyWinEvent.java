/*
 * Bukkit event announcing the list of winners when a party wins.
 */
package net.obverel.plugin.events;

import java.util.List;

import lombok.Getter;
import net.obverel.plugin.player.stats.Winner;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

@Getter
public class UHCPartyWinEvent extends Event {

    private static HandlerList handlers = new HandlerList();

    private List<Winner> winners;

    public UHCPartyWinEvent(List<Winner> winners) {
        // The async flag is set when the event is built off the main thread, matching Bukkit's
        // rule that async events come from other threads.
        super(!Bukkit.isPrimaryThread());
        this.winners = winners;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
