/*
 * Plugin entry point that builds every shared service in a fixed order on enable and releases
 * persistence on disable. Config files and the BungeeCord channel come first, then the Mongo
 * connection, and start-up stops if the plugin is no longer enabled after that. Managers are then
 * built in one pass. The UHC worlds are checked and loaded, and missing lobby and practice
 * locations are filled in. Only after that are listeners, commands, repeating tasks, the
 * scoreboard and leaderboards started. Other classes reach all of this through the static instance
 * and the Lombok getters.
 */
package net.obverel.plugin;

import java.util.Arrays;

import lombok.Getter;
import net.obverel.plugin.border.BorderManager;
import net.obverel.plugin.commands.HelpopCommand;
import net.obverel.plugin.commands.KillsCommand;
import net.obverel.plugin.commands.LeaderboardsCommand;
import net.obverel.plugin.commands.MLGCommand;
import net.obverel.plugin.commands.PracticeCommand;
import net.obverel.plugin.commands.RulesCommand;
import net.obverel.plugin.commands.ScenariosCommand;
import net.obverel.plugin.commands.SpectatorChatCommand;
import net.obverel.plugin.commands.StatsCommand;
import net.obverel.plugin.commands.ThankCommand;
import net.obverel.plugin.commands.VoteCommand;
import net.obverel.plugin.commands.host.RemoveHostCommand;
import net.obverel.plugin.commands.host.SetHostCommand;
import net.obverel.plugin.commands.moles.MolesCommand;
import net.obverel.plugin.commands.party.PartyCommand;
import net.obverel.plugin.commands.party.PartyCoordsCommand;
import net.obverel.plugin.commands.staff.FreezeCommand;
import net.obverel.plugin.commands.staff.RespawnCommand;
import net.obverel.plugin.commands.staff.ScatterCommand;
import net.obverel.plugin.commands.staff.SpectatorCommand;
import net.obverel.plugin.commands.staff.head.BorderCommand;
import net.obverel.plugin.commands.staff.head.ClearLagCommand;
import net.obverel.plugin.commands.staff.head.DataCommand;
import net.obverel.plugin.commands.staff.head.DiscordAnnounceCommand;
import net.obverel.plugin.commands.staff.head.ExpsCommand;
import net.obverel.plugin.commands.staff.head.FreezeAll;
import net.obverel.plugin.commands.staff.head.GiveAllCommand;
import net.obverel.plugin.commands.staff.head.GoldenHeadAllCommand;
import net.obverel.plugin.commands.staff.head.HealAllCommand;
import net.obverel.plugin.commands.staff.head.RegenerateMapCommand;
import net.obverel.plugin.commands.staff.head.SetGameTime;
import net.obverel.plugin.commands.staff.head.StarterInventoryCommand;
import net.obverel.plugin.commands.staff.head.TweetCommand;
import net.obverel.plugin.commands.staff.head.UHCCommand;
import net.obverel.plugin.commands.staff.head.UHCHologramsCommand;
import net.obverel.plugin.commands.staff.head.WhitelistCommand;
import net.obverel.plugin.commands.test.SitCommand;
import net.obverel.plugin.commands.test.UnSitCommand;
import net.obverel.plugin.configuration.gui.ConfigManagementMenu;
import net.obverel.plugin.configuration.management.ConfigSaver;
import net.obverel.plugin.holograms.HologramsManager;
import net.obverel.plugin.listeners.inventory.InventoryListener;
import net.obverel.plugin.listeners.mobstacker.MobStackListener;
import net.obverel.plugin.listeners.player.ChatListener;
import net.obverel.plugin.listeners.player.ConnectionListener;
import net.obverel.plugin.listeners.player.DeathListener;
import net.obverel.plugin.listeners.player.GameListener;
import net.obverel.plugin.listeners.player.LobbyListener;
import net.obverel.plugin.listeners.scenarios.ScenariosListener;
import net.obverel.plugin.managers.PracticeManager;
import net.obverel.plugin.managers.WorldsManager;
import net.obverel.plugin.managers.configuration.ConfigManager;
import net.obverel.plugin.managers.data.MongoManager;
import net.obverel.plugin.managers.discord.DiscordManager;
import net.obverel.plugin.managers.game.BossbarManager;
import net.obverel.plugin.managers.game.ExperienceManager;
import net.obverel.plugin.managers.game.GameManager;
import net.obverel.plugin.managers.game.ProfileManager;
import net.obverel.plugin.managers.game.ScenariosManager;
import net.obverel.plugin.managers.game.VillagerLoggerManager;
import net.obverel.plugin.managers.game.scatter.ScatterManager;
import net.obverel.plugin.managers.leaderboards.LeaderboardsManager;
import net.obverel.plugin.managers.twitter.TweetManager;
import net.obverel.plugin.scoreboard.ScoreboardLayout;
import net.obverel.plugin.scoreboard.assemble.Assemble;
import net.obverel.plugin.tasks.FreezeTask;
import net.obverel.plugin.tasks.PlayersTask;
import net.obverel.plugin.tasks.data.DataSyncTask;
import net.obverel.plugin.utilties.bungee.BungeeMessenger;
import net.obverel.plugin.utilties.uhc.command.CommandFramework;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;
import net.obverel.plugin.utilties.uhc.pagination.MenuListener;
import net.obverel.plugin.utilties.uhc.timers.TimerManager;
import net.obverel.plugin.votes.VoteManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import party.managers.PartyManager;
import party.managers.RequestManager;
import worldborder.WBCommand;

