/*
 * Main staff control command, which dispatches on the argument count and the first word. With no
 * arguments it prints the help list. With one word it handles start, locations, reload, setlobby,
 * setpvp, a server status report, the relog check and cancelling world fill. With two words it
 * starts or cancels the reboot and autostart timers through the timer manager. An unknown single
 * word reruns /uhc to show help, while unknown two-word forms and three or more arguments do
 * nothing.
 */
package net.obverel.plugin.commands.staff.head;

import java.text.DecimalFormat;

import net.obverel.plugin.managers.game.GameManager;
import net.obverel.plugin.menus.WorldsMenu;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.TPSUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;
import net.obverel.plugin.utilties.uhc.timers.api.Timer;
import net.obverel.plugin.utilties.uhc.timers.api.TimerType;
import net.obverel.plugin.utilties.uhc.timers.timers.RebootTimer;
import net.obverel.plugin.utilties.uhc.timers.timers.StartTimer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class UHCCommand extends BaseCommand {

    @Override
    @Command(name = "uhc", permission = "uhc.edit.commands", aliases = {"game"})
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();

        if (args.length == 0) {
            sendUsage(player);
            return;
        }

        // One-word subcommands are matched case-insensitively, and each branch returns once it is
        // handled.
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("start")) {
                // A start is accepted only from the LOBBY game state, and there must be at least
                // one profile in the LOBBY player state.
                if (!this.plugin.getGameManager().getGameState().equals(GameState.LOBBY)) {
                    player.sendMessage(Color.translate(this.plugin.getGameManager().getGamePrefix() + "&cThe game has already started."));
                    return;
                }

                if (this.plugin.getProfileManager().getPlayersInState(PlayerState.LOBBY).size() == 0) {
                    player.sendMessage(Color.translate(this.plugin.getGameManager().getGamePrefix() + "&eThere is no players to start the game."));
                    return;
                }

                player.sendMessage(Color.translate(this.plugin.getGameManager().getGamePrefix() + "&eYou've successfully started uhc."));

                // runTask schedules the scatter on the main server thread for a later tick, after
                // this handler has returned. The scatter manager itself is fetched now, when the
                // method reference is evaluated.
                Bukkit.getScheduler().runTask(plugin, this.plugin.getScatterManager()::startScatter);
                return;
            }

            if (args[0].equalsIgnoreCase("locations")) {
                new WorldsMenu().openMenu(player);
                return;
            }

            if (args[0].equalsIgnoreCase("reload")) {
                // The files are reloaded first, and then the game and tweet managers' setup and
                // loading methods are rerun in this order.
                this.plugin.getConfigFile().load();
                this.plugin.getConfigManagementFile().load();
                this.plugin.getScoreboardFile().load();
                this.plugin.getItemsFile().load();

                this.plugin.getLanguageFile().load();

                this.plugin.getTweetManager().setupTweets();
                this.plugin.getGameManager().setupJoinItems();
                this.plugin.getGameManager().loadLocations();
                this.plugin.getGameManager().setupFlowerPowerBannedBlocks();
                this.plugin.getGameManager().setupFlowerPowerBreakableBlocks();
                this.plugin.getGameManager().setupSpectatorItems();

                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou have successfully reloaded UHC."));
                return;
            }

            if (args[0].equalsIgnoreCase("setlobby")) {
                // The lobby location is stored on the game manager first, then updateLocations is
                // called.
                this.plugin.getGameManager().setLobbyLocation(player.getLocation());
                this.plugin.getGameManager().updateLocations();

                player.sendMessage(Language.LOBBY_SET.toString());
                return;
            }

            if (args[0].equalsIgnoreCase("setpvp")) {
                if (this.plugin.getGameManager().getGameState() != GameState.GAME) {
                    player.sendMessage(Color.translate(this.plugin.getGameManager().getGamePrefix() + "&cIn-Game mode only!"));
                    return;
                }

                // Each call flips the current PVP flag. The public broadcast goes out only when
                // PVP is turned on, and turning it off informs just the sender.
                this.plugin.getGameManager().setPVP(!this.plugin.getGameManager().isPVP());

                if (this.plugin.getGameManager().isPVP()) {
                    player.sendMessage(Language.PVP_FORCE_ENABLED.toString());
                    Utilties.broadcastMessage(Language.TIMES_PVP.toString());
                } else {
                    player.sendMessage(Language.PVP_FORCE_DISABLED.toString());
                }
                return;
            }

            // Four words lead to the same status report.
            if (args[0].equalsIgnoreCase("gc") || args[0].equalsIgnoreCase("status") || args[0].equalsIgnoreCase("lag") || args[0].equalsIgnoreCase("performance")) {
                double[] tps = TPSUtils.getRecentTps();
                // Lag compares the one-minute TPS with the 20-tick target. A TPS of 19.5 gives (1
                // − 0.975) × 100 = 2.5, which Math.round makes 3. A TPS above 20 gives a negative
                // lag.
                double lag = Math.round((1.0D - tps[0] / 20.0D) * 100.0D);
                Runtime runtime = Runtime.getRuntime();

                player.sendMessage(Color.translate("&7&m------------------------------"));
                player.sendMessage(Color.translate("&e&lServer information"));
                player.sendMessage(Color.translate("  &eTPS &7(&a1m, 5m, 15m&7): " + getTpsWithColor(tps[0]) + ", " + getTpsWithColor(tps[1]) + ", " + getTpsWithColor(tps[2])));
                player.sendMessage(Color.translate("  &eOnline players: &a" + Utilties.getOnlinePlayers().size() + "/" + plugin.getGameManager().getMaxPlayers()));
                player.sendMessage(Color.translate("  &eEntities: &a(Total: " + getTotalEntities() + ") (Living: " + getTotalLivingEntities() + ")"));
                player.sendMessage(Color.translate("  &eAvailable Processors: &a" + runtime.availableProcessors()));
                player.sendMessage(" ");
                // Dividing by 1048576 (1024 × 1024) turns bytes into megabytes, with the remainder
                // dropped.
                player.sendMessage(Color.translate("  &eMemory: &a(Total: " + runtime.totalMemory() / 1048576L + "MB) (Free: " + runtime.freeMemory() / 1048576L + "MB)"));
                // lag is already a whole number after Math.round, so this four-decimal rounding
                // leaves it as is and it prints as, for example, 3.0.
                player.sendMessage(Color.translate("  &eServer lag: &a" + Math.round(lag * 10000.0D) / 10000.0D + " %"));
                player.sendMessage(Color.translate("&7&m------------------------------"));
                return;
            }

            if (args[0].equalsIgnoreCase("checkrelogg")) {
                // The boolean from checkReloggedPlayers only chooses which of the two messages is
                // sent.
                if (this.plugin.getGameManager().checkReloggedPlayers()) {
                    player.sendMessage(Color.translate(this.plugin.getGameManager().getGamePrefix() + "&eSuccessfully checked relooged players."));
                } else {
                    player.sendMessage(Color.translate(this.plugin.getGameManager().getGamePrefix() + "&eThere wasn't relogged players to eliminate."));
                }
                return;
            }

            if (args[0].equalsIgnoreCase("stopLoading")) {
                // The command is issued as the sender, so it runs with the sender's own
                // permissions.
                player.performCommand("wb fill cancel");
                return;
            }

            // Any other single word reruns /uhc with no arguments, which prints the help. Control
            // then passes the two-argument block, since the length is 1.
            player.performCommand("uhc");
        }

        if (args.length == 2) {
            // The first word is lower-cased for the switch. Words with no case fall out of the
            // switch with no message.
            switch (args[0].toLowerCase()) {
                case "reboot": {
                    GameManager gameManager = plugin.getGameManager();
                    // A null timer means no reboot is running. This one lookup decides both the
                    // cancel path and the already-running refusal.
                    Timer timer = plugin.getTimerManager().getTimer(TimerType.REBOOT);
                    // "cancel" is checked before the running check, so a reboot that is already
                    // running can still be stopped.
                    if (args[1].equalsIgnoreCase("cancel")) {
                        if (timer == null) {
                            player.sendMessage(Color.translate("&eReboot is not running at the moment!"));
                            return;
                        }
                        timer.cancel();
                        player.sendMessage(Color.translate("&eYou have successfully cancelled reboot."));
                        return;
                    }
                    if (timer != null) {
                        player.sendMessage(Color.translate("&eReboot is already running, cancel it with &f'/uhc reboot cancel'&e."));
                        return;
                    }

                    // "now" skips the timer. Every online player is kicked with the
                    // KICKMESSAGE.NORMAL config string, then the game manager's restart command is
                    // run from the console.
                    if (args[1].equalsIgnoreCase("now")) {
                        Utilties.getOnlinePlayers().forEach(online -> Utilties.kickPlayer(online, plugin.getConfigFile().getString("KICKMESSAGE.NORMAL")));
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), gameManager.getRestartCommand());
                        return;
                    }

                    // This uses the same rule as setgametime: a parsed value of -1 or less, or a
                    // bare integer such as "60", is rejected. An accepted value is passed
                    // unchanged to the new RebootTimer.
                    if (Utilties.handleParseTime(args[1]) > -1 && !Utilties.isInteger(args[1])) {
                        player.sendMessage(Color.translate("&eYou've started reboot."));
                        plugin.getTimerManager().addTimer(new RebootTimer(TimerType.REBOOT, Utilties.handleParseTime(args[1])));
                    } else {
                        player.sendMessage(Color.translate("&eYou have entered wrong format."));
                        player.sendMessage(Color.translate("&cExample: /uhc reboot 1h1m1s"));
                    }
                    break;
                }
                case "autostart": {
                    // Autostart follows the same order as reboot: cancel first, then refuse if a
                    // START timer exists, then parse and add a StartTimer. There is no "now"
                    // option here.
                    Timer timer = plugin.getTimerManager().getTimer(TimerType.START);
                    if (args[1].equalsIgnoreCase("cancel")) {
                        if (timer == null) {
                            player.sendMessage(Color.translate("&eAuto start is not running at the moment!"));
                            return;
                        }
                        timer.cancel();
                        player.sendMessage(Color.translate("&eYou have successfully cancelled auto start."));
                        return;
                    }
                    if (timer != null) {
                        player.sendMessage(Color.translate("&eAuto start is already running, cancel it with &f'/uhc autostart cancel'&e."));
                        return;
                    }

                    if (Utilties.handleParseTime(args[1]) > -1 && !Utilties.isInteger(args[1])) {
                        player.sendMessage(Color.translate("&eYou've started auto start."));
                        plugin.getTimerManager().addTimer(new StartTimer(TimerType.START, Utilties.handleParseTime(args[1])));
                    } else {
                        player.sendMessage(Color.translate("&eYou have entered wrong format."));
                        player.sendMessage(Color.translate("&cExample: /uhc autostart 10m"));
                    }
                    break;
                }
            }
        }
    }

    private String getTpsWithColor(double tps) {
        // The colour comes from thresholds: 18 and above is green, 15 up to 18 is yellow, and
        // anything lower is red. The "##.#" pattern keeps at most one decimal, so 17.44 shows as
        // 17.4 and 19.96 shows as 20.
        DecimalFormat dc = new DecimalFormat("##.#");
        return (tps >= 18.0D ? ChatColor.GREEN : (tps >= 15.0D ? ChatColor.YELLOW : ChatColor.RED)) + dc.format(tps);
    }

    private int getTotalEntities() {
        // Counts by walking every entity in every loaded world. The loop variable serves only as a
        // counter.
        int toReturn = 0;

        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                ++toReturn;
            }
        }

        return toReturn;
    }

    private int getTotalLivingEntities() {
        // The same walk, but over each world's living entities only.
        int toReturn = 0;

        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getLivingEntities()) {
                ++toReturn;
            }
        }

        return toReturn;

    }

    private void sendUsage(Player player) {
        // The help text lists the subcommands that onCommand dispatches, with status and
        // stopLoading under the names shown here.
        player.sendMessage(Color.translate("&7&m-----------&7[ &a&lUHC HELP &7]&7&m-----------"));
        player.sendMessage(Color.translate("&e/uhc start &7- &funpause queue and start scatter"));
        player.sendMessage(Color.translate("&e/uhc setlobby &7- &fset lobby location"));
        player.sendMessage(Color.translate("&e/uhc reload &7- &freload uhc configs"));
        player.sendMessage(Color.translate("&e/uhc locations &7- &fsee all locations"));
        player.sendMessage(Color.translate("&e/uhc checkrelogg &7- &fcheck relogged players and eliminate them"));
        player.sendMessage(Color.translate("&e/uhc lag,performance,gc &7- &fsee uhc performance"));
        player.sendMessage(Color.translate("&e/uhc stopLoading &7- &fcancel chunks loading"));
        player.sendMessage(Color.translate("&e/uhc reboot <now:time> &7- &freboot server"));
        player.sendMessage(Color.translate("&e/uhc autostart <time:cancel> &7- &fstart uhc automatically"));
        player.sendMessage(Color.translate("&e/uhc setpvp &7- &fdisable/enable pvp in uhc world"));
        player.sendMessage(Color.translate("&7&m-----------&7[ &a&lUHC HELP &7]&7&m-----------"));
    }
}
