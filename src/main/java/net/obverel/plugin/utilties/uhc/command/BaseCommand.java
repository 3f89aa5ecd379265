/*
 * Base for command handlers: each subclass instance registers itself with the plugin's command
 * framework when it is created.
 */
package net.obverel.plugin.utilties.uhc.command;

import net.obverel.plugin.UHC;

public abstract class BaseCommand {

    public UHC plugin = UHC.getInstance();

    public UHC main = UHC.getInstance();

    public BaseCommand() {
        // Field initializers run before this body, so main is already set here, and
        // UHC.getInstance() must be ready before any command is built.
        main.getFramework().registerCommands(this);
    }

    public abstract void onCommand(CommandArgs command);
}
