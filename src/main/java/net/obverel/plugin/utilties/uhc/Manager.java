package net.obverel.plugin.utilties.uhc;

import java.beans.ConstructorProperties;

import net.obverel.plugin.UHC;

public class Manager {

    protected UHC plugin;

    @ConstructorProperties({"plugin"})
    public Manager(UHC plugin) {
        this.plugin = plugin;
    }

    public UHC getPlugin() {
        return plugin;
    }

}
