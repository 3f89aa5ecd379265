/*
 * Per-second match clock: it counts elapsed seconds and, when the count hits configured minute
 * marks, enables PvP, starts Sky High damage, heals everyone and begins the border shrink. After
 * those checks each tick it looks for a winner, by last party alive, by moles against non-moles,
 * or by last solo player, and fires the matching win event once. The announced flag guards the win
 * event, and an early return during the first five seconds defers detection. Other code reads the
 * clock through the Lombok getSeconds getter.
 */
package net.obverel.plugin.tasks.game;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.events.UHCPartyWinEvent;
import net.obverel.plugin.events.UHCWinEvent;
import net.obverel.plugin.managers.configuration.ConfigManager;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.player.stats.Winner;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import party.Party;

@Getter
@Setter
public class GameTask extends BukkitRunnable {

    /**
     * Elapsed match seconds; incremented at the start of each run, so the first run sees 1.
     */
    private int seconds = 0;
    private UHC plugin = UHC.getInstance();
    private ConfigManager configManager = plugin.getConfigManager();
    /**
     * Set after a win event fires, so later ticks skip the announcement.
     */
    private boolean announced;

    public GameTask() {
        // Schedules itself on construction: first run after 20 ticks, then every 20 ticks, about
        // once per second at the normal tick rate.
        runTaskTimer(UHC.getInstance(), 20, 20);
    }

    @Override
    public void run() {
        seconds++;

        // Minute settings are converted to seconds; with PVP_TIME 10 this fires when seconds is
        // 600, and the equality check makes it fire only on that one tick.
        if(seconds == (configManager.getConfig(Config.PVP_TIME).getAmount() * 60)) {
            Utilties.broadcastMessage(Language.TIMES_PVP.toString());
            plugin.getGameManager().setPVP(true);
        }

        // Only if the scenario is active at that exact second, a new SkyHighTask is scheduled to
        // repeat every 600 ticks (30 seconds).
        if(seconds == (configManager.getConfig(Config.SKY_HIGH_TIME).getAmount() * 60) && plugin.getScenariosManager().getScenario(Scenario.SKY_HIGH).isActive()) {
            Utilties.getOnlinePlayers().forEach(player -> {
                player.sendMessage(" ");
                player.sendMessage(Color.translate("&4&lWARNING &7- &cSky High has been started. Please make sure you are above &c&l" + plugin.getConfigManager().getConfig(Config.SKY_HIGH_LIMIT).getAmount() + " blocks&7, &cunless you want to start taking damage."));
                player.sendMessage(" ");
            });

            if(plugin.getConfigFile().getBoolean("SOUNDS.START-ENABLED")) {
                Utilties.playSound(Sound.ENDERDRAGON_GROWL);
            }

            Bukkit.getScheduler().runTaskTimer(plugin, new SkyHighTask(), 600, 600);
        }
        if(seconds == (configManager.getConfig(Config.FINAL_HEAL).getAmount() * 60)) {
            Utilties.broadcastMessage(Language.TIMES_HEAL.toString());
            Utilties.getOnlinePlayers().forEach(player -> {
                player.setHealth(player.getMaxHealth());
                player.setFoodLevel(20);
            });
        }

        // The shrink starts 300 seconds before the FIRST_SHRINK mark; with FIRST_SHRINK 30 it
        // starts at second 1500, while a value of 5 or less gives a target of zero or below, which
        // seconds never equals.
        if(seconds == ((configManager.getConfig(Config.FIRST_SHRINK).getAmount() * 60) - 300)) {
            plugin.getBorderManager().startBorderShrink();
        }

        if(plugin.getPartyManager().isTeamsEnabled()) {

            if (!plugin.getScenariosManager().getScenario(Scenario.MOLES).isActive()) {
                if (plugin.getPartyManager().getPartiesAlive() == 1) {
                    if (!announced) {
                        // Returning before second 6 defers the announcement; the condition is
                        // rechecked every tick, so a sole surviving party is announced at second 6
                        // at the earliest.
                        if (seconds <= 5) {
                            return;
                        }

                        Party party = plugin.getPartyManager().getLastParty();
                        List<Winner> winners = new ArrayList<>();

                        // Only the online members of the last party become winners, each with
                        // their current kill count.
                        party.getOnlineMembers().forEach(player -> {
                            Profile profile = plugin.getProfileManager().getProfile(player);
                            winners.add(new Winner(player.getName(), profile.getCurrentKills(), profile, player));
                        });

                        Bukkit.getPluginManager().callEvent(new UHCPartyWinEvent(winners));
                        announced = true;
                    }
                }
            } else {
                // With moles active, the match is decided once either side has no players left,
                // and the remaining side's players are the winners.
                if (plugin.getScenariosManager().getNoMolesPlayers().size() == 0 || plugin.getScenariosManager().getMolesPlayers().size() == 0) {
                    if (!announced) {
                        if (seconds <= 5) {
                            return;
                        }

                        List<Winner> winners = new ArrayList<>();

                        // If both lists are empty, the else branch runs over the empty moles list
                        // and the event carries no winners.
                        if (plugin.getScenariosManager().getNoMolesPlayers().size() > 0) {
                            plugin.getScenariosManager().getNoMolesPlayers().forEach(noMolesPlayer -> {
                                Profile profile = plugin.getProfileManager().getProfile(noMolesPlayer);

                                winners.add(new Winner(noMolesPlayer.getName(), profile.getCurrentKills(), profile, noMolesPlayer));
                            });
                        } else {
                            plugin.getScenariosManager().getMolesPlayers().forEach(molesPlayer -> {
                                Profile profile = plugin.getProfileManager().getProfile(molesPlayer);

                                winners.add(new Winner(molesPlayer.getName(), profile.getCurrentKills(), profile, molesPlayer));
                            });
                        }

                        Bukkit.getPluginManager().callEvent(new UHCPartyWinEvent(winners));
                        announced = true;
                    }
                }
            }
        }else {
            // Solo mode: the win goes to the only player still in GAME state.
            if (plugin.getProfileManager().getPlayersInState(PlayerState.GAME).size() == 1) {
                if (!announced) {
                    if (seconds <= 5) {
                        return;
                    }

                    Player player = plugin.getProfileManager().getPlayersInState(PlayerState.GAME).get(0);
                    Profile profile = plugin.getProfileManager().getProfile(player);

                    Bukkit.getPluginManager()
                            .callEvent(new UHCWinEvent(new Winner(player.getName(), profile.getCurrentKills(), profile, player)));

                    announced = true;
                }
            }
        }
    }
}
