/*
 * Handles the mole command for the Moles scenario. Three gates run in order: the scenario must be
 * active, the game state must be GAME, and the player must either be a mole or hold the
 * moles.access permission. After that, no argument prints help, "list" reports how many moles
 * there are and their names, and "chat" flips the profile's moles-chat flag. Anything else re-runs
 * the bare command.
 */
package net.obverel.plugin.commands.moles;

import java.util.stream.Collectors;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class MolesCommand extends BaseCommand {

    @Command(name = "mole", aliases = "moles")
    @Override
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();
        // The profile is looked up before any gate, but only the chat branch uses it.
        Profile profile = plugin.getProfileManager().getProfile(player);

        if (!plugin.getScenariosManager().getScenario(Scenario.MOLES).isActive()) {
            player.sendMessage(Color.translate("&cMoles are not active currently!"));
            return;
        }
        if (plugin.getGameManager().getGameState() != GameState.GAME) {
            player.sendMessage(Color.translate("&cYou can use this command in-game only!"));
            return;
        }
        // The permission lets players who are not moles pass this gate, so they can also use list
        // and chat.
        if (!plugin.getScenariosManager().isMole(player.getUniqueId()) && !player.hasPermission("moles.access")) {
            player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou are not currently mole!"));
            return;
        }

        if (args.length == 0) {
            player.sendMessage(Color.translate("&7&m-----------&7[ &a&lMoles HELP &7]&7&m-----------"));
            player.sendMessage(Color.translate("&e/moles list &7- &flist all players that are moles"));
            player.sendMessage(Color.translate("&e/moles chat &7- &fenter moles chat if you're mole"));
            player.sendMessage(Color.translate("&7&m-----------&7[ &a&lMoles HELP &7]&7&m-----------"));
            return;
        }

        if (args[0].equalsIgnoreCase("list")) {
            // The count and the name list come from two separate calls to getMolesPlayers. Names
            // are read from OfflinePlayer, so moles who are offline are still listed.
            player.sendMessage(Color.translate("&eThere is currently &b" + plugin.getScenariosManager().getMolesPlayers().size() + " moles &ein this game&7: &f" + StringUtils.stringFromList(plugin.getScenariosManager().getMolesPlayers().stream().map(OfflinePlayer::getName).collect(Collectors.toList()))));
            return;
        }
        if (args[0].equalsIgnoreCase("chat")) {
            profile.setMolesChat(!profile.isMolesChat());
            // The reply is chosen after the toggle, so it reflects the new state: a flag that was
            // false becomes true and the enabled message is sent.
            player.sendMessage(profile.isMolesChat() ? Language.MOLES_CHAT_ENABLED.toString() : Language.MOLES_CHAT_DISABLED.toString());
            return;
        }
        // Running the label with no arguments reaches the empty-args branch above, so an unknown
        // subcommand such as "/mole foo" shows the help text.
        player.performCommand(command.getLabel());
    }
}
