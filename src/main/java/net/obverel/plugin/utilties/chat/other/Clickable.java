/*
 * Builds one chat line from pieces that each carry '&' colored text and an optional hover text and
 * click-to-run command, then sends them together as a single component message through the Spigot
 * chat API. add returns the same instance so calls can be chained.
 */
package net.obverel.plugin.utilties.chat.other;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.obverel.plugin.utilties.chat.translate.Color;

import org.bukkit.entity.Player;

public class Clickable {

    private final List<BaseComponent> components = new ArrayList<>();

    public Clickable() {
    }

    public Clickable(String message, String hover, String command) {
        add(message, hover, command);
    }

    /**
     * A null hover or command leaves that event off the piece; the text is translated first, then
     * parsed from legacy codes into styled components.
     */
    public Clickable add(String message, String hover, String command) {
        TextComponent component = new TextComponent(TextComponent.fromLegacyText(Color.translate(message)));
        if (hover != null) {
            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(Color.translate(hover))));
        }
        if (command != null) {
            component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        }
        components.add(component);
        return this;
    }

    public void sendToPlayer(Player player) {
        // All pieces arrive as one chat message, in the order they were added.
        player.spigot().sendMessage(components.toArray(new BaseComponent[0]));
    }
}
