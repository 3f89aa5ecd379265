package net.obverel.plugin.managers.game;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class ProfileManager extends Manager {

    /**
     * One profile per player UUID.
     */
    private Map<UUID, Profile> profiles = new HashMap<>();

    public ProfileManager(final UHC plugin) {
        super(plugin);
    }

    /**
     * Handles the creation of profiles.
     *
     * @param uuid the UUID of the players profile.
     * @param name the name of the player.
     */
    public void handleProfileCreation(final UUID uuid, final String name) {
        // An existing profile is kept as is, so a rejoining player keeps their state and the
        // stored name is not updated.
        if (!this.profiles.containsKey(uuid))
            this.profiles.put(uuid, new Profile(uuid, name));
    }

    /**
     * @param object the player, UUID or player name, to get profile for.
     * @return the profile instance of the object in param object.
     */
    public Profile getProfile(final Object object) {
        // Accepts a Player, a UUID or a player name. Any other type returns null.
        if (object instanceof Player) { //Check if the object is instance of Player.
            Player target = (Player) object;

            if (!this.profiles.containsKey(target.getUniqueId())) return null; //The profile doesn't exist.

            return this.profiles.get(target.getUniqueId()); //Return the profile.
        } else if (object instanceof UUID) { //Check if the object is instance of UUID.
            UUID uuid = (UUID) object;

            if (!this.profiles.containsKey(uuid)) return null; //The profile doesnt exist.

            return this.profiles.get(uuid); //Return the profile.
        } else if (object instanceof String) { //Check if the object is instance of string.
            // Name lookup scans every profile, ignores case and returns the first match.
            return this.profiles.values().stream()
                    .filter(profile -> profile.getPlayerName().equalsIgnoreCase(object.toString())).findFirst()
                    .orElse(null);
        }

        return null;
    }

    /**
     * @param player the player to check permissions for.
     * @return whether the player has any spectate border permission.
     */
    public boolean canSpectate(final Player player) {
        // Must list the same permission nodes as getSpectatorRadius. A new tier has to be added in
        // both places.
        return player.hasPermission("uhc.spectate.border.100") || player.hasPermission("uhc.spectate.border.500") ||
                player.hasPermission("uhc.spectate.border.1000") || player.hasPermission("uhc.spectate.border.1500") ||
                player.hasPermission("uhc.spectate.border.2000") || player.hasPermission("uhc.spectate.border.2500") ||
                player.hasPermission("uhc.spectate.border.3000") || player.hasPermission("uhc.spectate.border.unlimited");
    }

    /**
     * @param player, the spectator to get radius for.
     * @return the radius of an spectator.
     */
    public int getSpectatorRadius(final Player player) {
        // Checked from largest to smallest so a player holding several nodes gets the biggest
        // radius. Players with no node get 100.
        if (player.hasPermission("uhc.spectate.border.unlimited")) return 100000;

        if (player.hasPermission("uhc.spectate.border.3000")) return 3000;

        if (player.hasPermission("uhc.spectate.border.2500")) return 2500;

        if (player.hasPermission("uhc.spectate.border.2000")) return 2000;

        if (player.hasPermission("uhc.spectate.border.1500")) return 1500;

        if (player.hasPermission("uhc.spectate.border.1000")) return 1000;

        if (player.hasPermission("uhc.spectate.border.500")) return 500;

        return 100;
    }

    /**
     * @param playerState the state to get players from.
     * @return a list of players in specified player state.
     */
    public List<Player> getPlayersInState(final PlayerState playerState) {
        // Online players without a profile are left out instead of failing.
        return Utilties.getOnlinePlayers().stream().filter(player -> this.getProfile(player) != null &&
                this.getProfile(player).getPlayerState().equals(playerState)).collect(Collectors.toList());
    }

    /**
     * @param player, the player to check.
     * @return whether that player is in spectator state and not playing.
     */
    public boolean isSpectator(final Player player) {
        // A spectator must be in SPECTATING state and also not flagged as playing.
        return getProfile(player.getUniqueId()) != null && getProfile(player.getUniqueId()).getPlayerState().equals(PlayerState.SPECTATING) &&
                !getProfile(player.getUniqueId()).isPlaying();
    }

    /**
     * The host is matched by name ignoring case, not by UUID.
     */
    public boolean isHost(final Player player) {
        return this.plugin.getGameManager().getHost() != null &&
                this.plugin.getGameManager().getHost().getName().equalsIgnoreCase(player.getName());
    }

    /**
     * Sets the player in spectator state.
     *
     * @param player  to be set.
     * @param profile of that player to change state for.
     */
    public void setSpectating(final Player player, final Profile profile) {
        profile.setPlayerState(PlayerState.SPECTATING); //Set profile state.

        player.getInventory().clear(); //Clear player's inventory.
        player.getActivePotionEffects().forEach(effect -> player.removePotionEffect(effect.getType())); //Clear player's potion effects.
        player.getInventory().setArmorContents(null); //Clear player's worn armor.

        // Bukkit rejects health above the player's maximum, so this assumes a maximum of at least
        // 20.
        player.setHealth(20.D); //Set player's health.
        player.setFoodLevel(20); //Set player's hunger.

        player.setGameMode(GameMode.CREATIVE); //Set game mode of player.
        // Flight must be allowed before setFlying(true), which Bukkit rejects otherwise.
        player.setAllowFlight(true); //Set player flight state.

        player.spigot().setCollidesWithEntities(false); //Stop the player from colliding with entities.

        player.setFlying(true); //Make the player start flying.

        profile.setPlaying(false); //Set the profile states ( We know he's now spectating. )
        profile.setSpectatorChat(true); //Give the spectator chat powers.

        profile.setVanished(true); //Make the player vanished.

        // Runs last, after the inventory was cleared above, so spectator items are not wiped.
        plugin.getGameManager().handleSpectatorItems(player); //Handle spectator items.
    }

    /**
     * Returns the live map, so changes made through it affect this manager.
     */
    public Map<UUID, Profile> getProfiles() {
        return profiles;
    }

    /**
     * Replaces every profile at once. Profiles missing from the new map are lost.
     */
    public void setProfiles(Map<UUID, Profile> profiles) {
        this.profiles = profiles;
    }
}
