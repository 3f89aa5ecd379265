/*
 * Opens the map regeneration menu for the sender and does no other work itself.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.menus.lobby.RegenerateMapMenu;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class RegenerateMapCommand extends BaseCommand {

    @Override
    @Command(name = "regeneratemap", permission = "uhc.regeneratemap", aliases = {"genmap", "regmap", "newmap"})
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();

        // A new menu object is built on each call, so state kept on the object is not shared
        // between uses.
        new RegenerateMapMenu().openMenu(player);
    }

}
