/*
 * Base for manager classes: keeps the plugin instance passed at construction for subclasses.
 */
package net.obverel.plugin.utilties.uhc;

import net.obverel.plugin.UHC;

public class Manager {

    protected UHC plugin;

    public Manager(UHC plugin) {
        this.plugin = plugin;
    }

    public UHC getPlugin() {
        return plugin;
    }

}
