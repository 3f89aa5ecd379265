// Stand-in for the HologramAPI plug-in: each hologram is an invisible named marker armour stand.
// It may be called off the main thread, so the stands are handled in tasks on it.
package de.inventivegames.hologram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class HologramAPI extends JavaPlugin implements Listener {

    private static final Set<StandHologram> holograms = ConcurrentHashMap.newKeySet();
    private static HologramAPI instance;

    @Override
    public void onEnable() {
        instance = this;
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        holograms.forEach(StandHologram::remove);
        holograms.clear();
    }

    public static Hologram createHologram(Location location, String text) {
        StandHologram hologram = new StandHologram(location, text);
        holograms.add(hologram);
        return hologram;
    }

    public static boolean removeHologram(Hologram hologram) {
        ((StandHologram) hologram).despawn();
        return holograms.remove(hologram);
    }

    public static Collection<Hologram> getHolograms() {
        return new ArrayList<Hologram>(holograms);
    }

    static void sync(Runnable task) {
        if (Bukkit.isPrimaryThread()) {
            task.run();
        } else {
            Bukkit.getScheduler().runTask(instance, task);
        }
    }

    /**
     * Keeps any chunk holding one of these stands loaded by cancelling its unload, so the stand
     * stays reachable for move and despawn; the first match ends the scan.
     */
    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent event) {
        for (Entity entity : event.getChunk().getEntities()) {
            for (StandHologram hologram : holograms) {
                if (hologram.isStand(entity)) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }
}
