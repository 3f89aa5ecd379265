/*
 * Repeating Sky High penalty: once the scenario is active and the game clock has passed
 * SKY_HIGH_TIME minutes, each in-game player at or below SKY_HIGH_LIMIT takes damage and is told
 * the height limit.
 */
package net.obverel.plugin.tasks.game;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;

public class SkyHighTask implements Runnable {

    public SkyHighTask() {

    }

    private UHC plugin = UHC.getInstance();

    @Override
    public void run() {

        if(!(plugin.getScenariosManager().getScenario(Scenario.SKY_HIGH).isActive())) {
            return;
        }

        if(plugin.getGameManager().getGameTask() == null) {
            return;
        }

        if(plugin.getGameManager().getGameTask().getSeconds() < (plugin.getConfigManager()
                .getConfig(Config.SKY_HIGH_TIME).getAmount() * 60)) {
            return;
        }

        // Players strictly above the limit are left alone; a player at exactly the limit is still
        // damaged.
        plugin.getProfileManager().getPlayersInState(PlayerState.GAME).forEach(player -> {
            if(player.getLocation().getY() > plugin.getConfigManager().
                    getConfig(Config.SKY_HIGH_LIMIT).getAmount()) {
                return;
            }

            // At 1 health or less the player is lifted 150 blocks instead of being damaged, so
            // this task never deals the final blow.
            if(Utilties.getHealth(player) <= 1) {
                player.teleport(player.getLocation().add(0, 150, 0));
                return;
            }

            // damage(2) removes one heart per run, that is every 30 seconds when scheduled by
            // GameTask.
            player.damage(2);
            player.sendMessage(Language.SKY_HIGH.toString()
                    .replace("<y>", String.valueOf(plugin.getConfigManager()
                            .getConfig(Config.SKY_HIGH_LIMIT).getAmount())));
        });
    }
}
