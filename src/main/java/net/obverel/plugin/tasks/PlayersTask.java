/*
 * Periodic job with two duties: it refreshes any open menu that asks to be updated on a timer, and
 * it disqualifies in-game players who stayed offline past their return cooldown, broadcasting each
 * disqualification with the player's name.
 */
package net.obverel.plugin.tasks;

import net.obverel.plugin.UHC;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Bukkit;

public class PlayersTask implements Runnable {

    public PlayersTask() {
    }

    private UHC plugin = UHC.getInstance();

    @Override
    public void run() {
        Utilties.getOnlinePlayers().forEach(player -> {

            Menu menu = Menu.currentlyOpenedMenus.get(player.getName());

            if (menu != null) {
                if (menu.isUpdateInRunnable()) {
                    menu.setClosedByMenu(true);
                    menu.updateMenu(player);
                }
            }
        });

        // A profile is disqualified only when its cooldown exists and has expired, its player is
        // not online by name, it is in GAME state and still playing; because setPlaying(false)
        // clears the last check, the broadcast happens once per profile.
        plugin.getProfileManager().getProfiles().values().forEach(profile -> {
            if (profile.getGameBackCooldown() != null) {
                if (profile.getGameBackCooldown().hasExpired()) {
                    if (Bukkit.getPlayer(profile.getPlayerName()) == null) {
                        if (profile.getPlayerState().equals(PlayerState.GAME)) {
                            if (profile.isPlaying()) {
                                profile.setPlaying(false);
                                profile.setDisqualified(true);
                                Utilties.broadcastMessage(Language.DISQUALIFIED.toString().replace("{player}",
                                        profile.getPlayerName()));
                            }
                        }
                    }
                }
            }
        });
    }
}
