package party.request;

import lombok.AllArgsConstructor;
import lombok.Getter;
import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Color;

import org.bukkit.entity.Player;

import party.Party;

@Getter @AllArgsConstructor
public class Request {

    private final Party party;
    private final Player player;

    public void decline() {
        party.sendTeamMessage("&c" + player.getName() + " &ehas declined the party invite.", true);
        player.sendMessage(Color.translate(UHC.getInstance().getGameManager().getTeamPrefix() + "&eYou have declined the party invite from &a" + party.getOwner().getName() + "&e."));
    }
}
