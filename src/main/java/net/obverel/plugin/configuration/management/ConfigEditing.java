package net.obverel.plugin.configuration.management;

import java.beans.ConstructorProperties;

public class ConfigEditing {

    private int index;

    @ConstructorProperties({"index"})
    public ConfigEditing(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
