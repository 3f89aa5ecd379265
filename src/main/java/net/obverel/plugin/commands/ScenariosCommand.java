/*
 * Shows the game's scenarios. With no arguments it prints the config info in chat or opens the
 * enabled-scenarios menu, depending on USE-SCENARIOS-INFO-IN-CHAT. Editors can open the scenario
 * editor with the admin argument.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.UHC;
import net.obverel.plugin.menus.lobby.EditScenariosMenu;
import net.obverel.plugin.menus.lobby.EnabledScenariosMenu;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class ScenariosCommand extends BaseCommand {

    /**
     * Both plugin and this.plugin in this class resolve to this field, which holds
     * UHC.getInstance().
     */
    private UHC plugin = UHC.getInstance();

    @Override
    @Command(name = "scenario", aliases = { "scenarios", "uhcscenarios" })
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();

        if (args.length == 0) {
            if (plugin.getConfigFile().getBoolean("USE-SCENARIOS-INFO-IN-CHAT")) {
                this.plugin.getGameManager().sendConfigInfo(player);
            } else {
                // The menu opens only when at least one scenario is enabled; otherwise the player
                // gets a prefixed notice.
                if (this.plugin.getScenariosManager().getEnabledScenarios().size() <= 0) {
                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cThere is no active scenarios at the moment."));
                    return;
                }
                new EnabledScenariosMenu().openMenu(player);
            }
        } else if (player.hasPermission("uhc.edit.config") || player.hasPermission("uhc.edit.scenarios")) {
            // Any argument other than admin, or any argument from a player without either edit
            // permission, makes the player run the command again by its label.
            if (args[0].equalsIgnoreCase("admin"))
                new EditScenariosMenu().openMenu(player);
            else
                player.performCommand(command.getLabel());
        } else
            player.performCommand(command.getLabel());
    }
}
