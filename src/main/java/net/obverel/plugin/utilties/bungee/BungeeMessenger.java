/*
 * Sends a chat message to a target across a BungeeCord network by writing a "Message" subchannel
 * request on the "BungeeCord" plugin channel. Plugin messages travel over a player connection, so
 * the first online player carries it, and nothing is sent when the server is empty.
 */
package net.obverel.plugin.utilties.bungee;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.obverel.plugin.UHC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BungeeMessenger {

    private final UHC plugin;

    public BungeeMessenger(UHC plugin) {
        this.plugin = plugin;
    }

    public void sendMessage(String target, String message) {
        Player player = Bukkit.getOnlinePlayers().stream().findFirst().orElse(null);

        if (player == null) return;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF("Message");
            out.writeUTF(target);
            out.writeUTF(message);
        } catch (IOException e) {
            // Writes to an in-memory byte stream do not fail in practice, so any IOException is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }

        player.sendPluginMessage(plugin, "BungeeCord", bytes.toByteArray());
    }
}
