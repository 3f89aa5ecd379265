/*
 * The kinds of value a Config holds; ConfigMenu toggles BOOLEAN ones and asks for a number for the
 * rest.
 */
package net.obverel.plugin.configuration;

public enum ConfigType {

    BOOLEAN, INTEGER;
}
