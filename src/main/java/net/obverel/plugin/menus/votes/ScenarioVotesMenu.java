/*
 * Declares a class with no fields or methods in the votes menu package.
 */
package net.obverel.plugin.menus.votes;

public class ScenarioVotesMenu {
}
