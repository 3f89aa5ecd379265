/*
 * Runs the move from lobby to a live UHC game: startScatter waits 90 ticks, marks lobby players as
 * scattering, queues their UUIDs in players and starts a ScatterTask that teleports them one at a
 * time from the end of that list. A once-per-second countdown in startLastCountdown waits until
 * the task sets scatterFinished, then counts lastCountdown down and calls startUHC on the main
 * thread, which moves players into the game and starts the game and border tasks. players,
 * scatterIndex and scatterFinished are shared with ScatterTask, and getTimeLeft derives the
 * announced wait from them.
 */
package net.obverel.plugin.managers.game.scatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.obverel.plugin.UHC;
import net.obverel.plugin.border.task.BorderTask;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.reflection.sit.SitUtil;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.tasks.game.GameTask;
import net.obverel.plugin.tasks.game.RuleTask;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import party.Party;

public class ScatterManager extends Manager {

    /**
     * UUIDs queued for scattering; ScatterTask reads them by scatterIndex and removes offline
     * entries, so afterwards it holds the players who were online when their turn came.
     */
    private List<UUID> players;
    private boolean scatterRunning;
    private boolean scatterFinished;
    /**
     * Position in players that ScatterTask handles next; it starts at the last element and drops
     * by one per run, so it also equals the number of entries left minus one.
     */
    private int scatterIndex;
    /**
     * Number of players in SCATTERED when startUHC ran, shown as {scattered} in the start message.
     */
    private int startCount;

    /**
     * Seconds to wait after the scatter ends; startLastCountdown adds one before counting, so a
     * fresh manager waits 17 timer runs once scatterFinished is set.
     */
    private int lastCountdown = 16;

    public ScatterManager(UHC plugin) {
        super(plugin);

        players = new ArrayList<>();
        scatterIndex = 0;
        scatterRunning = false;
        scatterFinished = false;
    }

    /**
     * Only starts from LOBBY. The state becomes STARTING at once, before the 90-tick delay, so any
     * later call is refused with a broadcast error.
     */
    public void startScatter() {
        if(!plugin.getGameManager().getGameState().equals(GameState.LOBBY)) {
            Utilties.broadcastMessage(plugin.getGameManager().getGamePrefix() + "&cThe game has already started and can't be started twice.");
            return;
        }
        plugin.getPracticeManager().setArenaEnabled(false, Bukkit.getConsoleSender());
        plugin.getGameManager().setGameState(GameState.STARTING);
        // Everything below runs 90 ticks later on the main thread.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            players.clear();
            setScatterRunning(true);

            plugin.getPartyManager().autoPlace();
            // Each party gets one random scatter location up front; scatterPlayer sends members
            // there and stores back any re-rolled spot, so teammates land together.
            plugin.getPartyManager().getPlayerParties().forEach((uuid, party) -> party.setScatterLocation(Utilties.getRandomLocation()));

            plugin.getProfileManager().getPlayersInState(PlayerState.LOBBY).forEach(player -> {
                Profile profile = plugin.getProfileManager().getProfile(player.getUniqueId());
                profile.setPlayerState(PlayerState.SCATTERING);
            });

            players.addAll(plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERING).stream().map(OfflinePlayer::getUniqueId).collect(Collectors.toList()));

            // Starting at the last index lets ScatterTask remove offline entries without shifting
            // the ones it has yet to visit; an empty list gives -1.
            setScatterIndex(players.size() - 1);

            AtomicInteger rulesEnd = new AtomicInteger(0);
            if(plugin.getConfigFile().getBoolean("RULES.ENABLED")) {
                int seconds = plugin.getConfigFile().getInt("RULES.SEND-EVERY-SECONDS");
                List<String> rules = plugin.getConfigFile().getStringList("RULES.RULES");
                rulesEnd.set(rules.size() * seconds);
                // The rule task first runs after one interval and then every interval, seconds
                // converted to ticks at 20 per second.
                new RuleTask().runTaskTimerAsynchronously(plugin, 20L * seconds, 20L * seconds);
            }

