/*
 * Gives an item stack to every player who is in the game and then reports back to the sender. The
 * handler validates in a fixed order: argument count, material name, numeric amount, then game
 * state. It returns after the first check that fails, with that check's own message, so nothing is
 * handed out unless all four pass. Recipients are the online players whose profile is in the GAME
 * player state. Each one gets the item and a templated notice, and the sender gets a separate
 * summary afterwards.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GiveAllCommand extends BaseCommand {

    @Override
    @Command(name = "giveall", permission = "uhc.giveall", aliases = {"uhcgiveall"}, allowHost = true)
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();

        // Both an item and an amount are required. Extra arguments after the second are ignored.
        if (args.length < 2) {
            player.sendMessage(Color.translate("&cCorrect usage: /giveall <item> <amount>"));
            return;
        }

        final Material material;

        final String materialName = args[0].toUpperCase();

        // Material.valueOf throws on an unknown constant name, so any bad name ends up in the
        // catch. The input was upper-cased first, so "diamond" resolves to DIAMOND.
        try {
            material = Material.valueOf(materialName);
        } catch (Exception e) {
            player.sendMessage(Color.translate("&cYou entered invalid material."));
            return;
        }

        if (!Utilties.isInteger(args[1])) {
            player.sendMessage(Color.translate("&cYou entered invalid amount."));
            return;
        }

        // The game state is checked after the argument checks, so a malformed command gets its
        // format error even when no game is running.
        if (this.plugin.getGameManager().getGameState() != GameState.GAME) {
            player.sendMessage(Color.translate("&cIt seems that game is not running at the current time."));
            return;
        }

        // The amount is parsed here only after isInteger has accepted the same string above.
        final int amount = Integer.parseInt(args[1]);

        for (Player online : Utilties.getOnlinePlayers()) {
            final Profile profile = this.plugin.getProfileManager().getProfile(online);

            // A player with no profile is skipped, and the loop carries on with the rest.
            if (profile == null) {
                continue;
            }

            // Only the GAME player state qualifies. Players in any other state get neither the
            // item nor the notice.
            if (profile.getPlayerState() == PlayerState.GAME) {
                online.getInventory().addItem(new ItemStack(material, amount));

                Replacement replacement = new Replacement(Language.GIVE_ALL_TO_ALL.toString());

                replacement.add("{amount}", amount);
                // The {type} placeholder shows the text as typed, passed through firstUpperCase,
                // not the resolved Material constant's name.
                replacement.add("{type}", StringUtils.firstUpperCase(args[0]));

                online.sendMessage(replacement.toString());
            }
        }

        // The summary is sent to the sender even when no online player qualified.
        Replacement replacement = new Replacement(Language.GIVE_ALL_TO_PLAYER.toString());

        replacement.add("{amount}", amount);
        replacement.add("{type}", StringUtils.firstUpperCase(args[0]));

        player.sendMessage(replacement.toString());
    }
}
