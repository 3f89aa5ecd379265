/*
 * Builds a snapshot of the match status (settings, scenarios, timers, player counts, border and
 * state) as a BSON document and upserts it into the Mongo servers collection, keyed by the
 * configured DATA-SYNC.NAME. Each run replaces the whole stored document, so the snapshot is
 * rebuilt from scratch every time. When no name is configured the snapshot is built but nothing is
 * written.
 */
package net.obverel.plugin.tasks.data;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.UpdateOptions;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.tasks.game.GameTask;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.timers.api.Timer;
import net.obverel.plugin.utilties.uhc.timers.api.TimerType;

import org.bson.Document;
import org.bukkit.Bukkit;

public class DataSyncTask implements Runnable {

    public DataSyncTask() {

    }

    private UHC plugin = UHC.getInstance();

    @Override
    public void run() {

        Document document = new Document();

        document.put("nether", plugin.getConfigManager().getConfig(Config.NETHER).isEnabled());

        document.put("gameType", plugin.getGameManager().getGameType());

        document.put("borderSize", plugin.getConfigManager().getConfig(Config.BORDER_SIZE).getAmount());

        document.put("scenarios", StringUtils.stringFromList(plugin.getScenariosManager().getEnabledScenariosNames()));

        Timer startTimer = plugin.getTimerManager().getTimer(TimerType.START);
        // With no START timer, startTimer is an empty string and autoStartActive below is false.
        document.put("startTimer", startTimer != null ? Utilties.formatTime(startTimer.getSecondsLeft()) : "");

        document.put("autoStartActive", startTimer != null);
        GameTask gameTask = plugin.getGameManager().getGameTask();
        // Before the game task exists, gameTime reports 00:00.
        document.put("gameTime", gameTask != null ? Utilties.formatTime(gameTask.getSeconds()) : "00:00");

        document.put("alivePlayers", plugin.getProfileManager().getPlayersInState(PlayerState.GAME).size());
        document.put("borderInfo", plugin.getBorderManager().getBorderInfo());

        document.put("spectators", plugin.getProfileManager().getPlayersInState(PlayerState.SPECTATING).size());

        // Three-way mapping: LOBBY becomes lobby, STARTING becomes scatter, and every other state
        // (GAME, DEATHMATCH, ENDING) becomes game.
        document.put("gameState", plugin.getGameManager().getGameState().equals(GameState.LOBBY) ? "lobby"
                : plugin.getGameManager().getGameState().equals(GameState.STARTING) ? "scatter" : "game");

        // a running WorldBorder fill is reported as whitelisted too
        document.put("whitelist", Bukkit.hasWhitelist() || (worldborder.Config.fillTask != null && worldborder.Config.fillTask.valid()));

        document.put("scattering", plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERING).size());
        document.put("scattered", plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERED).size());
        document.put("scatterTime", Utilties.formatTime(plugin.getScatterManager().getTimeLeft()));

        String name = plugin.getConfigFile().getString("DATA-SYNC.NAME");
        // An unset name is stored as an empty string, though the write below is skipped in that
        // case.
        document.put("server-name", name != null ? name : "");

        if (name != null) {
            // replaceOne with upsert inserts the document on the first run and replaces it on
            // later runs, keeping one document per server name.
            plugin.getMongoManager().getServersCollection().replaceOne(Filters.eq("server-name", name), document,
                    new UpdateOptions().upsert(true));
        }
    }
}
