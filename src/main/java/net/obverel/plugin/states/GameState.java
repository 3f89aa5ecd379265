/*
 * Lists the phases a match moves through, from lobby to ending.
 */
package net.obverel.plugin.states;

public enum GameState
{

    LOBBY, STARTING, GAME, DEATHMATCH, ENDING;

}
