// Stand-in for BossBarAPI's BossBar: one player's bar, an invisible wither named with the text that exists only on
// that player's client (sent by packet), kept in front of the player and sent again after a world change or a long jump.
package org.inventivetalent.bossbar;

import net.minecraft.server.v1_8_R3.EntityWither;
import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityTeleport;
import net.minecraft.server.v1_8_R3.PacketPlayOutSpawnEntityLiving;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Unlike BossBarAPI's BossBar, whose public methods change a bar's message, progress and players,
 * this one serves a single player and has no public methods, so a new text or progress reaches it
 * only through another BossBarAPI.addBar call.
 */
public class BossBar {

    private static final double DISTANCE = 24;

    private final Player player;
    private EntityWither wither;
    private World world;
    private Location sent;

    BossBar(Player player) {
        this.player = player;
    }

    synchronized void show(String text, float progress) {
        boolean fresh = wither == null;
        if (fresh) {
            wither = new EntityWither(((CraftWorld) player.getWorld()).getHandle());
            wither.setInvisible(true);
        }
        wither.setCustomName(text);
        wither.setHealth(Math.max(progress, 0.01F) * wither.getMaxHealth());
        if (fresh) {
            spawn();
        } else {
            send(new PacketPlayOutEntityMetadata(wither.getId(), wither.getDataWatcher(), true));
        }
    }

    synchronized void follow() {
        if (wither == null || !player.isOnline()) return;
        Location target = target();
        if (player.getWorld() != world || target.distanceSquared(sent) > DISTANCE * DISTANCE * 4) {
            spawn();
            return;
        }
        move(target);
        send(new PacketPlayOutEntityTeleport(wither));
    }

    synchronized void remove() {
        if (wither != null) send(new PacketPlayOutEntityDestroy(wither.getId()));
    }

    private void spawn() {
        send(new PacketPlayOutEntityDestroy(wither.getId()));
        move(target());
        world = player.getWorld();
        send(new PacketPlayOutSpawnEntityLiving(wither));
    }

    private Location target() {
        Location eye = player.getEyeLocation();
        return eye.add(eye.getDirection().multiply(DISTANCE));
    }

    private void move(Location target) {
        sent = target;
        wither.setLocation(target.getX(), target.getY(), target.getZ(), 0, 0);
    }

    private void send(Packet<?> packet) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
}
