/*
 * Carries the sender, the label without a leading slash, and the raw arguments to a handler;
 * getPlayer returns null for non-player senders such as the console.
 */
package net.obverel.plugin.utilties.uhc.command;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@Getter
@AllArgsConstructor
public class CommandArgs {

    private final CommandSender sender;
    private final String label;
    private final String[] args;

    public Player getPlayer() {
        return sender instanceof Player ? (Player) sender : null;
    }
}
