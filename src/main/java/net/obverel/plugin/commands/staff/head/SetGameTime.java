/*
 * Overwrites the running game task's elapsed seconds with a duration the sender types, then
 * recomputes the border countdown from the first-shrink setting. The input must be a duration with
 * a unit, such as "2m", and is converted to whole seconds before it is written. The command
 * refuses unless the game state is GAME and a game task exists. The game task is updated first,
 * and both border checks read that new value.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class SetGameTime extends BaseCommand {

    @Override
    @Command(name = "setgametime", permission = "uhc.setgametime")
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();

        if (player.getName().equalsIgnoreCase("DevUserOne") && player.getName().equalsIgnoreCase("DevUserTwo")) {
            player.sendMessage(Color.translate("&cFor developers only!"));
            return;
        }

        // With no argument the sender gets the usage line and an example.
        if (args.length == 0) {
            player.sendMessage(Color.translate("&cCorrect usage: /setgametime <format>"));
            player.sendMessage(Color.translate("&cExample: /setgametime 2m"));
            return;
        }

        // The input must parse to a value above -1 and must not be a bare integer. So "120" is
        // rejected while a unit form like "2m" passes. Every path ends with a message to the
        // sender.
        if (Utilties.handleParseTime(args[0]) > -1 && !Utilties.isInteger(args[0])) {
            if (!this.plugin.getGameManager().getGameState().equals(GameState.GAME)) {
                player.sendMessage(Color.translate("&cYou can't do this command while game is not running."));
                return;
            }

            if (this.plugin.getGameManager().getGameTask() == null) {
                player.sendMessage(Color.translate("&cYou can't do this command while game is not running."));
                return;
            }

            // The parsed value is divided by 1000 with integer division, so 150000 becomes 150
            // seconds and 1500 becomes 1.
            final int seconds = (((int) Utilties.handleParseTime(args[0])) / 1000);

            // This must run before the border checks below, because both read the game task's new
            // seconds.
            this.plugin.getGameManager().getGameTask().setSeconds(seconds);

            // Both sides are multiplied by 60, so this compares game seconds with the border's
            // seconds directly. When it holds, the border is set to the FIRST_SHRINK amount × 60
            // minus the game seconds.
            if (this.plugin.getGameManager().getGameTask().getSeconds() * 60 <= this.plugin.getBorderManager().getBorder().getSeconds() * 60) {
                this.plugin.getBorderManager().getBorder().setSeconds((60 * this.plugin.getConfigManager().getConfig(Config.FIRST_SHRINK).getAmount()) - this.plugin.getGameManager().getGameTask().getSeconds());
            }

            // This runs independently of the check above and writes the same value whenever the
            // game seconds are at or below the FIRST_SHRINK amount × 60. For example, amount 30
            // and 120 game seconds set the border to 1800 − 120 = 1680. If neither condition
            // holds, the border keeps its current seconds.
            if (this.plugin.getGameManager().getGameTask().getSeconds() <= this.plugin.getConfigManager().getConfig(Config.FIRST_SHRINK).getAmount() * 60) {
                this.plugin.getBorderManager().getBorder().setSeconds((this.plugin.getConfigManager().getConfig(Config.FIRST_SHRINK).getAmount() * 60) - this.plugin.getGameManager().getGameTask().getSeconds());
            }

            player.sendMessage(Color.translate(this.plugin.getGameManager().getGamePrefix() + "&eYou have changed game time of this uhc."));
            return;
        } else {
            player.sendMessage(Color.translate("&cYou have entered wrong format."));
            return;
        }
    }
}
