/*
 * Sends a colour-translated line of text to one player's action bar by writing a chat packet
 * straight to that player's connection.
 */
package net.obverel.plugin.managers.game;

import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ActionBarManager extends Manager {

    public ActionBarManager(UHC plugin) {
        super(plugin);
    }

    /**
     * Chat position 2 is the action-bar slot; the cast to CraftPlayer needs the running server's
     * own player class.
     */
    public void sendActionBar(Player player, String message) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutChat(new ChatComponentText(Color.translate(message)), (byte) 2));
    }
}