/**
 * Lombok generates a getter for every field, which is how listeners, tasks and managers reach the
 * shared services through UHC.getInstance().
 */
@Getter
public class UHC extends JavaPlugin {

    /**
     * Assigned first thing in onEnable, so it is null before the plugin is enabled. Classes that
     * read it in field initialisers, such as the listeners, must be created after that assignment.
     */
    @Getter
    private static UHC instance;

    /**
     * One wrapper per YAML file, each opened by name in onEnable before anything else reads
     * settings.
     */
    private ConfigFile configFile, guiFile, scoreboardFile, itemsFile, languageFile, dataFile, configManagementFile;

    private CommandFramework framework;
    private BungeeMessenger bungeeAPI;
    private MongoManager mongoManager;

    private ConfigManager configManager;
    private ScenariosManager scenariosManager;
    private ProfileManager profileManager;
    private PartyManager partyManager;
    private RequestManager requestManager;
    private GameManager gameManager;
    private BorderManager borderManager;
    private TimerManager timerManager;
    private ScatterManager scatterManager;
    private PracticeManager practiceManager;
    private VoteManager voteManager;
    private ExperienceManager experienceManager;
    private DiscordManager discordManager;
    private BossbarManager bossbarManager;
    private TweetManager tweetManager;
    private HologramsManager hologramsManager;
    private LeaderboardsManager leaderboardsManager;
    private VillagerLoggerManager villagerLoggerManager;
    private WorldsManager worldsManager;

    @Override
    public void onEnable() {
        // Set before any manager is built, because objects created below call UHC.getInstance(),
        // for example Border.getNextBorder and every listener's plugin field.
        instance = this;

        configFile = new ConfigFile(this, "config.yml");
        guiFile = new ConfigFile(this, "gui.yml");
        scoreboardFile = new ConfigFile(this, "scoreboard.yml");
        itemsFile = new ConfigFile(this, "items.yml");
        languageFile = new ConfigFile(this, "language.yml");
        dataFile = new ConfigFile(this, "data.yml");
        configManagementFile = new ConfigFile(this, "config-management.yml");

        framework = new CommandFramework(this);
        // Bukkit only sends plugin messages on channels registered as outgoing, so BungeeCord is
        // registered before the messenger that uses it.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
        bungeeAPI = new BungeeMessenger(this);

        mongoManager = new MongoManager(this);
        mongoManager.connect();
        // If the plugin is no longer enabled after the connection attempt, no managers, listeners
        // or tasks are created. The null checks in onDisable cover that case.
        if (!isEnabled()) return;

        // Construction order matters: BorderManager's constructor reads Config.BORDER_SIZE through
        // the ConfigManager, so ConfigManager must be built before it.
        configManager = new ConfigManager(this);
        scenariosManager = new ScenariosManager(this);
        profileManager = new ProfileManager(this);
        partyManager = new PartyManager(this);
        requestManager = new RequestManager(this);
        gameManager = new GameManager(this);
        borderManager = new BorderManager(this);
        timerManager = new TimerManager(this);
        scatterManager = new ScatterManager(this);
        practiceManager = new PracticeManager(this);
        voteManager = new VoteManager(this);
        experienceManager = new ExperienceManager(this);
        discordManager = new DiscordManager(this);
        bossbarManager = new BossbarManager(this);
        tweetManager = new TweetManager(this);
        hologramsManager = new HologramsManager(this);
        leaderboardsManager = new LeaderboardsManager(this);
        villagerLoggerManager = new VillagerLoggerManager(this);
        worldsManager = new WorldsManager(this);

        // Invalid worlds end start-up here, leaving listeners, commands and tasks unregistered
        // while the managers already exist.
        if (!worldsManager.areUHCWorldsValid()) return;
        worldsManager.startLoading();
        // Runs after loading starts because it reads the lobby world from the WorldsManager and
        // writes through the GameManager.
        handleDefaultLocations();

        // Only the first saver flagged to load on enable is applied; any later flagged savers are
        // skipped by findFirst.
        Arrays.stream(ConfigManagementMenu.configSavers).filter(ConfigSaver::isLoadOnEnable).findFirst().ifPresent(ConfigSaver::load);

        // Listeners read UHC.getInstance() in their field initialisers, so they are created here,
        // after every manager they call exists.
        Arrays.asList(new InventoryListener(), new ScenariosListener(), new MobStackListener(), new MenuListener(), new ConnectionListener(),
                new ChatListener(), new LobbyListener(), new GameListener(), new DeathListener())
                .forEach(listener -> getServer().getPluginManager().registerEvents(listener, this));

        registerCommands();
        // Bukkit's getCommand only finds commands declared in the plugin description, so wb must
        // be listed there.
        getCommand("wb").setExecutor(new WBCommand());

        // Periods are in server ticks, at 20 per second. FreezeTask runs every 5 seconds after a
        // 5-second delay, and PlayersTask runs every second on the main thread.
        getServer().getScheduler().runTaskTimer(this, new FreezeTask(), 100L, 100L);
        getServer().getScheduler().runTaskTimer(this, new PlayersTask(), 20L, 20L);
        // DataSyncTask runs off the main thread every 5 seconds.
        getServer().getScheduler().runTaskTimerAsynchronously(this, new DataSyncTask(), 100L, 100L);

        new Assemble(this, new ScoreboardLayout());

        // Leaderboards load last, once every other service is running.
        leaderboardsManager.loadLeaderboards();
    }

