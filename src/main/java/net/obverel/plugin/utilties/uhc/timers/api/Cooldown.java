package net.obverel.plugin.utilties.uhc.timers.api;

public class Cooldown {

    private final long end;

    public Cooldown(int seconds) {
        this.end = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean hasExpired() {
        return System.currentTimeMillis() >= end;
    }

    public String getMiliSecondsLeft() {
        long left = Math.max(end - System.currentTimeMillis(), 0L);
        return String.valueOf(Math.round(left / 100.0D) / 10.0D);
    }
}
