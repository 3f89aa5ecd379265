/*
 * Builds each player's sidebar for a UHC game: a title, plus a list of lines chosen by game state
 * and player state. getLines first pushes timed messages (final heal, grace period, border
 * seconds) to the action bar and boss bar when the config enables them, then hands off to
 * getPlayerScoreboard. That method picks a template list and lets the practice, chunk-loading and
 * frozen states replace it. It then expands whole-line placeholders into zero or more lines and
 * substitutes inline tokens on every line. All settings and managers are reached through the
 * plugin instance captured at construction.
 */
package net.obverel.plugin.scoreboard;

import java.util.ArrayList;
import java.util.List;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.managers.game.ActionBarManager;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.scoreboard.assemble.AssembleAdapter;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.DateUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.timers.api.Timer;
import net.obverel.plugin.utilties.uhc.timers.api.TimerType;

import org.apache.commons.lang.StringEscapeUtils;
import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;

/**
 * Answers the AssembleAdapter title and line requests for one player at a time, and reads config
 * fresh on every call, so edits to the scoreboard file show up without rebuilding this object.
 */
public class ScoreboardLayout implements AssembleAdapter {

	/**
	 * Single route to every manager and file used below, including config, scoreboard file, game,
	 * border, scatter, profiles, parties and timers.
	 */
	private UHC plugin;
	
	/**
	 * Reads UHC.getInstance(), so the plugin singleton must already be set when this adapter is
	 * created.
	 */
	public ScoreboardLayout() {
		plugin = UHC.getInstance();
	}
	
	@Override
	public String getTitle(Player player) {
		// Takes DEFAULT.TITLE and swaps every "|" for the heavy vertical bar U+2503 before colour
		// translation. The literal already holds that character, so unescapeJava returns it
		// unchanged.
		return Color.translate(plugin.getScoreboardFile().getString("DEFAULT.TITLE").replace("|", StringEscapeUtils.unescapeJava("\u2503")));
	}

