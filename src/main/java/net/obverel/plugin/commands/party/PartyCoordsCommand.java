/*
 * Sends the player's block coordinates to every online member of their party, using the line list
 * under SEND-COORDS-FORMAT in the config. Teams must be enabled and the player must be in a party.
 * The {player}, {x}, {y} and {z} placeholders are filled once into a shared list. {blocks} is
 * filled separately for each recipient, because it depends on that recipient's distance.
 */
package net.obverel.plugin.commands.party;

import java.util.ArrayList;
import java.util.List;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import party.Party;

public class PartyCoordsCommand extends BaseCommand {

    private UHC plugin = UHC.getInstance();
    private String prefix = plugin.getGameManager().getTeamPrefix();

    @Command(name = "sendcoords", aliases = {"sendcoord", "sc"})
    @Override
    public void onCommand(CommandArgs command) {

        Player player = command.getPlayer();
        // The party is looked up before the teams-enabled check but is only used after it.
        Party party = plugin.getPartyManager().getParty(player);

        if (!plugin.getPartyManager().isTeamsEnabled()) {
            player.sendMessage(Color.translate(prefix + "&fParty settings can't be edited while uhc is FFA."));
            return;
        }

        if (party == null) {
            player.sendMessage(Color.translate(prefix + "&fYou're not in a party."));
            return;
        }

        // Block coordinates are floored, so an x of -3.5 becomes -4.
        int x = player.getLocation().getBlockX();
        int y = player.getLocation().getBlockY();
        int z = player.getLocation().getBlockZ();
        List<String> message = new ArrayList<>();


        UHC.getInstance().getConfigFile().getStringList("SEND-COORDS-FORMAT").forEach(line -> {

            Replacement replacement = new Replacement(line);

            replacement.add("{player}", player.getName());
            replacement.add("{x}", x);
            replacement.add("{y}", y);
            replacement.add("{z}", z);
            message.add(replacement.toString());
        });

        // Reassigning msg inside the lambda changes only the parameter, so the shared list keeps
        // its {blocks} placeholder for the next recipient.
        party.getOnlinePlayers().forEach(uuid ->
                message.forEach(msg -> {

                    Player target = Bukkit.getPlayer(uuid);
                    // A recipient in another world gets -1, which stays -1 after rounding and is
                    // shown as "?". In the same world, a distance of 12.6 rounds to 13.
                    double distance = target.getWorld().equals(player.getWorld()) ? player.getLocation().distance(target.getLocation()) : -1;
                    int roundedDistance = (int) Math.round(distance);
                    msg = msg.replace("{blocks}", roundedDistance < 0 ? "?" : String.valueOf(roundedDistance));
                    target.sendMessage(Color.translate(msg));
                })
        );
    }
}
