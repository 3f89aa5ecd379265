/*
 * Keeps the registry of UHC parties: each party is stored under the UUID passed when it is
 * registered with create set, while lookups by player scan every party's member list. createParty
 * picks the next id, builds the party and hands it to registerParty, which enforces maxSize, adds
 * the member and announces the owner. After membership changes, the game manager's handleItems is
 * called for affected online players. The alive-party count and getLastParty report when a single
 * team is left standing.
 */
package party.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.UHC;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import party.Party;

@Setter @Getter
public class PartyManager extends Manager {

    private boolean teamsEnabled = false;
    private boolean damageTeamMembers = true;

    // Team
    private Map<UUID, Party> playerParties = new HashMap<>();

    // Settings.
    private int maxSize = 2;

    public PartyManager(UHC plugin) {
        super(plugin);
    }

    public void clearAllParties() {
        // The keys are copied before clearing, so handleItems can still run for each online former
        // key holder, and it runs after the clear, when no party is registered any more.
        Set<UUID> uuidList = new HashSet<>(playerParties.keySet());
        playerParties.clear();
        uuidList.forEach(uuid -> {
            Player player = Bukkit.getPlayer(uuid);
            if(player != null) {
                plugin.getGameManager().handleItems(player);
            }
        });
    }

    public Party getParty(Player player) {
        List<Party> parties = new ArrayList<>(playerParties.values());
        // Scans a copy of the values and returns the first party listing this player, or null when
        // the player is in none.
        return parties.stream().filter(party -> party.getMembers().contains(player.getUniqueId())).findFirst().orElse(null);
    }

    public Party getParty(UUID uuid) {
        List<Party> parties = new ArrayList<>(playerParties.values());
        return parties.stream().filter(party -> party.getMembers().contains(uuid)).findFirst().orElse(null);
    }

    public void unregisterParty(UUID uuid) {
        // The UUID must belong to a party, because getParty returns null otherwise and this call
        // then throws. The map entry keyed by this UUID is left in place.
        getParty(uuid).removePlayer(Bukkit.getOfflinePlayer(uuid));
        if(Bukkit.getPlayer(uuid) != null) {
            plugin.getGameManager().handleItems(Bukkit.getPlayer(uuid));
        }
    }

    public void unregisterParty(Party party) {
        party.getMembers().forEach(uuid -> {
            playerParties.remove(uuid);
            if(Bukkit.getPlayer(uuid) != null) {
                plugin.getGameManager().handleItems(Bukkit.getPlayer(uuid));
            }
        }); party.getMembers().clear();
    }

    public void autoPlace() {
        if(!isTeamsEnabled()) return;
        plugin.getProfileManager().getPlayersInState(PlayerState.LOBBY).forEach(player -> {
            Party party = getParty(player);
            if(party == null) {
                createParty(player);
            }
        });
    }

    public void createParty(Player owner) {
        Party currentParty = getParty(owner);
        if(currentParty != null) {
            currentParty.removePlayer(owner);
        }
        // The id is one above the highest existing id, or 1 when no party exists. For example,
        // with ids 1 and 3 registered, the new party gets 4.
        registerParty(owner, new Party(owner, playerParties.values().stream().mapToInt(Party::getId).max().orElse(0)+1), true);
        plugin.getGameManager().handleItems(owner);
    }

    public void registerParty(Player player, Party party, boolean create) {
        // A full party refuses the player without adding or storing anything. With the default
        // maxSize of 2, a third player is turned away.
        if (party.getMembers().size() >= getMaxSize()) {
            player.sendMessage(Language.TEAM_MAX_REACHED.toString().replace("{max}", String.valueOf(getMaxSize())));
            return;
        } party.addPlayer(player);
        if(create) {
            playerParties.put(player.getUniqueId(), party);
        } if(party.getOwner().getName().equalsIgnoreCase(player.getName())) {
            String message = Language.TEAM_CREATED_BROADCAST.toString();
            Replacement replacement = new Replacement(message);
            replacement.add("{id}", party.getId());
            replacement.add("{player}", party.getOwner().getName());
            Utilties.broadcastMessage(replacement.toString());
        }
        plugin.getGameManager().handleItems(player);
    }

    public void disbandParty(Party party) {
        unregisterParty(party);
    }

    public int getPartiesAlive() {
        List<Party> parties = new ArrayList<>(playerParties.values());
        return parties.stream().filter(Party::isAlive).collect(Collectors.toList()).size();
    }

    public Party getLastParty() {
        // Returns a party only when exactly one is alive; zero or several alive parties give null.
        if(getPartiesAlive() == 1) {
            return playerParties.values().stream().filter(Party::isAlive).findFirst().orElse(null);
        } return null;
    }

}
