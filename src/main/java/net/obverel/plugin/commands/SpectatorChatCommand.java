/*
 * Toggles the spectator chat flag in a player's profile; the command needs
 * uhc.spectatorchat.command and allows the host.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class SpectatorChatCommand extends BaseCommand {

    @Override
    @Command(name = "spectatorchat", aliases = { "spc", "specchat" }, permission = "uhc.spectatorchat.command", allowHost = true)
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);
        // The message is chosen from the old value before it is flipped, so a player with
        // spectator chat on is told it is now disabled.
        if (profile.isSpectatorChat()) {
            player.sendMessage(Language.SPECTATOR_CHAT_DISABLED.toString());
        } else player.sendMessage(Language.SPECTATOR_CHAT_ENABLED.toString());
        profile.setSpectatorChat(!profile.isSpectatorChat());
    }
}
