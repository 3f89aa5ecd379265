/*
 * Holds one player's in-game state for the UHC plugin: identity, current PlayerState, cooldown
 * timers, chat and status flags, mining and kill counters, and in-progress config editing.
 * Persistent details live in a ProfileData built from the same UUID and name. Lombok generates the
 * accessors, which respawn itself relies on. respawn looks up a saved RespawnData by order,
 * restores the player from it, marks that record used, and returns the profile to the GAME state.
 */
package net.obverel.plugin.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.management.ConfigEditing;
import net.obverel.plugin.player.data.Alerts;
import net.obverel.plugin.player.data.ProfileData;
import net.obverel.plugin.player.data.RespawnData;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.timers.api.Cooldown;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

/**
 * Lombok supplies the getters and setters, including getData() and setPlayerState() used in
 * respawn.
 */
@Data
public class Profile {

    private UHC plugin = UHC.getInstance();
    private ProfileData data;

    private UUID UUID;
    private PlayerState playerState;
    private Cooldown queueToggleCooldown;
    private Cooldown helpopCooldown;
    private Cooldown reportCooldown;
    private Cooldown ThankCooldown;
    private Effect rodTrail, arrowTrail;
    private boolean playing, partyChat, disqualified, loggerDied, frozen,
            deathKicked, spectatorChat;
    private boolean vanished = false;
    private boolean molesChat = false;
    private int currentKills;
    private int diamondsMined, goldMined, ironMined;
    private String configIntegerEditing = null;
    private String playerName;
    private String reloggTimeLeft = "00:00";
    private java.util.UUID editingProfile = null;
    private Cooldown gameBackCooldown;
    private Cooldown noCleanInvincibility;
    private ConfigEditing configEditing = null;
    private List<String> historyKills = new ArrayList<>();
    private Alerts alerts = new Alerts();
    private Material editingExp;

    /**
     * New profiles start in LOBBY, and their ProfileData shares this UUID and name.
     */
    public Profile(UUID uuid, String name) {
        this.UUID = uuid;
        this.playerName = name;
        this.data = new ProfileData(uuid, name);
        this.playerState = PlayerState.LOBBY;
    }

    /**
     * Fields without initializers stay null, false or zero until set through the setters.
     */
    public Profile() {
    }

    /**
     * Does nothing when no RespawnData exists for the given order.
     */
    public void respawn(Player target, Player respawnedBy, int order) {
        final RespawnData respawnData = getData().getRespawnDataByOrder(order);
        if (respawnData == null)
            return;

        target.getInventory().clear();
        target.getActivePotionEffects().stream().map(PotionEffect::getType).forEach(target::removePotionEffect);
        target.getActivePotionEffects().clear();
        target.getInventory().setContents(respawnData.getInventory());
        target.getInventory().setArmorContents(respawnData.getArmor());
        target.setHealth(20.0);
        target.setFoodLevel(20);
        target.spigot().setCollidesWithEntities(true);
        target.setLevel(respawnData.getExpLevel());
        // Sends the player half a block above the saved location.
        target.teleport(respawnData.getLocation().add(0, 0.5, 0));
        target.setGameMode(GameMode.SURVIVAL);

        // Records the respawn as used, and by whom, on the ProfileData entry.
        respawnData.setUsed(true);
        respawnData.setUsedBy(respawnedBy.getName());
        // Shows the target to every online player again.
        Utilties.getOnlinePlayers().forEach(online -> online.showPlayer(target));
        setPlayerState(PlayerState.GAME);

        // Fills the placeholders in each message with the other player's name.
        target.sendMessage(Language.RESPAWN_TARGET.toString().replace("{player}", respawnedBy.getName()));
        respawnedBy.sendMessage(Language.RESPAWN_PLAYER.toString().replace("{target}", target.getName()));
    }

    public void increaseCurrentKills(int amount) {
        // A negative amount lowers the count.
        this.currentKills += amount;
    }
}
