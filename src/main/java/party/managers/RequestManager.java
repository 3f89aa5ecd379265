/*
 * Tracks at most one pending party invite per invited player. sendRequest refuses players who
 * already hold an invite or are already in a party; otherwise it sends the invite with clickable
 * accept and deny commands, stores the Request and starts its timer. declined and timedOut both
 * drop the entry, and declined also calls decline on the removed request.
 */
package party.managers;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.other.Clickable;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.entity.Player;

import party.Party;
import party.request.Request;
import party.request.RequestTime;

@Setter @Getter
public class RequestManager extends Manager {

    private Map<Player, Request> requests = new HashMap<>();

    public RequestManager(UHC plugin) {
        super(plugin);
    }

    public void sendRequest(Player sender, Player player, Party party) {
        if(requests.containsKey(player)) {
            sender.sendMessage(plugin.getGameManager().getTeamPrefix() + Color.translate("&cPlayer already has party invite."));
            return;
        } if(plugin.getPartyManager().getParty(player.getUniqueId()) != null) {
            sender.sendMessage(plugin.getGameManager().getTeamPrefix() + Color.translate("&cPlayer is already in a party."));
            return;
        }
        Clickable accept = new Clickable();
        player.sendMessage(Color.translate(plugin.getGameManager().getTeamPrefix() + "&eYou've received a party invite from &a" + party.getOwner().getName() + "&e."));
        // The accept command carries the owner's name, while the deny command takes no argument.
        accept.add("&a&lClick this to accept party invite", "&aClick to accept", "/party accept " + party.getOwner().getName());
        Clickable deny = new Clickable();
        deny.add("&c&lClick this to deny paty invite", "&cClick to deny", "/party deny");
        accept.sendToPlayer(player); deny.sendToPlayer(player);
        // Once stored, this entry blocks further invites to the player until declined or timedOut
        // removes it.
        requests.put(player, new Request(party, player));
        party.sendTeamMessage("&a" + party.getOwner().getName() + " &ehas invited &a" + player.getName() + " &eto the party.", true);
        RequestTime.requestTimer(player, party);
    }

    public Request getRequest(Player player) {
        return requests.get(player);
    }

    public void declined(Player player) {
        // Requires a pending request: remove returns null for a player without one, and the
        // decline call then throws.
        requests.remove(player).decline();
    }

    public void timedOut(Player player) {
        requests.remove(player);
    }

}