    @Override
    public void onDisable() {
        // Profiles are only saved when the stats collection exists, and the saves are issued
        // before the Mongo client is closed below.
        if (profileManager != null && mongoManager != null && mongoManager.getStatsCollection() != null)
            profileManager.getProfiles().values().forEach(profile -> profile.getData().save());
        if (villagerLoggerManager != null)
            villagerLoggerManager.removeAllNPCs();
        if (mongoManager != null && mongoManager.getMongoClient() != null)
            mongoManager.getMongoClient().close();
    }

    /**
     * Loads saved spawn points and fills in the missing ones. If there is no lobby world, or both
     * locations are already set, nothing changes.
     */
    private void handleDefaultLocations() {
        World lobby = worldsManager.getLobbyWorld();
        gameManager.loadLocations();
        if (lobby == null || (gameManager.getLobbyLocation() != null && gameManager.getPracticeLocation() != null))
            return;
        if (gameManager.getLobbyLocation() == null)
            gameManager.setLobbyLocation(new Location(lobby, 0.5, lobby.getHighestBlockYAt(0, 0), 0.5));
        if (gameManager.getPracticeLocation() == null)
            gameManager.setPracticeLocation(new Location(lobby, 100.5, lobby.getHighestBlockYAt(100, 100), 100.5));
        // Only reached when at least one default was filled in, so fully saved locations are not
        // rewritten.
        gameManager.updateLocations();
    }

    /**
     * Each command object is only constructed and never stored; adding a command means adding its
     * constructor call here.
     */
    private void registerCommands() {
        new HelpopCommand();
        new KillsCommand();
        new LeaderboardsCommand();
        new MLGCommand();
        new PracticeCommand();
        new RulesCommand();
        new ScenariosCommand();
        new SpectatorChatCommand();
        new StatsCommand();
        new ThankCommand();
        new VoteCommand();
        new RemoveHostCommand();
        new SetHostCommand();
        new MolesCommand();
        new PartyCommand();
        new PartyCoordsCommand();
        new RespawnCommand();
        new ScatterCommand();
        new SpectatorCommand();
        new FreezeCommand();
        new BorderCommand();
        new ClearLagCommand();
        new DataCommand();
        new DiscordAnnounceCommand();
        new ExpsCommand();
        new FreezeAll();
        new GiveAllCommand();
        new GoldenHeadAllCommand();
        new HealAllCommand();
        new RegenerateMapCommand();
        new SetGameTime();
        new StarterInventoryCommand();
        new TweetCommand();
        new UHCCommand();
        new UHCHologramsCommand();
        new WhitelistCommand();
        new SitCommand();
        new UnSitCommand();
    }
}
