package net.obverel.plugin.utilties.uhc.timers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.uhc.Manager;
import net.obverel.plugin.utilties.uhc.timers.api.Timer;
import net.obverel.plugin.utilties.uhc.timers.api.TimerType;

import org.bukkit.Bukkit;

public class TimerManager extends Manager {

    private final List<Timer> timers = new CopyOnWriteArrayList<>();
    private final Map<Timer, Integer> lastSeconds = new ConcurrentHashMap<>();

    public TimerManager(UHC plugin) {
        super(plugin);
        Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 5L, 5L);
    }

    public void addTimer(Timer timer) {
        timers.add(timer);
        timer.onStart();
    }

    public Timer getTimer(TimerType type) {
        return timers.stream().filter(timer -> timer.getType() == type).findFirst().orElse(null);
    }

    public void removeTimer(Timer timer) {
        lastSeconds.remove(timer);
        if (timers.remove(timer)) {
            timer.onCancel();
        }
    }

    private void tick() {
        for (Timer timer : timers) {
            if (timer.isPaused() || timer.isCompleted()) continue;

            int secondsLeft = timer.getSecondsLeft();
            Integer last = lastSeconds.put(timer, secondsLeft);

            if (last == null || last != secondsLeft) {
                timer.tick();
                if (timer.secondsCheck().contains(secondsLeft)) {
                    timer.seconds();
                }
            }
            if (timer.isComplete()) {
                timer.onComplete();
            }
        }
    }
}
