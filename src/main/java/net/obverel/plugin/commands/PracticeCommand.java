/*
 * Runs the practice arena. Players join and leave it, while holders of practice.edit can switch it
 * on or off in the lobby, save their inventory as the kit, set its location and cap its size. Each
 * subcommand checks its guards in order and passes the real work to the practice manager or game
 * manager. Anything unmatched ends at the usage list.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.states.GameState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.entity.Player;

public class PracticeCommand extends BaseCommand {

    @Override
    @Command(name = "practice", aliases = { "prac", "arena" })
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();

        // With no arguments the command toggles membership by running itself again as join or
        // leave, so those paths keep their own checks.
        if (args.length == 0) {
            if (plugin.getPracticeManager().isInPractice(player)) {
                player.performCommand("practice leave");
            } else {
                player.performCommand("practice join");
            }
            return;
        }

        if (args[0].equalsIgnoreCase("join")) {
            // Guards run in order: already inside, arena disabled, arena full. A player who is
            // already inside always gets the already-in message first.
            if (plugin.getPracticeManager().isInPractice(player)) {
                player.sendMessage(Language.PRACTICE_ALREADY_IN_ARENA.toString());
                return;
            }
            if (!plugin.getPracticeManager().isEnabled()) {
                player.sendMessage(Language.PRACTICE_DISABLED_MESSAGE.toString());
                return;
            }
            // Full means the count has reached the cap; with a max of 10 and 10 players inside,
            // the next joiner is refused.
            if (plugin.getPracticeManager().getCurrentPlayersInPractice() >= plugin.getPracticeManager().getMaxPlayers()) {
                player.sendMessage(Language.PRACTICE_FULL.toString());
                return;
            }
            plugin.getPracticeManager().handleArenaJoin(player);
        } else if (args[0].equalsIgnoreCase("leave")) {
            if (!plugin.getPracticeManager().isInPractice(player)) {
                player.sendMessage(Language.PRACTICE_NOT_IN_ARENA.toString());
                return;
            }
            plugin.getPracticeManager().handleArenaQuit(player);
        } else if (args[0].equalsIgnoreCase("on") && player.hasPermission("practice.edit")) {
            // The arena can only be switched on or off in the LOBBY game state, and the sender is
            // passed on to setArenaEnabled.
            if (!plugin.getGameManager().getGameState().equals(GameState.LOBBY)) {
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou can &c&lENABLE &cpractice in lobby mode only."));
                return;
            }
            if (plugin.getPracticeManager().isEnabled()) {
                player.sendMessage(Language.PRACTICE_ALREADY_ENABLED.toString());
                return;
            }
            plugin.getPracticeManager().setArenaEnabled(true, command.getSender());
        } else if (args[0].equalsIgnoreCase("off") && player.hasPermission("practice.edit")) {
            if (!plugin.getGameManager().getGameState().equals(GameState.LOBBY)) {
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou can &c&lDISABLE &cpractice in lobby mode only."));
                return;
            }
            if (!plugin.getPracticeManager().isEnabled()) {
                player.sendMessage(Language.PRACTICE_ALREADY_DISABLED.toString());
                return;
            }
            plugin.getPracticeManager().setArenaEnabled(false, command.getSender());
        } else if (args[0].equalsIgnoreCase("setkit") && player.hasPermission("practice.edit")) {
            // Armor and main contents are taken from the editor's own inventory and written to
            // config at once.
            plugin.getPracticeManager().setKitArmor(player.getInventory().getArmorContents());
            plugin.getPracticeManager().setKitContents(player.getInventory().getContents());
            plugin.getPracticeManager().saveEverythingToConfig();
            player.sendMessage(Language.PRACTICE_KIT_UPDATE.toString());
        } else if (args[0].equalsIgnoreCase("setlocation") && player.hasPermission("practice.edit")) {
            // Takes the editor's current position, including world and facing, as the practice
            // location.
            plugin.getGameManager().setPracticeLocation(player.getLocation());
            plugin.getGameManager().updateLocations();
            player.sendMessage(Language.PRACTICE_LOCATIONS_UPDATE.toString());
        } else if (args.length == 2 && args[0].equalsIgnoreCase("setmax") && player.hasPermission("practice.edit")) {
            // Input that fails isInteger is refused before parseInt is reached.
            if (!Utilties.isInteger(args[1])) {
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cPlease se numbers."));
                return;
            }
            plugin.getPracticeManager().setMaxPlayers(Integer.parseInt(args[1]));
            Utilties.broadcastMessage(Language.PRACTICE_MAX_PLAYER_UPDATE.toString()
                    .replace("{player}", player.getName())
                    .replace("{amount}", args[1]));
        } else sendUsage(player);
    }

    /**
     * Lists join and leave for everyone, and the five edit subcommands only for holders of
     * practice.edit, between matching header lines.
     */
    private void sendUsage(Player player) {
        player.sendMessage(Color.translate("&7&m-----------&7[ &a&lPRACTICE HELP &7]&7&m-----------"));
        player.sendMessage(Color.translate("&e/practice join &7- &fjoin practice arena"));
        player.sendMessage(Color.translate("&e/practice leave &7- &fleave practice arena"));
        if (player.hasPermission("practice.edit")) {
            player.sendMessage(Color.translate("&e/practice on &7- &ftoggle practice on"));
            player.sendMessage(Color.translate("&e/practice off &7- &ftoggle practice off"));
            player.sendMessage(Color.translate("&e/practice setlocation &7- &fset location of the practice"));
            player.sendMessage(Color.translate("&e/practice setkit &7- &fset practice kit based of your inventory"));
            player.sendMessage(Color.translate("&e/practice setmax <amount> &7- &fset practice max players to join"));
        }
        player.sendMessage(Color.translate("&7&m-----------&7[ &a&lPRACTICE HELP &7]&7&m-----------"));
    }
}
