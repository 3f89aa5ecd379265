package party.request;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Color;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import party.Party;

public class RequestTime {

    private static final long EXPIRE_TICKS = 20L * 60;

    public static void requestTimer(Player player, Party party) {
        UHC plugin = UHC.getInstance();
        Request request = plugin.getRequestManager().getRequest(player);
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (request == null || plugin.getRequestManager().getRequest(player) != request) return;
            plugin.getRequestManager().timedOut(player);
            player.sendMessage(Color.translate(plugin.getGameManager().getTeamPrefix() + "&cThe party invite from &f" + party.getOwner().getName() + " &chas expired."));
            party.sendTeamMessage("&cThe party invite to &f" + player.getName() + " &chas expired.", true);
        }, EXPIRE_TICKS);
    }
}
