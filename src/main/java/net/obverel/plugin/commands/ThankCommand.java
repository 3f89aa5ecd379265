/*
 * Broadcasts the THANK_SEND message with the player's name to the whole server, only while the
 * game is STARTING. Each profile is limited by a cooldown read from THANK.COOLDOWN in the config.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;
import net.obverel.plugin.utilties.uhc.timers.api.Cooldown;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ThankCommand extends BaseCommand {

    @Override
    @Command(name = "thanks", aliases = "thank")
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();
        Profile profile = this.plugin.getProfileManager().getProfile(player);

        if (!plugin.getGameManager().getGameState().equals(GameState.STARTING)) {
            player.sendMessage(String.valueOf(Language.STATE_ERROR));
            return;
        }

        // A null cooldown means the player has not thanked yet and passes. Otherwise the time left
        // fills {seconds} in the refusal.
        if ((profile.getThankCooldown() != null) && (!profile.getThankCooldown().hasExpired())) {
            player.sendMessage(Language.THANK_CANT_SEND.toString().replace("{seconds}", profile.getThankCooldown().getMiliSecondsLeft()));
            return;
        }

        Bukkit.broadcastMessage(Color.translate(Language.THANK_SEND.toString().replace("{player}", player.getName())));
        // The cooldown starts only after a broadcast, so refused attempts don't extend it.
        profile.setThankCooldown(new Cooldown(UHC.getInstance().getConfigFile().getInt("THANK.COOLDOWN")));

    }
}