            // The ScatterTask constructor schedules itself, so no reference is kept.
            new ScatterTask();
            Utilties.broadcastMessage(Language.GAME_STARTING.toString().replace("{time}", getTimeLeft() + " seconds"));
            startLastCountdown();
        }, 90L);
    }

    // One player is scattered every 5 ticks, plus the final countdown
    public int getTimeLeft() {
        // Example: scatterIndex 39 and lastCountdown 17 give 39*5 = 195 ticks, 195/20 = 9 whole
        // seconds, plus 17 = 26; integer division drops the leftover 15 ticks, and any sum at or
        // below zero returns 0.
        return ((getScatterIndex()*5) / 20) + lastCountdown > 0 ? ((getScatterIndex()*5) / 20) + lastCountdown : 0;
    }

    private void startUHC() {
        // A second call once the state is GAME does nothing.
        if(plugin.getGameManager().getGameState().equals(GameState.GAME)) return;
        // Counted before the loop below moves these players out of SCATTERED.
        startCount = plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERED).size();
        plugin.getGameManager().setGameState(GameState.GAME);

        plugin.getProfileManager().getPlayersInState(PlayerState.SCATTERED).forEach(player -> {
            Profile profile = plugin.getProfileManager().getProfile(player);
            profile.setPlayerState(PlayerState.GAME);
            profile.setPlaying(true);
            player.setGameMode(GameMode.SURVIVAL);
            Utilties.clearPlayer(player);
            if(plugin.getConfigFile().getBoolean("SOUNDS.START-ENABLED"))
                Utilties.playSound(plugin.getConfigFile().getString("SOUNDS.START"));
            // Unsitting and revealing the player are deferred to a separate main-thread task.
            Bukkit.getScheduler().runTask(UHC.getInstance(), () -> {
                SitUtil.unsitPlayer(player);
                Utilties.getOnlinePlayers().forEach(online -> {
                    if(!online.canSee(player)) online.showPlayer(player);
                });
            });
            profile.getData().getGamesPlayed().increaseAmount(1);
            plugin.getScenariosManager().handleScenarios(player);
        });

        plugin.getGameManager().setGameTask(new GameTask());

        plugin.getBorderManager().getBorder().setSize(plugin.getConfigManager().getConfig(Config.BORDER_SIZE).getAmount());
        plugin.getBorderManager().setBorderTask(new BorderTask());
        // FIRST_SHRINK is multiplied by 60, so it is read as minutes; the border task then ticks
        // every 20 ticks off the main thread.
        plugin.getBorderManager().getBorder().setSeconds(60 * plugin.getConfigManager().getConfig(Config.FIRST_SHRINK).getAmount());
        plugin.getBorderManager().getBorderTask().runTaskTimerAsynchronously(UHC.getInstance(), 20, 20);

        if(plugin.getScenariosManager().getScenario(Scenario.LIMITED_ENCHANTS).isActive()) {
            Utilties.spawnLimitedEnchantsScenarioEnchants();
        }

        UHC.getInstance().getConfigFile().getStringList("UHC-START-MESSAGE").forEach(message -> {
            Replacement replacement = new Replacement(message);
            // {scenarios} falls back to a red None when no scenario is enabled.
            replacement.add("{scenarios}", plugin.getScenariosManager().getEnabledScenarios().size() > 0 ? StringUtils.stringFromList(plugin.getScenariosManager().getEnabledScenariosNames()) : "&cNone");
            replacement.add("{scattered}", startCount);
            replacement.add("{border}", plugin.getBorderManager().getBorder().getSize());
            Utilties.broadcastMessage(replacement.toString());
        });

        plugin.getGameManager().hideSpectators();
        loadMoles();
        setScatterRunning(false);
    }

    /**
     * Clears inventory and armour, sets survival, then teleports to a random spot in solo mode or
     * to the party's stored location in team mode, creating a party first when the player has
     * none. The state ends as stateAfter, or SCATTERED when stateAfter is null. ScatterTask calls
     * this through runTask so it runs on the main thread.
     */
    public void scatterPlayer(Player player, PlayerState stateAfter) {
        Profile profile = plugin.getProfileManager().getProfile(player);
        player.closeInventory();
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        player.setGameMode(GameMode.SURVIVAL);
        if(!plugin.getPartyManager().isTeamsEnabled()) {
            player.teleport(Utilties.getRandomLocation());
        } else {
            Party party = Party.get(player.getUniqueId());
            if(party == null) {
                plugin.getPartyManager().createParty(player);
            }
            player.teleport(plugin.getPartyManager().getParty(player).getScatterLocation());
        }

        // Each loop re-rolls while the block under the player is that liquid. A later loop can
        // land on a liquid an earlier one already passed, so only the last isLiquid loop makes
        // sure the block below is not liquid once all four have exited; none of them has a retry
        // limit.
        while(player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.WATER) {
            player.sendMessage(ChatColor.RED + "Location unfit for scatter, finding new location...");
            player.teleport(Utilties.getRandomLocation());
        }
        while(player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.STATIONARY_WATER) {
            player.sendMessage(ChatColor.RED + "Location unfit for scatter, finding new location...");
            player.teleport(Utilties.getRandomLocation());
        }
        while(player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.LAVA) {
            player.sendMessage(ChatColor.RED + "Location unfit for scatter, finding new location...");
            player.teleport(Utilties.getRandomLocation());
        }
        while(player.getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid()) {
            player.sendMessage(ChatColor.RED + "Location unfit for scatter, finding new location...");
            player.teleport(Utilties.getRandomLocation());
        }
        // Storing the final, possibly re-rolled, spot makes later teammates land on the checked
        // location rather than the party's first roll.
        if(plugin.getPartyManager().isTeamsEnabled()) {
            plugin.getPartyManager().getParty(player).setScatterLocation(player.getLocation());
        }
        if(stateAfter != null) {
            profile.setPlayerState(stateAfter);
        } else {
            profile.setPlayerState(PlayerState.SCATTERED);
        }
    }

    /**
     * ScatterTask passes sit as true; startUHC later unsits each player.
     */
    public void scatterPlayer(Player player, PlayerState stateAfter, boolean sit) {
        scatterPlayer(player, stateAfter);
        if(sit) SitUtil.sitPlayer(player);
    }

    /**
     * The added second is consumed by the first decrement after the scatter finishes, so
     * lastCountdown 16 yields 16 further runs before startUHC.
     */
    public void startLastCountdown() {
        lastCountdown+=1;
        new BukkitRunnable() {
            @Override
            public void run() {
                // Announces whenever getTimeLeft equals one of these seconds, both during the
                // scatter and during the final countdown.
                if(Arrays.asList(20, 15, 10, 5, 4, 3, 2, 1).contains(getTimeLeft()))
                    Utilties.broadcastMessage(Language.GAME_STARTING.toString().replace("{time}", plugin.getScatterManager().getTimeLeft() + " seconds"));

                // While ScatterTask is still working, lastCountdown stays fixed and only
                // getTimeLeft's scatterIndex part shrinks.
                if(!isScatterFinished()) return;

                lastCountdown-=1;
                if(lastCountdown <= 0) {
                    // startUHC changes players and the world, so it is handed from this async
                    // timer to the main thread.
                    Bukkit.getScheduler().runTask(UHC.getInstance(), ScatterManager.this::startUHC);
                    cancel();
                    setScatterRunning(false);
                }
            }
        }.runTaskTimerAsynchronously(plugin, 20L, 20L);
    }

    /**
     * Does nothing unless MOLES is active. On the main thread, a solo party's member becomes a
     * mole when nextInt(100) returns 50 to 99, half the time; a larger party gets one mole picked
     * uniformly from its members. The mole count is then broadcast and each mole gets its own
     * message.
     */
    public void loadMoles() {
        if(!plugin.getScenariosManager().getScenario(Scenario.MOLES).isActive())
            return;
        Bukkit.getScheduler().runTask(plugin, () -> {
            plugin.getPartyManager().getPlayerParties().forEach((uuid, party) -> {
                if (party.getMembers().size() == 1) {
                    int rand = ThreadLocalRandom.current().nextInt(100);
                    if (rand >= 50) plugin.getScenariosManager().setMole(party.getMembers().get(0));
                } else {
                    int rand = ThreadLocalRandom.current().nextInt(party.getMembers().size());
                    plugin.getScenariosManager().setMole(party.getMembers().get(rand));
                }
            });
            Bukkit.broadcastMessage(Language.MOLES_LOADED.toString().replace("<moles>", String.valueOf(plugin.getScenariosManager().getMoles().size())));
            plugin.getScenariosManager().getMolesPlayers().forEach(mole -> mole.sendMessage(Language.MOLES_SELECTED.toString()));
        });
    }

    public String getLastCountdown() {
        // Example: 17 gives "17 seconds" and 1 gives "1 second"; empty while no scatter is
        // running.
        return isScatterRunning() ? (lastCountdown + (lastCountdown != 1 ? " seconds" : " second")) : "";
    }

    public List<UUID> getPlayers() {
        return players;
    }

    public boolean isScatterRunning() {
        return scatterRunning;
    }

    public boolean isScatterFinished() {
        return scatterFinished;
    }

    public int getScatterIndex() {
        return scatterIndex;
    }

    public int getStartCount() {
        return startCount;
    }

    /**
     * scatterIndex is not adjusted here, so it must still point inside the new list.
     */
    public void setPlayers(List<UUID> players) {
        this.players = players;
    }

    public void setScatterRunning(boolean scatterRunning) {
        this.scatterRunning = scatterRunning;
    }

    public void setScatterFinished(boolean scatterFinished) {
        this.scatterFinished = scatterFinished;
    }

    public void setScatterIndex(int scatterIndex) {
        this.scatterIndex = scatterIndex;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public void setLastCountdown(int lastCountdown) {
        this.lastCountdown = lastCountdown;
    }
}
