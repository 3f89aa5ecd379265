/*
 * Gives one golden head from the game manager to each online player and notifies each of them,
 * after first confirming the action to the sender.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class GoldenHeadAllCommand extends BaseCommand {

    @Override
    @Command(name = "goldenheadall", permission = "uhc.goldenheadall")
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();

        // Two or more arguments are rejected. Zero or one argument both proceed, and a single
        // argument is ignored.
        if (args.length > 1) {
            player.sendMessage(Color.translate("&cCorrect usage: /goldenheadall"));
            return;
        }

        player.sendMessage(Language.GOLDENHEADALL.toString());

        // Unlike giveall, there is no game-state or profile check, so every online player, the
        // sender included, receives a head.
        Utilties.getOnlinePlayers().forEach(all -> {
            // getGoldenHead is called once for each player in the loop.
            all.getInventory().addItem(plugin.getGameManager().getGoldenHead());
            all.sendMessage(Language.GOLDENHEADRECEIVE.toString());
        });
    }

}
