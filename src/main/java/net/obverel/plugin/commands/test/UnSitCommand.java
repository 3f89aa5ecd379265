/*
 * Undoes SitCommand: it calls SitUtil.unsitPlayer only when the player's name is a key in
 * SitUtil.datas, and otherwise replies that they are not sitting.
 */
package net.obverel.plugin.commands.test;

import net.obverel.plugin.reflection.sit.SitUtil;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class UnSitCommand extends BaseCommand {


    @Override
    @Command(name = "unsit", permission = "uhc.unsit", developerOnly = true)
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();

        if (SitUtil.datas.containsKey(player.getName())) {
            SitUtil.unsitPlayer(player);
        } else {
            player.sendMessage(Color.translate("&eYou are not sitting."));
        }
    }
}
