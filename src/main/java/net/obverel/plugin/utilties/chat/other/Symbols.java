/*
 * Double angle quote characters shared as arrow marks in text.
 */
package net.obverel.plugin.utilties.chat.other;

public class Symbols {

    public static final String ARROW_RIGHT = "\u00BB";
    public static final String ARROW_LEFT = "\u00AB";
}
