/*
 * Models one UHC team: a list of member UUIDs plus an owner, an id, a kill count, a shared 27-slot
 * inventory, a scatter location picked up front and a random chat colour. Membership changes go
 * through addPlayer and removePlayer. Both notify the team through sendTeamMessage, and whether a
 * notice is sent before or after the list changes decides who receives it. Whether the team is
 * alive comes from each member's profile, while name lists and online lookups ask Bukkit at call
 * time. Lombok @Data supplies the accessors that the managers use, such as getMembers and
 * getOwner.
 */
package party;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

@Data public class Party {


    private UHC plugin = UHC.getInstance();

    private Player owner;
    /**
     * Holds UUIDs rather than Player objects, so members stay listed while offline. The list
     * itself is handed out by the getter, and PartyManager clears it directly.
     */
    private List<UUID> members = new ArrayList<>();
    private int id, kills = 0;

    private Inventory backPack;
    private Location scatterLocation;
    private ChatColor chatColor;

    public Party(Player owner, int id) {
        this.owner = owner;
        this.id = id;
        this.scatterLocation = Utilties.getRandomLocation();
        this.backPack = Bukkit.createInventory(null, 9 * 3, Color.translate("&a&lTeams BackPack"));
        // Only colour codes are candidates, so formatting codes such as bold or reset are never
        // picked.
        List<ChatColor> colors = Stream.of(ChatColor.values()).filter(ChatColor::isColor).collect(Collectors.toList());
        this.chatColor = colors.get(ThreadLocalRandom.current().nextInt(colors.size()));
    }

    /**
     * Returns true as soon as one member has a loaded profile that is playing and in the GAME
     * state. Members without a profile are skipped, and an empty team is never alive.
     */
    public boolean isAlive() {
        for (UUID member : members) {
            Profile profile = plugin.getProfileManager().getProfile(member);
            if(profile == null) continue;
            if(profile.isPlaying() && profile.getPlayerState().equals(PlayerState.GAME)) {
                return true;
            }
        }
        return false;
    }

    public void increaseKills() {
        ++kills;
    }

    public static Party get(UUID uuid) {
        return UHC.getInstance().getPartyManager().getParty(uuid);
    }

    public String membersNames() {
        List<String> names = new ArrayList<>();
        members.forEach(uuid -> names.add(Bukkit.getOfflinePlayer(uuid).getName()));
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            // Online members are written in green and offline members in red, with a gray comma
            // between names but none after the last. For example, members a (online) and b
            // (offline) give green a, gray comma, red b.
            builder.append(Bukkit.getPlayer(name) != null ? ChatColor.GREEN : ChatColor.RED).append(name).append(i < names.size() - 1 ? ChatColor.GRAY + "," : "");
        } return builder.toString();
    }

    public List<String> toList() {
        List<String> toReturn = new ArrayList<>();
        UHC.getInstance().getConfigFile().getStringList("TEAM-LIST-FORMAT").forEach(line -> {
            Replacement replacement = new Replacement(line);
            replacement.add("{size}", members.size());
            replacement.add("{max}", plugin.getPartyManager().getMaxSize());
            // The state placeholder is always the fixed text Closed, not anything read from the
            // party.
            replacement.add("{state}", "Closed");
            replacement.add("{members}", membersNames());
            replacement.add("{owner}", owner.getName());
            toReturn.add(replacement.toString());
        }); return toReturn;
    }

    public void removePlayer(OfflinePlayer player) {
        // The UUID is removed before the left-team notice is sent, so that notice reaches only the
        // remaining members; the leaving player gets the separate left message above it instead.
        members.remove(player.getUniqueId());
        if(player.isOnline()) {
            String message = Language.TEAM_LEFT_PLAYER.toString();
            Bukkit.getPlayer(player.getUniqueId()).sendMessage(message.replace("{teamOwner}", owner.getName()));
        }
        String message = Language.PLAYER_LEFT_TEAM.toString();
        Replacement replacement = new Replacement(message);
        replacement.add("{player}", player.getName());
        sendTeamMessage(replacement.toString(), false);
    }

    public void addPlayer(Player player) {
        String message = Language.PLAYER_JOINED_TEAM.toString();
        Replacement replacement = new Replacement(message);
        replacement.add("{player}", player.getName());
        // The join notice goes out before the player is added, so it reaches only the existing
        // members; the new player gets the joined message below instead.
        sendTeamMessage(replacement.toString(), false);
        members.add(player.getUniqueId());
        String joinedMessage = Language.TEAM_JOINED_PLAYER.toString();
        player.sendMessage(joinedMessage.replace("{teamOwner}", owner.getName()));
    }


    public List<UUID> getOnlinePlayers() {
        return members.stream().filter(uuid -> Bukkit.getPlayer(uuid) != null).collect(Collectors.toList());
    }

    public List<Player> getOnlineMembers() {
        return members.stream().filter(uuid -> Bukkit.getPlayer(uuid) != null).map(Bukkit::getPlayer).collect(Collectors.toList());
    }

    public void sendTeamMessage(String message, boolean usePrefix) {
        members.forEach(uuid -> {
            if(Bukkit.getPlayer(uuid) != null) {
                // Only the message has its colour codes translated; the optional prefix is
                // prepended as it is.
                Bukkit.getPlayer(uuid).sendMessage((usePrefix ? plugin.getGameManager().getTeamPrefix() : "") + Color.translate(message));
            }
        });
    }
}