	@Override
	public List<String> getLines(Player player) {
		
		// Final-heal countdown on the action bar, shown while elapsed game seconds are at or below
		// FINAL_HEAL minutes times 60. Example: FINAL_HEAL 10 gives a 600 s window, and at 450 s
		// elapsed {time} becomes formatTime(150).
		if(plugin.getConfigFile().getBoolean("ACTIONBAR.ENABLED")) {
			if(plugin.getConfigFile().getBoolean("ACTIONBAR.FINAL-HEAL")) {
				if(plugin.getGameManager().getGameTask() != null && plugin.getGameManager().getGameTask().getSeconds() <= plugin.getConfigManager().getConfig(Config.FINAL_HEAL).getAmount() * 60) {
					String format = plugin.getScoreboardFile().getString("VARIABLES.FINAL-HEAL");
					format = format.replace("{time}", Utilties.formatTime((plugin.getConfigManager().getConfig(Config.FINAL_HEAL).getAmount() * 60) - plugin.getGameManager().getGameTask().getSeconds()));
					
					ActionBarManager bar = new ActionBarManager(plugin);
					bar.sendActionBar(player, format);
				}
			}
		}
		
			// Same final-heal countdown for the boss bar, sent only when a plugin named BossBarAPI
			// is loaded and BOSSBAR.ENABLED is set.
			if(Bukkit.getPluginManager().getPlugin("BossBarAPI") != null && plugin.getConfigFile().getBoolean("BOSSBAR.ENABLED")) {
				if(plugin.getConfigFile().getBoolean("BOSSBAR.FINAL-HEAL")) {
					if(plugin.getGameManager().getGameTask() != null && plugin.getGameManager().getGameTask().getSeconds() <= plugin.getConfigManager().getConfig(Config.FINAL_HEAL).getAmount() * 60) {
						String format = plugin.getScoreboardFile().getString("VARIABLES.FINAL-HEAL");
						format = format.replace("{time}", Utilties.formatTime((plugin.getConfigManager().getConfig(Config.FINAL_HEAL).getAmount() * 60) - plugin.getGameManager().getGameTask().getSeconds()));
						
						plugin.getBossbarManager().update(player, format);
					}
				}
			}
			// Grace-period countdown to PVP_TIME minutes. The inner check sends it only after the
			// final-heal window has passed, so the two never go out in the same call. Example:
			// FINAL_HEAL 10 and PVP_TIME 20 give final heal for 0–600 s and grace period for
			// 601–1200 s.
			if(plugin.getConfigFile().getBoolean("ACTIONBAR.ENABLED")) {
				if(plugin.getConfigFile().getBoolean("ACTIONBAR.GRACE-PERIOD")) {
					if(plugin.getGameManager().getGameTask() != null && plugin.getGameManager().getGameTask().getSeconds() <= plugin.getConfigManager().getConfig(Config.PVP_TIME).getAmount() * 60) {
						String format = plugin.getScoreboardFile().getString("VARIABLES.GRACE-PERIOD");
						format = format.replace("{time}", Utilties.formatTime((plugin.getConfigManager().getConfig(Config.PVP_TIME).getAmount() * 60) - plugin.getGameManager().getGameTask().getSeconds()));
						if(plugin.getGameManager().getGameTask() != null && plugin.getGameManager().getGameTask().getSeconds() > plugin.getConfigManager().getConfig(Config.FINAL_HEAL).getAmount() * 60) {
							ActionBarManager bar = new ActionBarManager(plugin);
							bar.sendActionBar(player, format);
						}
					}
				}
			}
			// Boss-bar copy of the grace-period countdown, with the same rule that it is sent only
			// after the final-heal window has passed.
			if(Bukkit.getPluginManager().getPlugin("BossBarAPI") != null && plugin.getConfigFile().getBoolean("BOSSBAR.ENABLED")) {
				if(plugin.getConfigFile().getBoolean("BOSSBAR.GRACE-PERIOD")) {
					if(plugin.getGameManager().getGameTask() != null && plugin.getGameManager().getGameTask().getSeconds() <= plugin.getConfigManager().getConfig(Config.PVP_TIME).getAmount() * 60) {
						String format = plugin.getScoreboardFile().getString("VARIABLES.GRACE-PERIOD");
						format = format.replace("{time}", Utilties.formatTime((plugin.getConfigManager().getConfig(Config.PVP_TIME).getAmount() * 60) - plugin.getGameManager().getGameTask().getSeconds()));
						
						if(plugin.getGameManager().getGameTask() != null && plugin.getGameManager().getGameTask().getSeconds() > plugin.getConfigManager().getConfig(Config.FINAL_HEAL).getAmount() * 60) {
							plugin.getBossbarManager().update(player, format);
						}
					}
				}
			}
			// Once PvP is on, sends the border's raw seconds value as plain text, with no format
			// from the scoreboard file.
			if(plugin.getConfigFile().getBoolean("ACTIONBAR.ENABLED")) {
				if(plugin.getConfigFile().getBoolean("ACTIONBAR.BORDER")) {
	                if(plugin.getGameManager().isPVP()) {
	                   	ActionBarManager bar = new ActionBarManager(plugin);
	    				bar.sendActionBar(player, String.valueOf(plugin.getBorderManager().getBorder().getSeconds()));
	                }
				}
			}
			// Boss-bar copy of the border seconds, again gated on BossBarAPI being present.
			if(Bukkit.getPluginManager().getPlugin("BossBarAPI") != null && plugin.getConfigFile().getBoolean("BOSSBAR.ENABLED")) {
				if(plugin.getConfigFile().getBoolean("BOSSBAR.BORDER")) {
					if(plugin.getGameManager().isPVP()) {
						plugin.getBossbarManager().update(player, String.valueOf(plugin.getBorderManager().getBorder().getSeconds()));        		
		            }
				}
			}
		
		// The bar updates above are side effects of every refresh; the returned lines come only
		// from getPlayerScoreboard.
		return getPlayerScoreboard(player);
	}

