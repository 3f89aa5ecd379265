/*
 * Counts down to the automatic game start. Whenever tick() reaches a configured announce interval,
 * it sends a templated start notice, either network-wide or through the first online player, and
 * optionally to Discord; seconds() broadcasts the time left locally. On completion it clears
 * levels and, if anyone is in the lobby state, starts the scatter on the main thread and cancels
 * itself 5 ticks later. Cancelling resets every online player's level and experience.
 */
package net.obverel.plugin.utilties.uhc.timers.timers;

import java.util.Arrays;
import java.util.List;

import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.timers.api.Timer;
import net.obverel.plugin.utilties.uhc.timers.api.TimerType;

import org.bukkit.Bukkit;

public class StartTimer extends Timer {

    public StartTimer(TimerType type, Long endTime) {
        super(type, endTime);
    }

    @Override
    public void tick() {
        // Intervals are in minutes and match only when interval * 60 equals the seconds left
        // exactly, so interval 5 fires at 300 seconds; a repeated interval sends the notice twice.
        this.plugin.getGameManager().getBungeeAutoAnnounceIntervals().forEach(interval -> {
            if (interval * 60 == getSecondsLeft()) {
                String message = "";
                // Exactly 60 seconds left (interval 1) is not above 60, so it takes the SECONDS
                // template with {seconds} set to 60 rather than the MINUTES one.
                if (getSecondsLeft() > 60) {
                    message = this.plugin.getConfigFile().getString("ANNOUNCE-MESSAGE.WITH-AUTO-START.MINUTES");

                    Replacement replacement = new Replacement(message);
                    replacement.add("{serverName}", Bukkit.getServerName());
                    replacement.add("{displayName}", "&bAuto Start");
                    replacement.add("{gameType}", this.plugin.getGameManager().getGameType());
                    replacement.add("{minutes}", getSecondsLeft() / 60);
                    replacement.add("{scenarios}", StringUtils.stringFromList(this.plugin.getScenariosManager().getEnabledScenariosNames()));
                    message = replacement.toString();
                } else {
                    message = this.plugin.getConfigFile().getString("ANNOUNCE-MESSAGE.WITH-AUTO-START.SECONDS");

                    Replacement replacement = new Replacement(message);
                    replacement.add("{serverName}", Bukkit.getServerName());
                    replacement.add("{displayName}", "&bAuto Start");
                    replacement.add("{gameType}", this.plugin.getGameManager().getGameType());
                    replacement.add("{seconds}", getSecondsLeft());
                    replacement.add("{scenarios}", StringUtils.stringFromList(this.plugin.getScenariosManager().getEnabledScenariosNames()));
                    message = replacement.toString();
                }

                // With the addon flag off, the message goes through the Bungee API to "ALL". With
                // it on, the message is sent via the first online player, and nothing is sent when
                // no one is online.
                if (!this.plugin.getConfigFile().getBoolean("USING-BUNGEE-ANNOUNCE-CHANNELS-ADDON")) {
                    this.plugin.getBungeeAPI().sendMessage("ALL", Color.translate(message));
                } else if (Utilties.getOnlinePlayers().size() > 0) {
                    Utilties.sendGlobalMessage(Utilties.getOnlinePlayers().get(0), Color.translate(message));
                }

                if (this.plugin.getConfigFile().getBoolean("BUNGEE-AUTO-ANNOUNCE.ANNOUNCE-TO-DISCORD-TOO")) {
                    this.plugin.getDiscordManager().announceStarting(getRemaining());
                }
            }
        });
    }

    @Override
    public void seconds() {
        Replacement replacement = new Replacement(Language.AUTO_START_FORMAT.toString());
        // Same format as the reboot countdown: 300 seconds reads "5 minutes", 60 reads "60
        // seconds" and 1 reads "1 second".
        replacement.add("{format}", (getSecondsLeft() > 60 ? getSecondsLeft() / 60 : getSecondsLeft()) + " " + (getSecondsLeft() > 60 ? "minutes" : getSecondsLeft() > 1 ? "seconds" : "second"));
        Utilties.broadcastMessage(replacement.toString());
    }

    @Override
    public List<Integer> secondsCheck() {
        return Arrays.asList(1800, 1200, 900, 600, 300, 240, 180, 120, 60, 30, 20, 10, 5, 4, 3, 2, 1);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {
        setCompleted(true);

        Utilties.getOnlinePlayers().forEach(player -> player.setLevel(0));

        // With nobody in the lobby state the method returns before scattering and before cancel(),
        // so the timer is only marked completed.
        if (this.plugin.getProfileManager().getPlayersInState(PlayerState.LOBBY).size() == 0) {
            Utilties.broadcastMessage(Color.translate(this.plugin.getGameManager().getGamePrefix() + "&eThere is no players to start the game."));
            return;
        }

        Bukkit.getScheduler().runTask(this.plugin, this.plugin.getScatterManager()::startScatter);
        // cancel() is delayed 5 ticks after startScatter is queued on the main thread.
        Bukkit.getScheduler().runTaskLater(this.plugin, this::cancel, 5L);
    }

    @Override
    public void onCancel() {
        Utilties.getOnlinePlayers().forEach(player -> {
            player.setLevel(0);
            player.setExp(0);
            player.setTotalExperience(0);
        });
    }
}
