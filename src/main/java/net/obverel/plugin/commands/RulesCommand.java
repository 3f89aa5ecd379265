/*
 * Prints the configured rule list to the player, numbering each rule through the RULES.FORMAT
 * template, unless a RuleTask is currently rolling the rules through chat.
 */
package net.obverel.plugin.commands;

import java.util.List;

import net.obverel.plugin.tasks.game.RuleTask;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class RulesCommand extends BaseCommand {

    @Override
    @Command(name = "rules")
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();

        // A null INSTANCE skips this check and the rules are printed.
        if (RuleTask.INSTANCE != null) {
            if (RuleTask.INSTANCE.isRolling()) {
                player.sendMessage(Color.translate("&cRules are currently listing in chat."));
                return;
            }
        }

        List<String> rules = plugin.getConfigFile().getStringList("RULES.RULES");
        String format = plugin.getConfigFile().getString("RULES.FORMAT");
        // Numbering starts at 1, so with three rules {count} becomes 1, 2 and 3 in list order.
        int i = 1;
        for (String rule : rules) {
            player.sendMessage(format.replace("{count}", String.valueOf(i)).replace("{rule}", rule));
            i++;
        }
    }
}