	/**
	 * Picks templates, expands placeholder lines, then substitutes tokens. The order matters,
	 * because the override states clear the list and the expansions only see what survives.
	 */
	private List<String> getPlayerScoreboard(Player player){
		List<String> board = new ArrayList<>();
		Profile profile = plugin.getProfileManager().getProfile(player);
		String path = "DEFAULT.";
		
		// Lobby template depends only on whether a START timer exists, not on its remaining time.
		if(plugin.getGameManager().getGameState().equals(GameState.LOBBY)) {
			Timer timer = plugin.getTimerManager().getTimer(TimerType.START);
			
			if(timer == null) {
				board.addAll(plugin.getScoreboardFile().getStringList(path + "LOBBY-WITHOUT-AUTO-START"));
			}else {
				board.addAll(plugin.getScoreboardFile().getStringList(path + "LOBBY-WITH-AUTO-START"));
			}
		}
		if(plugin.getGameManager().getGameState().equals(GameState.STARTING)) {
			// While scatter runs, scatter counts also go to the boss bar and action bar. Both
			// messages use the same VARIABLES.SCATTER text, and SCATTERING supplies the sidebar
			// lines.
			if(plugin.getScatterManager().isScatterRunning()) {
				if(plugin.getConfigFile().getBoolean("BOSSBAR.ENABLED")) {
					if(plugin.getConfigFile().getBoolean("BOSSBAR.SCATTER")) {
						Replacement replacement = new Replacement(plugin.getScoreboardFile().getString("VARIABLES.SCATTER"));
						replacement.add("{scattering}", plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERING).size());
						replacement.add("{scattered}", plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERED).size());
						plugin.getBossbarManager().update(player, replacement.toString());
					}
				}
				if(plugin.getConfigFile().getBoolean("ACTIONBAR.ENABLED")) {
					if(plugin.getConfigFile().getBoolean("ACTIONBAR.SCATTER")) {
						Replacement replacement = new Replacement(plugin.getScoreboardFile().getString("VARIABLES.SCATTER"));
						replacement.add("{scattering}", plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERING).size());
						replacement.add("{scattered}", plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERED).size());
						ActionBarManager bar = new ActionBarManager(plugin);
						bar.sendActionBar(player, replacement.toString());
					}
				}
				board.addAll(plugin.getScoreboardFile().getStringList(path + "SCATTERING"));
			}else {
				// After scatter completes but before the game state changes, the final-countdown
				// template is used.
				board.addAll(plugin.getScoreboardFile().getStringList(path + "SCATTERING-FINAL-COUNTDOWN"));
			}
		}
		// In game, ending or deathmatch, lines appear only once a game task exists; until then the
		// list stays empty unless an override below fills it.
		if(plugin.getGameManager().getGameState().equals(GameState.GAME) || plugin.getGameManager().getGameState().equals(GameState.ENDING) || plugin.getGameManager().getGameState().equals(GameState.DEATHMATCH)) {
			if(plugin.getGameManager().getGameTask() != null) {
				board.addAll(plugin.getScoreboardFile().getStringList(plugin.getPartyManager().isTeamsEnabled() ? path + "GAME-TEAMS" : path + "GAME-FFA"));
			}
		}
		// Overrides run in sequence: practice, then chunk loading, then frozen. Each one clears
		// the list, so a frozen player always sees WHILE-FROZEN. These keys sit at the root of the
		// file, without the DEFAULT. prefix.
		if(profile.getPlayerState().equals(PlayerState.PRACTICE)) {
			board.clear();
			board.addAll(plugin.getScoreboardFile().getStringList("WHILE-IN-PRACTICE"));
		}
		
		if(worldborder.Config.fillTask != null && worldborder.Config.fillTask.valid()) {
			board.clear();
			board.addAll(plugin.getScoreboardFile().getStringList("WHILE-LOADING-CHUNKS"));
		}
		if(profile.isFrozen()) {
			board.clear();
			board.addAll(plugin.getScoreboardFile().getStringList("WHILE-FROZEN"));
		}
		// contains, indexOf and remove(Object) compare whole lines, so a placeholder works only as
		// a line of its own. Only its first occurrence is expanded and removed.
		if(board.contains("{scenarios}")) {
			if(plugin.getScenariosManager().getEnabledScenarios().size() > 0) {
				int scenarioIndex = 0;
				// The loop bound is at least the placeholder index plus the scenario count, which
				// leaves enough iterations to insert every allowed scenario. The remaining
				// iterations change nothing.
				int fullSize = plugin.getScenariosManager().getEnabledScenarios().size() + board.size();

				// Insert up to 6 enabled scenario lines where the placeholder stands
				for(int i = board.indexOf("{scenarios}"); i < fullSize; i++) {
					// Each insert at i lands just before the placeholder, which keeps scenarios in
					// list order. Example: ["a","{scenarios}","b"] with two scenarios becomes
					// ["a",S0,"{scenarios}","b"], then ["a",S0,S1,"{scenarios}","b"], and after
					// the removal below ["a",S0,S1,"b"].
					if(scenarioIndex < plugin.getScenariosManager().getEnabledScenarios().size()) {
						if(scenarioIndex < 6) {
							String format = plugin.getScoreboardFile().getString("VARIABLES.SCENARIO-FORMAT.ELSE");
							board.add(i, format.replace("{scenarioName}", plugin.getScenariosManager().getEnabledScenarios().get(scenarioIndex).getName()));
							scenarioIndex++;	
						}
					}
				}
			}else {
				// With no scenarios enabled, one EMPTY-format line takes the placeholder's place
				// instead.
				String format = plugin.getScoreboardFile().getString("VARIABLES.SCENARIO-FORMAT.EMPTY");
				board.add(board.indexOf("{scenarios}"), format);
			}
			board.remove("{scenarios}");
		}
		
		// Shows remaining no-clean time only while a protection object exists and has not expired;
		// in every other case the line is dropped.
		if(board.contains("{noClean}")) {
			if(profile.getNoCleanInvincibility() != null) {
				if(!profile.getNoCleanInvincibility().hasExpired()) {
					String format = plugin.getScoreboardFile().getString("VARIABLES.NO-CLEAN");
					format = format.replace("{seconds}", profile.getNoCleanInvincibility().getMiliSecondsLeft());
					board.add(board.indexOf("{noClean}"), format);
					board.remove("{noClean}");
				}else {
					board.remove("{noClean}");
				}
			}else {
				board.remove("{noClean}");
			}
		}
		
		// Auto-start line appears only while a START timer exists, formatted from its remaining
		// seconds.
		if(board.contains("{autoStart}")) {
			Timer timer = plugin.getTimerManager().getTimer(TimerType.START);
			
			if(timer == null) {
				board.remove("{autoStart}");
			}else {
				String format = plugin.getScoreboardFile().getString("VARIABLES.AUTO-START");
				format = format.replace("{time}", Utilties.formatTime(timer.getSecondsLeft()));
				
				board.add(board.indexOf("{autoStart}"), format);
				board.remove("{autoStart}");
			}
		}
		
		// Shows the count of moles players only while the MOLES scenario is active.
		if(board.contains("{moles}")) {
			if(!plugin.getScenariosManager().getScenario(Scenario.MOLES).isActive()) {
				board.remove("{moles}");
			}else {
				String format = plugin.getScoreboardFile().getString("VARIABLES.MOLES-ALIVE");
				format = format.replace("{amount}", String.valueOf(plugin.getScenariosManager().getMolesPlayers().size()));
				board.add(board.indexOf("{moles}"), format);
				board.remove("{moles}");
			}
		}
		
		// Uses the same final-heal window as the bars above, so the sidebar and bars count down
		// together.
		if(board.contains("{finalHeal}")) {
			if(plugin.getGameManager().getGameTask() != null && plugin.getGameManager().getGameTask().getSeconds() <= plugin.getConfigManager().getConfig(Config.FINAL_HEAL).getAmount() * 60) {
				String format = plugin.getScoreboardFile().getString("VARIABLES.FINAL-HEAL");
				format = format.replace("{time}", Utilties.formatTime((plugin.getConfigManager().getConfig(Config.FINAL_HEAL).getAmount() * 60) - plugin.getGameManager().getGameTask().getSeconds()));
				board.add(board.indexOf("{finalHeal}"), format);
				board.remove("{finalHeal}");
			}else {
				board.remove("{finalHeal}");
			}
		}
		
		// The grace-period line is not suppressed during the final-heal window, unlike the bar
		// messages.
		if(board.contains("{gracePeriod}")) {
			if(plugin.getGameManager().getGameTask() != null && plugin.getGameManager().getGameTask().getSeconds() <= plugin.getConfigManager().getConfig(Config.PVP_TIME).getAmount() * 60) {
				String format = plugin.getScoreboardFile().getString("VARIABLES.GRACE-PERIOD");
				format = format.replace("{time}", Utilties.formatTime((plugin.getConfigManager().getConfig(Config.PVP_TIME).getAmount() * 60) - plugin.getGameManager().getGameTask().getSeconds()));
				board.add(board.indexOf("{gracePeriod}"), format);
				board.remove("{gracePeriod}");
			}else {
				board.remove("{gracePeriod}");
			}
		}
		
		// Host line needs a host set; the line is removed otherwise.
		if(board.contains("{gameHost}")) {
			if(plugin.getGameManager().getHost() == null) {
				board.remove("{gameHost}");
			}else {
				String format = plugin.getScoreboardFile().getString("VARIABLES.HOST");
				format = format.replace("{host}", plugin.getGameManager().getHost().getName());
				board.add(board.indexOf("{gameHost}"), format);
				board.remove("{gameHost}");
			}
		}
		
		// Reboot countdown appears only while a REBOOT timer exists.
		if(board.contains("{reboot}")) {
			Timer timer = plugin.getTimerManager().getTimer(TimerType.REBOOT);
			
			if(timer == null) {
				board.remove("{reboot}");
			}else {
				String format = plugin.getScoreboardFile().getString("VARIABLES.REBOOT");
				format = format.replace("{time}", Utilties.formatTime(timer.getSecondsLeft()));
				
				board.add(board.indexOf("{reboot}"), format);
				board.remove("{reboot}");
			}
		}
		// Second pass: every remaining line becomes a Replacement, gets every inline token
		// registered, and is rendered into a new list. Managers are queried again for each line.
		List<String> reimplementedList = new ArrayList<>();

		board.forEach(line -> {
			Replacement lineReplacement = new Replacement(line);

			lineReplacement.add("{teams}", plugin.getGameManager().getGameType());
			lineReplacement.add("{online}", Utilties.getOnlinePlayers().size());
			lineReplacement.add("{max}", Bukkit.getMaxPlayers());
			lineReplacement.add("{timeLeft}", Utilties.formatTime(plugin.getScatterManager().getTimeLeft()));
			lineReplacement.add("{scattering}", plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERING).size());
			lineReplacement.add("{scattered}", plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERED).size());
			// Elapsed game time falls back to 0 before a game task exists.
			lineReplacement.add("{gameTime}", Utilties.formatTime(plugin.getGameManager().getGameTask() != null ? plugin.getGameManager().getGameTask().getSeconds() : 0));
			lineReplacement.add("{alivePlayers}", plugin.getProfileManager().getPlayersInState(PlayerState.GAME).size());
			lineReplacement.add("{startCount}", plugin.getScatterManager().getStartCount());
			// In the lobby, {border} is the configured size. Later it is the live border's size,
			// or the start border when no border object exists yet.
			lineReplacement.add("{border}", plugin.getGameManager().getGameState().equals(GameState.LOBBY) ?
					plugin.getConfigManager().getConfig(Config.BORDER_SIZE).getAmount() : plugin.getBorderManager().getBorder() != null ?
					plugin.getBorderManager().getBorder().getSize() : plugin.getBorderManager().getStartBorder());
			lineReplacement.add("{borderInfo}", plugin.getBorderManager().getBorderInfo());
			lineReplacement.add("{kills}", profile.getCurrentKills());

			// Any exception from the party lookup is swallowed, so {teamKills} is skipped for this
			// line instead of breaking the whole board.
			try {
				lineReplacement.add("{teamKills}", plugin.getPartyManager().getParty(player.getUniqueId()) != null ? plugin.getPartyManager().getParty(player).getKills() : 0);
			} catch(Exception ignored) {}
			
			lineReplacement.add("{finalCountdown}", plugin.getScatterManager().getLastCountdown());
			lineReplacement.add("{molesAlive}", plugin.getScenariosManager().getMolesPlayers().size());
			Timer autoStartTimer = plugin.getTimerManager().getTimer(TimerType.START);

			// {autoStartTime} renders as empty text when no START timer runs, and uses millisecond
			// formatting otherwise.
			if (autoStartTimer != null) {
				lineReplacement.add("{autoStartTime}", DateUtils.formatTimeMillis(autoStartTimer.getRemaining()));
			} else {
				lineReplacement.add("{autoStartTime}", "");
			}

			// A failing alive-parties count is likewise ignored, so only that token is skipped.
			try {
				lineReplacement.add("{teamsAlive}", plugin.getPartyManager().getPartiesAlive());
			} catch(Exception ignored) {}
			lineReplacement.add("{date}", DateUtils.getCurrentDate(true));

			// In the lobby, a second {kills} value from stored profile data is registered after
			// the current-game kills.
			if (plugin.getGameManager().getGameState().equals(GameState.LOBBY)) {
				lineReplacement.add("{kills}", profile.getData().getKills().getAmount());
			}

			// Bukkit's own PLAYER_KILLS statistic, separate from the profile's stored kills.
			lineReplacement.add("{pkills}", player.getStatistic(Statistic.PLAYER_KILLS));
			lineReplacement.add("{arenaPlayers}", plugin.getProfileManager().getPlayersInState(PlayerState.PRACTICE).size());

			lineReplacement.add("{wins}", profile.getData().getWins().getAmount());
			lineReplacement.add("{deaths}", profile.getData().getDeaths().getAmount());
			lineReplacement.add("{played}", profile.getData().getGamesPlayed().getAmount());
			lineReplacement.add("{host}", plugin.getGameManager().getHost() != null ? plugin.getGameManager().getHost().getName() : "NotSet");
			// Chunk-fill tokens exist only while a valid fill task runs. {freeMemory} is JVM free
			// memory in MiB: 536870912 bytes / (1024*1024) gives 512.
			if(worldborder.Config.fillTask != null && worldborder.Config.fillTask.valid()) {
				lineReplacement.add("{completed}", worldborder.Config.coord.format(worldborder.Config.fillTask.getPercentageCompleted()));
				lineReplacement.add("{chunksLoaded}", worldborder.Config.fillTask.getChunksCompleted());
				lineReplacement.add("{chunksTotal}", worldborder.Config.fillTask.getChunksTotal());
				final Runtime runtime = Runtime.getRuntime();
				
				lineReplacement.add("{freeMemory}", runtime.freeMemory() / (1024 * 1024));
			}
			
			reimplementedList.add(lineReplacement.toString());
		});

		return reimplementedList;
	}

}
