/*
 * Reruns the tweet manager's setup and then opens the tweets menu for the sender.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.managers.twitter.menu.TweetsMenu;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class TweetCommand extends BaseCommand {

    @Override
    @Command(name = "tweet", permission = "uhc.tweet", aliases = {"uhctweet"})
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();

        // setupTweets runs before the menu opens, so the menu is built after the tweets are
        // reloaded, with no need for /uhc reload.
        plugin.getTweetManager().setupTweets();

        new TweetsMenu().openMenu(player);
    }
}
