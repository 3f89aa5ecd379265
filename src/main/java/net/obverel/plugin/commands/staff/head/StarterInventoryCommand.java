/*
 * Opens the starter inventory that the game manager holds so the sender can edit it. No arguments
 * or game state are checked.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class StarterInventoryCommand extends BaseCommand {

    @Override
    @Command(name = "starterinventory", permission = "uhc.starterinventory", allowHost = true)
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();

        player.openInventory(this.plugin.getGameManager().getStarterEditableInventory());
    }

}
