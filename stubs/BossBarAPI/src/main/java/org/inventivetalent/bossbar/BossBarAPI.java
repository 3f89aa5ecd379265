// Stand-in for the BossBarAPI plug-in: on a 1.8 client the boss bar is the one of a wither in view, so each player
// gets one bar, a wither that only that player's client knows of (see BossBar).
package org.inventivetalent.bossbar;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class BossBarAPI extends JavaPlugin implements Listener {

    private static final Map<UUID, BossBar> bars = new ConcurrentHashMap<>();

    public enum Color {
        GREEN
    }

    public enum Style {
        NOTCHED_6
    }

    public enum Property {
    }

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getScheduler().runTaskTimer(this, () -> bars.values().forEach(BossBar::follow), 10L, 10L);
    }

    @Override
    public void onDisable() {
        bars.values().forEach(BossBar::remove);
        bars.clear();
    }

    /**
     * Timeout is ignored and the bar stays; BossBarAPI removes it once timeout runs out.
     */
    public static BossBar addBar(Player player, BaseComponent message, Color color, Style style, float progress, int timeout, long interval, Property... properties) {
        BossBar bar = bars.computeIfAbsent(player.getUniqueId(), id -> new BossBar(player));
        bar.show(message.toLegacyText(), progress);
        return bar;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        bars.remove(event.getPlayer().getUniqueId());
    }
}
