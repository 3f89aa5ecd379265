/*
 * Translates '&' color codes into the server's section-sign codes, optionally putting the game
 * prefix in front first so any codes inside the prefix are translated too.
 */
package net.obverel.plugin.utilties.chat.translate;

import net.obverel.plugin.UHC;

import org.bukkit.ChatColor;

public class Color {

    public static String translate(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static String translate(String text, boolean prefix) {
        return translate(prefix ? UHC.getInstance().getGameManager().getGamePrefix() + text : text);
    }
}
