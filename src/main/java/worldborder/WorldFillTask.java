package worldborder;

import net.obverel.plugin.UHC;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

public class WorldFillTask extends BukkitRunnable {

    private final CommandSender sender;
    private final World world;
    private final int minX, minZ, maxX, maxZ, chunksPerTick, chunksTotal;
    private int x, z, chunksCompleted, ticks;
    private volatile boolean valid = true;

    public WorldFillTask(CommandSender sender, World world, int[] border, int frequency) {
        this.sender = sender;
        this.world = world;
        this.minX = (border[0] >> 4) - 1;
        this.minZ = (border[1] >> 4) - 1;
        this.maxX = (border[2] >> 4) + 1;
        this.maxZ = (border[3] >> 4) + 1;
        this.x = minX;
        this.z = minZ;
        this.chunksTotal = (maxX - minX + 1) * (maxZ - minZ + 1);
        this.chunksPerTick = Math.max(1, (frequency + 19) / 20);

        Config.fillTask = this;
        runTaskTimer(UHC.getInstance(), 1L, 1L);
    }

    @Override
    public void run() {
        for (int i = 0; i < chunksPerTick; i++) {
            world.loadChunk(x, z, true);
            chunksCompleted++;

            if (++z > maxZ) {
                for (int unload = minZ; unload <= maxZ; unload++) {
                    world.unloadChunkRequest(x - 1, unload);
                }
                z = minZ;
                if (++x > maxX) {
                    finish();
                    return;
                }
            }
        }

        if (++ticks % 100 == 0) {
            report("[Fill] " + Config.coord.format(getPercentageCompleted()) + "% (" + chunksCompleted + "/" + chunksTotal + " chunks) in world " + world.getName() + ".");
        }
    }

    private void finish() {
        for (int unload = minZ; unload <= maxZ; unload++) {
            world.unloadChunkRequest(maxX, unload);
        }
        world.save();
        cancel();
        report("[Fill] World " + world.getName() + " is filled: " + chunksTotal + " chunks generated.");
    }

    private void report(String message) {
        Bukkit.getConsoleSender().sendMessage("[WorldBorder] " + message);
        if (sender != Bukkit.getConsoleSender()) sender.sendMessage(message);
    }

    @Override
    public synchronized void cancel() {
        valid = false;
        if (Config.fillTask == this) Config.fillTask = null;
        super.cancel();
    }

    public boolean valid() {
        return valid;
    }

    public double getPercentageCompleted() {
        return chunksCompleted * 100.0 / chunksTotal;
    }

    public int getChunksCompleted() {
        return chunksCompleted;
    }

    public int getChunksTotal() {
        return chunksTotal;
    }
}
