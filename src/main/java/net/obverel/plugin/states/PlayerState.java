/*
 * Enumerates the per-player states that profiles are grouped and filtered by.
 */
package net.obverel.plugin.states;

public enum PlayerState {

    LOBBY, PRACTICE, SCATTERING, SCATTERED, GAME, WINNER, SPECTATING, ALL

}
