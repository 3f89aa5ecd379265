/*
 * Restores every online player to full health and a full food bar, then confirms to the sender. It
 * takes no arguments and runs in any game state.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class HealAllCommand extends BaseCommand {

    @Override
    @Command(name = "healall", permission = "uhc.healall", allowHost = true, aliases = {"uhchealall"})
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();

        Utilties.getOnlinePlayers().forEach(target -> {
            // Health is set to each player's own maximum, so a player with a changed health cap is
            // filled to that cap.
            target.setHealth(target.getMaxHealth());
            // 20 is the top of the vanilla food scale. Saturation is left as it was.
            target.setFoodLevel(20);
        });

        player.sendMessage(Language.HEALED_ALL_PLAYERS.toString());
    }
}
