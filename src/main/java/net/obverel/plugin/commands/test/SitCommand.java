/*
 * Seats the calling player through SitUtil, but only when their name is not already a key in
 * SitUtil.datas; otherwise it just tells them they are already sitting.
 */
package net.obverel.plugin.commands.test;

import net.obverel.plugin.reflection.sit.SitUtil;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class SitCommand extends BaseCommand {

    @Override
    @Command(name = "sit",
            permission = "uhc.sit",
            developerOnly = true)
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();

        // The player's name is the key used in SitUtil.datas, so this lookup decides whether they
        // are already seated.
        if (!SitUtil.datas.containsKey(player.getName())) {
            SitUtil.sitPlayer(player);
        } else {
            player.sendMessage(Color.translate("&eYou are already sitting."));
        }
    }
}
