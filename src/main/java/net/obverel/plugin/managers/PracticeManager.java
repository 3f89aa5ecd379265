/*
 * Runs a practice arena that players join and leave on demand, with a kit loaded from and saved
 * back to the config. Membership is not stored here: a player is in the arena when their profile
 * state is PRACTICE. Join, quit, arena shutdown and the player count therefore all set or read
 * that state through the profile manager. Join and quit move the player between a scatter point
 * near the practice location and the lobby, and both defer item handling by 2 ticks after the
 * teleport.
 */
package net.obverel.plugin.managers;

import java.util.Random;

import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;
import net.obverel.plugin.utilties.uhc.serilization.InventorySerilization;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@Getter @Setter
public class PracticeManager extends Manager {

    /**
     * Arena open flag; it starts false and is changed by setArenaEnabled or the generated setter.
     */
    private boolean enabled;
    private int maxPlayers;
    /**
     * Kit item arrays, deserialized from the config at construction and written back by
     * saveEverythingToConfig.
     */
    private ItemStack[] kitContents, kitArmor;

    public PracticeManager(UHC plugin) {
        super(plugin);
        this.maxPlayers = plugin.getConfigFile().getInt("PRACTICE-ARENA.MAX-PLAYERS");
        this.kitContents = InventorySerilization.deserializeInventory(plugin.getConfigFile().getString("PRACTICE-ARENA.KIT.INVENTORY"));
        this.kitArmor = InventorySerilization.deserializeInventory(plugin.getConfigFile().getString("PRACTICE-ARENA.KIT.ARMOR"));
    }

    public void saveEverythingToConfig() {
        ConfigFile configFile = plugin.getConfigFile();
        configFile.getConfiguration().set("PRACTICE-ARENA.KIT.ARMOR", InventorySerilization.serializeInventory(this.kitArmor));
        configFile.getConfiguration().set("PRACTICE-ARENA.KIT.INVENTORY", InventorySerilization.serializeInventory(this.kitContents));
        configFile.save();
    }

    public void giveKit(Player player) {
        // Clearing first removes leftover items in slots that the kit arrays leave empty.
        player.getInventory().clear();
        player.getInventory().setArmorContents(this.kitArmor);
        player.getInventory().setContents(this.kitContents);
        player.updateInventory();
    }

    public void setArenaEnabled(boolean enable, CommandSender sender) {
        this.enabled = enable;
        // Closing the arena sends every player currently in PRACTICE state back to the lobby with
        // lobby items, then announces it if the config asks.
        if (!enable) {
            plugin.getProfileManager().getPlayersInState(PlayerState.PRACTICE).forEach(player -> {
                Utilties.clearPlayer(player);
                player.teleport(plugin.getGameManager().getLobbyLocation());
                Profile profile = plugin.getProfileManager().getProfile(player);
                profile.setPlayerState(PlayerState.LOBBY);
                player.closeInventory();
                // Lobby items are handed out 2 ticks later, after the clear and teleport have
                // taken effect.
                Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.getGameManager().handleItems(player), 2L);
            });
            // Each direction's broadcast has its own config toggle, and {player} becomes the name
            // of whoever changed the arena.
            if (plugin.getConfigFile().getBoolean("PRACTICEBROADCAST.DISABLEDMESSAGE"))
                Utilties.broadcastMessage(Language.PRACTICE_DISABLED.toString().replace("{player}", sender.getName()));
        } else  if (plugin.getConfigFile().getBoolean("PRACTICEBROADCAST.ENABLEDMESSAGE"))
            Utilties.broadcastMessage(Language.PRACTICE_ENABLED.toString().replace("{player}", sender.getName()));
    }

    public static Location scatterLocationPractice() {
        Random random = new Random();
        int max = UHC.getInstance().getConfigFile().getInt("UHC-SETTINGS.PRACTICE-RESPAWN-RADIUS");
        // Random.nextInt needs a positive bound, so a radius of 0 becomes 1, which always lands
        // the player exactly on the practice location.
        if (max == 0)
            max = 1;
        Location location = UHC.getInstance().getGameManager().getPracticeLocation();
        // Offsets are added only in the positive direction: with a radius of 50 the player lands 0
        // to 49 blocks toward positive X and Z, keeping the practice location's height, yaw and
        // pitch.
        return new Location(location.getWorld(), location.getX() + random.nextInt(max),
                location.getY(),
                location.getZ() + random.nextInt(max), location.getYaw(), location.getPitch());
    }

    public void handleArenaJoin(Player player) {
        Profile profile = plugin.getProfileManager().getProfile(player);
        Utilties.clearPlayer(player);
        player.setItemInHand(new ItemStack(Material.AIR));
        player.updateInventory();
        profile.setPlayerState(PlayerState.PRACTICE);
        player.teleport(scatterLocationPractice());
        // Zeroes the player's kill statistic on each join.
        player.setStatistic(Statistic.PLAYER_KILLS, 0);
        // The kit is given 2 ticks later so it arrives after the clear and teleport.
        Bukkit.getScheduler().runTaskLater(plugin, () -> giveKit(player), 2L);
        player.setGameMode(GameMode.SURVIVAL);
        player.sendMessage(Language.PRACTICE_JOINED.toString());
        // Makes the joining player visible to every online player, undoing any lobby hiding.
        Utilties.getOnlinePlayers().forEach(online -> online.showPlayer(player));
    }

    public void handleArenaQuit(Player player) {
        Utilties.clearPlayer(player);
        player.teleport(plugin.getGameManager().getLobbyLocation());
        Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.getGameManager().handleItems(player), 2L);
        Profile profile = plugin.getProfileManager().getProfile(player);
        profile.setPlayerState(PlayerState.LOBBY);
        player.sendMessage(Language.PRACTICE_LEFT.toString());
        player.setGameMode(GameMode.SURVIVAL);
        // With lobby hiding on, others hide the returning player unless that player holds the show
        // permission. The returning player in turn hides anyone who lacks that permission and is
        // not still in practice.
        if (plugin.getConfigFile().getBoolean("HIDE-LOBBY-PLAYERS.ENABLED")) {
            String permission = plugin.getConfigFile().getString("HIDE-LOBBY-PLAYERS.PERMISSION-TO-SHOW");
            for (Player online : Utilties.getOnlinePlayers()) {
                if (!player.hasPermission(permission))
                    online.hidePlayer(player);
                if (!online.hasPermission(permission) && !plugin.getPracticeManager().isInPractice(online))
                    player.hidePlayer(online);
            }
        }
    }

    public boolean isInPractice(Player player) {
        return plugin.getProfileManager().getProfile(player).getPlayerState().equals(PlayerState.PRACTICE);
    }

    public int getCurrentPlayersInPractice() {
        return plugin.getProfileManager().getPlayersInState(PlayerState.PRACTICE).size();
    }
}
