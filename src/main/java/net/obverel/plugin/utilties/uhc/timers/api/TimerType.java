/*
 * Kinds of timer a Timer can carry, which are START and REBOOT.
 */
package net.obverel.plugin.utilties.uhc.timers.api;

public enum TimerType {

    START, REBOOT

}
