/*
 * Holds one integer index, set at construction and only read afterwards.
 */
package net.obverel.plugin.configuration.management;

public class ConfigEditing {

    private int index;

    public ConfigEditing(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
