/*
 * Abstract countdown measured in wall-clock milliseconds from System.currentTimeMillis(). The end
 * time is kept as an absolute timestamp, so the remaining and elapsed values are computed on
 * demand rather than counted down. Subclasses supply the tick, seconds, start, complete and cancel
 * callbacks and the list of seconds to check. cancel removes the timer from the plugin's timer
 * manager.
 */
package net.obverel.plugin.utilties.uhc.timers.api;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.obverel.plugin.UHC;

public abstract class Timer {

    private TimerType type;
    /**
     * Holds an absolute time in milliseconds, not a duration.
     */
    private Long endTime;

    public UHC plugin = UHC.getInstance();

    /**
     * Set during field initialization, before the constructor body runs, so the constructor can
     * add the duration to it.
     */
    private Long startTime = System.currentTimeMillis();
    private boolean paused = false;
    private boolean completed = false;

    public Timer(TimerType type, Long endTime) {
        this.type = type;
        // A duration of 60000 ms that starts at time T ends at T + 60000.
        this.endTime = this.startTime + endTime;
    }

    /**
     * Resets only the start; the end time set by the constructor stays the same.
     */
    public void start() {
        this.startTime = System.currentTimeMillis();
    }

    public void start(Long startTime){
        this.startTime = startTime;
    }

    /**
     * endTime here is taken as an absolute timestamp, unlike the duration that the constructor
     * takes.
     */
    public void start(Long startTime, Long endTime){
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean isComplete() {
        // This is true once the end time is reached and the completed flag is still false.
        return this.endTime - System.currentTimeMillis() <= 0L && !this.completed;
    }

    public void cancel() {
        plugin.getTimerManager().removeTimer(this);
    }

    public long getSeconds(long time) {
        return TimeUnit.MILLISECONDS.toSeconds(time);
    }

    public long getMinutes(long time) {
        return TimeUnit.MILLISECONDS.toMinutes(time);
    }

    public long getHours(long time) {
        return TimeUnit.MILLISECONDS.toHours(time);
    }

    public int getSecondsLeft() {
        // Remaining milliseconds become whole seconds by integer division: 4500 gives 4, and
        // values after the end are negative.
        return (int) this.getRemaining() / 1000;
    }

    public long getRemaining() {
        return this.endTime - System.currentTimeMillis();
    }

    public long getElapsed() {
        return System.currentTimeMillis() - this.startTime;
    }

    public abstract void tick();

    public abstract List<Integer> secondsCheck();

    public abstract void seconds();

    public abstract void onStart();

    public abstract void onComplete();

    public abstract void onCancel();

    public TimerType getType() {
        return this.type;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public UHC getPlugin() {
        return this.plugin;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public void setType(TimerType type) {
        this.type = type;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setPlugin(UHC plugin) {
        this.plugin = plugin;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
