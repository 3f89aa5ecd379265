/*
 * Counts down to a server restart. seconds() broadcasts the time left in minutes or seconds.
 * onComplete() kicks everyone, saves every loaded profile, cancels the timer and runs the game's
 * restart command from the console.
 */
package net.obverel.plugin.utilties.uhc.timers.timers;

import java.util.Arrays;
import java.util.List;

import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.timers.api.Timer;
import net.obverel.plugin.utilties.uhc.timers.api.TimerType;

import org.bukkit.Bukkit;

public class RebootTimer extends Timer {

    public RebootTimer(TimerType type, Long endTime) {
        super(type, endTime);
    }

    @Override
    public void tick() {
    }

    @Override
    public void seconds() {
        Replacement replacement = new Replacement(Language.REBOOT_FORMAT.toString());
        // Above 60 seconds the count is shown in whole minutes by integer division, so 300 gives
        // "5 minutes" and 90 gives "1 minutes"; 60 gives "60 seconds" and 1 gives "1 second".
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

        Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
            // The kicks go through runTask because this lambda runs on an async scheduler thread,
            // while the profile saves below stay on that async thread.
            Bukkit.getScheduler().runTask(this.plugin, () -> Utilties.getOnlinePlayers().forEach(player -> Utilties.kickPlayer(player, this.plugin.getConfigFile().getString("KICKMESSAGE.NORMAL"))));
            this.plugin.getProfileManager().getProfiles().values().forEach(profile -> profile.getData().save());

            cancel();

            // The restart command is dispatched as the console sender, 5 ticks after it is
            // scheduled.
            Bukkit.getScheduler().runTaskLater(this.plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), this.plugin.getGameManager().getRestartCommand()), 5L);
        });
    }

    @Override
    public void onCancel() {

    }
}
