/*
 * Implements /party by dispatching on the first argument through a chain of if-blocks, where the
 * first match returns. Outside the LOBBY game state only "list" and "chat" get through. The admin
 * subcommands enable, disable, reset and size need parties.edit and are handled before the
 * teams-enabled check, so they also work while the game is FFA. Party membership goes through the
 * party manager and invitations through the request manager.
 */
package net.obverel.plugin.commands.party;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import party.Party;
import party.request.Request;

public class PartyCommand extends BaseCommand {

    /**
     * Both fields are evaluated once, when the command object is built, so a team prefix changed
     * later in the game manager is not picked up here.
     */
    private UHC plugin = UHC.getInstance();
    private String prefix = plugin.getGameManager().getTeamPrefix();

    @Command(name = "party", aliases = {"party", "faction", "f", "team", "t"})
    @Override
    public void onCommand(CommandArgs command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();

        // With no arguments it prints the player help, plus an admin section only for holders of
        // parties.edit; reset is not listed in either section.
        if (args.length < 1) {
            player.sendMessage(Color.translate("&7&m-----------&7[ &a&lPARTY HELP &7]&7&m-----------"));
            player.sendMessage(Color.translate("&e/party create &7- &fto create a party."));
            player.sendMessage(Color.translate("&e/party disband &7- &fto disband your party."));
            player.sendMessage(Color.translate("&e/party solo &7- &fto be alone in your party."));
            player.sendMessage(Color.translate("&e/party chat &7- &fto toggle party chat."));
            player.sendMessage(Color.translate("&e/party invite <player> &7- &fto invite players to your party."));
            player.sendMessage(Color.translate("&e/party accept &7- &fto accept a party invitation."));
            player.sendMessage(Color.translate("&e/party deny &7- &fto deny a party invitation."));
            player.sendMessage(Color.translate("&e/party leave &7- &fto leave your current party."));
            player.sendMessage(Color.translate("&e/party kick <player> &7- &fto kick a player from your party."));
            player.sendMessage(Color.translate("&e/party list <player> &7- &fto list someone's party."));

            if (player.hasPermission("parties.edit")) {
                player.sendMessage(Color.translate("&7&m-----------&7[ &a&lADMIN HELP &7]&7&m-----------"));
                player.sendMessage(Color.translate("&e/party enable &7- &fto enable parties."));
                player.sendMessage(Color.translate("&e/party disable &7- &fto disable parties."));
                player.sendMessage(Color.translate("&e/party size <amount> &7- &fto set parties size."));
            }

            player.sendMessage(Color.translate("&7&m-----------&7[ &a&lPARTY HELP &7]&7&m-----------"));
            return;
        }

        // The first argument is lowercased before the contains check, so "LIST" or "Chat" also
        // pass. Example: in the GAME state, "/party invite Bob" is rejected here, while "/party
        // list Bob" continues.
        String[] allowedArgs = {"list", "chat"}; /* These args (if player used) can be used in game state */

        /* if game state is other than lobby and player used anything but "list" or "chat", send him a message */
        if (!plugin.getGameManager().getGameState().equals(GameState.LOBBY) && !Arrays.stream(allowedArgs).collect(Collectors.toList()).contains(args[0].toLowerCase())) {
            player.sendMessage(Color.translate(prefix + "&fYou can't edit parties now. (Lobby mode only)."));
            return;
        }

        if (args[0].equalsIgnoreCase("enable")) {
            if (!player.hasPermission("parties.edit")) {
                player.sendMessage(Color.translate("&fYou can't edit parties."));
                return;
            }

            // Enabling only flips the flag; existing parties are left as they are.
            plugin.getPartyManager().setTeamsEnabled(true);
            Utilties.broadcastMessage(Language.TEAMS_ENABLED.toString().replace("{player}", player.getName()));
            return;
        }

        if (args[0].equalsIgnoreCase("disable")) {
            if (!player.hasPermission("parties.edit")) {
                player.sendMessage(Color.translate("&fYou can't edit parties."));
                return;
            }

            plugin.getPartyManager().setTeamsEnabled(false);
            // Disabling also clears every party, while enabling keeps them.
            plugin.getPartyManager().clearAllParties();
            Utilties.broadcastMessage(Language.TEAMS_DISABLED.toString().replace("{player}", player.getName()));
            return;
        }

        if (args[0].equalsIgnoreCase("reset")) {
            if (!player.hasPermission("parties.edit")) {
                player.sendMessage(Color.translate("&fYou can't edit parties."));
                return;
            }

            // Reset clears all parties but leaves the enabled flag unchanged, and it only tells
            // the sender instead of broadcasting.
            plugin.getPartyManager().clearAllParties();
            player.sendMessage(Color.translate(prefix + "&aYou've successfully cleared all parties."));
            return;
        }

        // Size needs exactly two arguments. "/party size" on its own, or with extra words, matches
        // no branch; when teams are enabled it ends without any reply.
        if (args.length == 2 && args[0].equalsIgnoreCase("size")) {
            if (!player.hasPermission("parties.edit")) {
                player.sendMessage(Color.translate("&fYou can't edit parties."));
                return;
            }

            if (!Utilties.isInteger(args[1])) {
                player.sendMessage(Color.translate("&fPlease use numbers for party size."));
                return;
            }

            // Once isInteger accepts the text, the value is passed on as typed; for example,
            // "/party size 3" calls setMaxSize(3).
            plugin.getPartyManager().setMaxSize(Integer.parseInt(args[1]));
            player.sendMessage(Color.translate("&fYou have set parties size to &e" + args[1] + "&f."));
            return;
        }

        // Unrecognised first arguments also reach this check, so while teams are disabled any
        // unknown subcommand gets this FFA message.
        if (!plugin.getPartyManager().isTeamsEnabled()) {
            player.sendMessage(Color.translate(prefix + "&fParty settings can't be edited while uhc is FFA."));
            return;
        }

        if (args[0].equalsIgnoreCase("chat")) {
            Profile profile = plugin.getProfileManager().getProfile(player);

            // The flag is toggled and then read back, so the reply shows the new state.
            profile.setPartyChat(!profile.isPartyChat());
            player.sendMessage(Color.translate(prefix + "&eYou party chat is now " + ((profile.isPartyChat() ? "&aenabled" : "&fdisabled") + "&e.")));

            return;
        }

        // "create" and "solo" behave identically here: both call createParty for the player, and
        // only when the player is not already in a party.
        if (args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("solo")) {
            if (plugin.getPartyManager().getParty(player) != null) {
                player.sendMessage(Color.translate(prefix + "&fYou're already in a party."));
                return;
            }

            plugin.getPartyManager().createParty(player);
            return;
        }

        if (args[0].equalsIgnoreCase("accept")) {
            Request request = plugin.getRequestManager().getRequest(player);

            if (request == null) {
                player.sendMessage(Color.translate(prefix + "&fYou don't have any pending party invites."));
                return;
            }

            // The pending request is removed only after the player has been registered into the
            // request's party; the request map is keyed by the player.
            plugin.getPartyManager().registerParty(player, request.getParty(), false);
            plugin.getRequestManager().getRequests().remove(player);
            return;
        }

        if (args[0].equalsIgnoreCase("deny")) {
            Request request = plugin.getRequestManager().getRequest(player);

            if (request == null) {
                player.sendMessage(Color.translate(prefix + "&fYou don't have any pending invites."));
                return;
            }

            // This branch removes nothing itself and only calls declined.
            plugin.getRequestManager().declined(player);
            return;
        }

        if (args[0].equalsIgnoreCase("leave")) {
            Party party = plugin.getPartyManager().getParty(player);

            if (party == null) {
                player.sendMessage(Color.translate(prefix + "&fYou're not in a party."));
                return;
            }

            // The owner is compared by reference with the sender's Player object. An owner who
            // tries to leave is pointed to disband instead.
            if (party.getOwner() == player) {
                player.sendMessage(Color.translate(prefix + "&fYou can't leave your party. Use /party disband instead."));
                return;
            }

            // Leaving uses unregisterParty on the member's UUID, which is the same call kick uses
            // on another member.
            plugin.getPartyManager().unregisterParty(player.getUniqueId());
            return;
        }

        if (args[0].equalsIgnoreCase("disband")) {
            Party party = plugin.getPartyManager().getParty(player);
            if (party == null) {
                player.sendMessage(Color.translate(prefix + "&fYou're not in a party."));
                return;
            }

            if (party.getOwner() != player) {
                player.sendMessage(Color.translate(prefix + "&fYou can't disband this party. You must be the leader."));
                return;
            }

            // The confirmation is sent before disbandParty runs.
            player.sendMessage(Color.translate(prefix + "&fYou have disbanded your party."));
            plugin.getPartyManager().disbandParty(party);
            return;
        }

        // With one argument, list shows the sender's own party; the two-argument form further down
        // shows another player's party.
        if (args[0].equalsIgnoreCase("list") && args.length == 1) {
            Party party = plugin.getPartyManager().getParty(player);

            if (party == null) {
                player.sendMessage(Color.translate(prefix + "&fYou're not in a party."));
                return;
            }

            party.toList().forEach(message -> player.sendMessage(Color.translate(message)));
            return;
        }

        // The second argument is resolved to an online player up front for invite and list, while
        // kick does its own offline lookup. Two-argument forms with any other first word end
        // without a reply, and so do invite or kick given one argument.
        if (args.length == 2) {
            Player target = Bukkit.getPlayer(args[1]);

            if (args[0].equalsIgnoreCase("invite")) {
                if (target == null) {
                    player.sendMessage(Color.translate(prefix + "&fThat player is currently offline."));
                    return;
                }

                // Checks run in this order: target offline, self-invite, sender has a party,
                // sender is the owner. Only then is the request sent with the sender's party.
                if (target == player) {
                    player.sendMessage(Color.translate(prefix + "&fYou can't invite yourself to the party."));
                    return;
                }

                Party party = plugin.getPartyManager().getParty(player);

                if (party == null) {
                    player.sendMessage(Color.translate(prefix + "&fYou're not in a party."));
                    return;
                }
                if (party.getOwner() != player) {
                    player.sendMessage(Color.translate(prefix + "&fYou must be the party leader to invite other members."));
                    return;
                }

                plugin.getRequestManager().sendRequest(player, target, party);
                return;
            }

            if (args[0].equalsIgnoreCase("list")) {
                if (target == null) {
                    player.sendMessage(Color.translate(prefix + "&fThat player is currently offline."));
                    return;
                }

                Party party = plugin.getPartyManager().getParty(target);

                if (party == null) {
                    player.sendMessage(Color.translate(prefix + "&fThat player is not in a party"));
                    return;
                }

                party.toList().forEach(message -> player.sendMessage(Color.translate(message)));
                return;
            }

            if (args[0].equalsIgnoreCase("kick")) {
                Party party = plugin.getPartyManager().getParty(player);
                // getOfflinePlayer lets a member who is offline be kicked; the lookup happens
                // before the party checks.
                OfflinePlayer toKick = Bukkit.getOfflinePlayer(args[1]);

                if (party == null) {
                    player.sendMessage(Color.translate(prefix + "&fYou're not in a party."));
                    return;
                }
                if (toKick == player) {
                    player.sendMessage(Color.translate(prefix + "&fYou can't kick yourself from the party."));
                    return;
                }
                if (party.getOwner() != player) {
                    player.sendMessage(Color.translate(prefix + "&fYou must be the party leader to kick other members."));
                    return;
                }
                if (toKick == null) {
                    player.sendMessage(Color.translate(prefix + "&fCould not find player."));
                    return;
                }

                // Membership is checked by UUID in the party's member collection. A match is
                // unregistered, told directly if online, and announced to the party; otherwise the
                // sender is told the player is not in their party.
                if (party.getMembers().contains(toKick.getUniqueId())) {
                    plugin.getPartyManager().unregisterParty(toKick.getUniqueId());

                    if (toKick.isOnline())
                        toKick.getPlayer().sendMessage(Color.translate(prefix + "&fYou were kicked from your current paty."));

                    party.sendTeamMessage("&a" + toKick.getName() + " &ehas been kicked from the party.", true);
                } else player.sendMessage(Color.translate(prefix + "&fThat player is not in your party."));
                return;

            }
        }
    }
}
