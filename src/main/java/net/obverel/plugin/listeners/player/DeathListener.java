/*
 * Handles player deaths and the end of the game. Practice deaths lose their drops and respawn into
 * the practice kit. Game deaths record a respawn snapshot, update stats, credit the killer, turn
 * experience into a bottle drop, optionally lock drops in chests, and make the player a spectator
 * on the next tick. Villager logger deaths are passed to their manager, and win events update the
 * game result and stats on the main thread before every profile is saved.
 */
package net.obverel.plugin.listeners.player;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.obverel.plugin.UHC;
import net.obverel.plugin.events.UHCPartyWinEvent;
import net.obverel.plugin.events.UHCWinEvent;
import net.obverel.plugin.managers.PracticeManager;
import net.obverel.plugin.managers.game.GameManager;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.player.data.RespawnData;
import net.obverel.plugin.player.stats.Winner;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.general.Utilties;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class DeathListener implements Listener {

    private UHC plugin = UHC.getInstance();

    @EventHandler
    public void handleDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        Profile profile = plugin.getProfileManager().getProfile(player);

        // Practice deaths drop nothing. Respawn, teleport and the kit are scheduled for the next
        // tick, after the death event has finished.
        if (profile != null && profile.getPlayerState().equals(PlayerState.PRACTICE)) {
            event.getDrops().clear();
            event.setDroppedExp(0);
            Bukkit.getScheduler().runTask(plugin, () -> {
                player.spigot().respawn();
                player.teleport(PracticeManager.scatterLocationPractice());
                plugin.getPracticeManager().giveKit(player);
            });
            return;
        }
        // Only deaths while both the game and the player are in the game state affect stats.
        if (profile == null || !plugin.getGameManager().getGameState().equals(GameState.GAME) || !profile.getPlayerState().equals(PlayerState.GAME)) {
            return;
        }

        Location location = player.getLocation();
        Player killer = player.getKiller();
        Profile killerProfile = killer == null ? null : plugin.getProfileManager().getProfile(killer);

        // The snapshot of inventory, armour, location, level and death message is taken before any
        // drops are changed.
        profile.getData().getRespawnData().add(new RespawnData(profile.getData(), player.getInventory().getContents(), player.getInventory().getArmorContents(), location, player.getLevel(), event.getDeathMessage()));
        profile.getData().getDeaths().increaseAmount(1);
        profile.setPlayerState(PlayerState.SPECTATING);
        profile.setPlaying(false);

        if (killerProfile != null) {
            killerProfile.increaseCurrentKills(1);
            killerProfile.getHistoryKills().add(player.getName());
            killerProfile.getData().getKills().increaseAmount(1);
            killerProfile.getData().getPoints().increaseAmount(10);
            // The killer gets 1 kill and 10 points, and the best streak is the larger of the
            // current kills and the stored best: 4 current against 3 stored gives 4.
            killerProfile.getData().getHighestKillStreak().setAmount(Math.max(killerProfile.getCurrentKills(), killerProfile.getData().getHighestKillStreak().getAmount()));
        }

        // Levels become an experience bottle drop, so normal experience orbs are turned off.
        if (player.getLevel() > 0) {
            event.getDrops().add(plugin.getGameManager().getExpBottleFromExp(player));
        }
        event.setDroppedExp(0);

        // SafeLoot only applies to player kills. Two chest blocks, at the death spot and one block
        // north, are tagged with the killer's name. Drops go into the chest at the death spot,
        // leftovers that don't fit drop on the ground, and the drop list is then cleared so
        // nothing drops twice.
        if (killer != null && plugin.getScenariosManager().getScenario(Scenario.SAFE_LOOT).isActive()) {
            Block block = location.getBlock();
            Stream.of(block, block.getRelative(BlockFace.NORTH)).forEach(chest -> {
                chest.setType(Material.CHEST);
                chest.setMetadata("SafeLoot", new FixedMetadataValue(plugin, killer.getName()));
            });
            ((Chest) block.getState()).getInventory().addItem(event.getDrops().toArray(new ItemStack[0])).values().forEach(item -> location.getWorld().dropItemNaturally(location, item));
            event.getDrops().clear();
        }

        // On the next tick the player respawns, returns to the death spot, becomes a spectator and
        // is hidden from everyone online.
        Bukkit.getScheduler().runTask(plugin, () -> {
            player.spigot().respawn();
            player.teleport(location);
            plugin.getProfileManager().setSpectating(player, profile);
            Utilties.getOnlinePlayers().forEach(online -> online.hidePlayer(player));
        });
    }

    @EventHandler
    public void handleLoggerDeath(EntityDeathEvent event) {
        plugin.getVillagerLoggerManager().handleDeath(event.getEntity());
    }

    @EventHandler
    public void handleWin(UHCWinEvent event) {
        // The winner handling is moved to the main thread with runTask, because these events may
        // be fired asynchronously.
        Bukkit.getScheduler().runTask(plugin, () -> {
            plugin.getGameManager().setWinner(event.getWinner());
            handleWinners(Collections.singletonList(event.getWinner()));
        });
    }

    @EventHandler
    public void handlePartyWin(UHCPartyWinEvent event) {
        Bukkit.getScheduler().runTask(plugin, () -> handleWinners(event.getWinners()));
    }

    private void handleWinners(List<Winner> winners) {
        GameManager gameManager = plugin.getGameManager();

        // Names are joined with commas and kills are summed. Winners with 3 and 5 kills give a
        // total of 8.
        gameManager.setWinners(winners.stream().map(Winner::getName).collect(Collectors.joining(", ")));
        gameManager.setTotalWinnersKills(winners.stream().mapToInt(Winner::getTotalKills).sum());
        // Setting ENDING here means a second win event still runs this method again.
        gameManager.setGameState(GameState.ENDING);

        winners.forEach(winner -> {
            winner.getProfile().getData().getWins().increaseAmount(1);
            // Each winner gets 1 win and 50 points.
            winner.getProfile().getData().getPoints().increaseAmount(50);
        });

        Utilties.broadcastMessage(gameManager.getGamePrefix() + "&a" + gameManager.getWinners() + " &ewon the UHC with &c" + gameManager.getTotalWinnersKills() + " &ekills! &7(Use &f/mlg&7)");
        // Every loaded profile is saved asynchronously after the result is broadcast.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> plugin.getProfileManager().getProfiles().values().forEach(profile -> profile.getData().save()));
    }
}
