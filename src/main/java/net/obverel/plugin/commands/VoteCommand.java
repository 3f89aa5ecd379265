/*
 * Opens the voting menu for a player in the LOBBY player state, as the command annotation
 * requires, as long as VOTE-SYSTEM.ENABLED is true in the config. Otherwise the player gets a
 * prefixed notice that voting is disabled.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;
import net.obverel.plugin.votes.gui.VotesMenu;

import org.bukkit.entity.Player;

public class VoteCommand extends BaseCommand {

    @Command(name = "vote", getRequiredState = PlayerState.LOBBY)
    @Override
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();

        if (!plugin.getConfigFile().getBoolean("VOTE-SYSTEM.ENABLED")) {
            player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eVote System is currently disabled."));
            return;
        }
        new VotesMenu().openMenu(player);

    }


}
