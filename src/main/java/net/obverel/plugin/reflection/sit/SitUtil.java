/*
 * Shows a player a seated pose by sending only that player's client an invisible, gravity-free
 * armor stand spawned just below them and attaching the player to it; the stand exists only in
 * packets, not in the server world. The static map from player name to stand entity id links
 * sitPlayer to unsitPlayer, which needs that id to detach and destroy the stand.
 */
package net.obverel.plugin.reflection.sit;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_8_R3.EntityArmorStand;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutAttachEntity;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutSpawnEntityLiving;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class SitUtil {

    /**
     * Distance below the player's location at which the seat stand is spawned.
     */
    private static final double SEAT_OFFSET = 1.13125D;

    /**
     * Holds at most one seat id per player name, because sitPlayer removes any earlier entry
     * before storing the new one.
     */
    public static Map<String, Integer> datas = new HashMap<>();

    public static void sitPlayer(Player player) {
        EntityPlayer handle = ((CraftPlayer) player).getHandle();
        // Sitting again first destroys the previous seat on the client so stands do not pile up.
        Integer old = datas.remove(player.getName());
        if (old != null) {
            handle.playerConnection.sendPacket(new PacketPlayOutEntityDestroy(old));
        }
        Location location = player.getLocation();
        EntityArmorStand seat = new EntityArmorStand(handle.world, location.getX(), location.getY() - SEAT_OFFSET, location.getZ());
        seat.setInvisible(true);
        seat.setGravity(false);
        handle.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(seat));
        handle.playerConnection.sendPacket(new PacketPlayOutAttachEntity(0, handle, seat));
        datas.put(player.getName(), seat.getId());
    }

    public static void unsitPlayer(Player player) {
        Integer seat = datas.remove(player.getName());
        // A player with no stored seat is ignored, so calling this twice does nothing the second
        // time.
        if (seat == null) return;
        EntityPlayer handle = ((CraftPlayer) player).getHandle();
        handle.playerConnection.sendPacket(new PacketPlayOutAttachEntity(0, handle, null));
        handle.playerConnection.sendPacket(new PacketPlayOutEntityDestroy(seat));
        player.teleport(player.getLocation());
    }
}
