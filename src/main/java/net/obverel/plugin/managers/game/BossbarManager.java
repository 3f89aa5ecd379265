/*
 * Shows a player a green boss bar with six notches and full progress, carrying the given message
 * after its color codes are translated.
 */
package net.obverel.plugin.managers.game;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.Manager;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.inventivetalent.bossbar.BossBarAPI;

public class BossbarManager extends Manager {

    public BossbarManager(UHC plugin) {
        super(plugin);
    }

    /**
     * Each call goes through BossBarAPI.addBar, with timeout and poll delay both 0 and no extra
     * properties.
     */
    public void update(Player player, String message) {
        BossBarAPI.addBar(
                player, // Receiver
                new TextComponent(Color.translate(message)), // Displayed message
                BossBarAPI.Color.GREEN, // Color
                BossBarAPI.Style.NOTCHED_6, // Style
                1.0F, // Progress
                0, // Timeout
                0, // pollDelay
                new BossBarAPI.Property[0]); // No extra properties
    }
}
