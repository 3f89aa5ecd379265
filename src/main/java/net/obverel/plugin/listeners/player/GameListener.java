/*
 * Enforces match rules through Bukkit event handlers that each look up the acting player's Profile
 * and do nothing when there is none. Damage is filtered by player state, the freeze flag and the
 * PvP switch. Quitting during a match leaves a logger villager and a rejoin cooldown; rejoining
 * either returns the player to that villager or turns them into a hidden spectator. Other handlers
 * count apples, heads and bow shots, pin frozen players in place, aim tracker compasses and block
 * blaze-powder brewing.
 */
package net.obverel.plugin.listeners.player;

import java.util.Comparator;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.timers.api.Cooldown;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class GameListener implements Listener {

    /**
     * Read once when the listener is constructed; every handler reaches the managers through this
     * instance.
     */
    private UHC plugin = UHC.getInstance();

    /**
     * With ignoreCancelled, damage already cancelled by another listener never reaches this
     * handler, so no PvP alert is sent for it.
     */
    @EventHandler(ignoreCancelled = true)
    public void handleDamage(EntityDamageEvent event) {
        Profile profile = plugin.getProfileManager().getProfile(event.getEntity());

        if (profile == null) {
            return;
        }
        // Frozen players, and players in any state other than GAME or PRACTICE, take no damage at
        // all, including falls and fire.
        if (profile.isFrozen() || (!profile.getPlayerState().equals(PlayerState.GAME) && !profile.getPlayerState().equals(PlayerState.PRACTICE))) {
            event.setCancelled(true);
            return;
        }
        // Damage not caused by an entity passes through untouched for GAME and PRACTICE players;
        // only entity attacks reach the checks below.
        if (!(event instanceof EntityDamageByEntityEvent)) {
            return;
        }

        Entity damager = ((EntityDamageByEntityEvent) event).getDamager();
        // A projectile is credited to the player who shot it, so bow hits follow the same rules as
        // melee hits.
        if (damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Player) {
            damager = (Player) ((Projectile) damager).getShooter();
        }
        // Mob attacks and self-inflicted hits, such as an arrow shot straight up, are left as they
        // are.
        if (!(damager instanceof Player) || damager == event.getEntity()) {
            return;
        }

        Profile damagerProfile = plugin.getProfileManager().getProfile(damager);
        // A hit is cancelled if the attacker has no profile, is in a different state from the
        // victim (PRACTICE cannot hurt GAME), or both are in GAME while PvP is off.
        if (damagerProfile == null || !damagerProfile.getPlayerState().equals(profile.getPlayerState()) || (profile.getPlayerState().equals(PlayerState.GAME) && !plugin.getGameManager().isPVP())) {
            event.setCancelled(true);
        } else if (profile.getPlayerState().equals(PlayerState.GAME)) {
            plugin.getGameManager().sendPvPAlert((Player) damager, (Player) event.getEntity());
        }
    }

    @EventHandler
    public void handleQuit(PlayerQuitEvent event) {
        Profile profile = plugin.getProfileManager().getProfile(event.getPlayer());

        // Only a player still alive in a running match leaves a logger; any other quit changes
        // nothing.
        if (profile == null || !plugin.getGameManager().getGameState().equals(GameState.GAME) || !profile.getPlayerState().equals(PlayerState.GAME)) {
            return;
        }
        // The cooldown starts at quit time and lasts the configured relog time; handleJoin reads
        // it to decide whether the player may return.
        profile.setGameBackCooldown(new Cooldown(plugin.getGameManager().getReloggTime()));
        plugin.getVillagerLoggerManager().spawnForPlayer(event.getPlayer());
    }

    @EventHandler
    public void handleJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);

        if (profile == null || !plugin.getGameManager().getGameState().equals(GameState.GAME)) {
            return;
        }
        // A GAME player who is not disqualified may return while the cooldown exists and has not
        // expired; a null cooldown also lets them back.
        if (profile.getPlayerState().equals(PlayerState.GAME) && !profile.isDisqualified() && (profile.getGameBackCooldown() == null || !profile.getGameBackCooldown().hasExpired())) {
            // The logger is found by its "uuid" metadata matching the player's UUID; the player is
            // moved to where it stands, and the villager is then removed by player name.
            Bukkit.getWorlds().forEach(world -> world.getEntitiesByClass(Villager.class).stream()
                    .filter(villager -> villager.hasMetadata("uuid") && villager.getMetadata("uuid").get(0).asString().equals(player.getUniqueId().toString()))
                    .findFirst().ifPresent(villager -> player.teleport(villager.getLocation())));
            plugin.getVillagerLoggerManager().removeForName(player.getName());
            return;
        }
        // Reached by GAME players whose cooldown expired or who were disqualified, and by existing
        // spectators; all become spectators hidden from every online player.
        if (profile.getPlayerState().equals(PlayerState.GAME) || profile.getPlayerState().equals(PlayerState.SPECTATING)) {
            plugin.getProfileManager().setSpectating(player, profile);
            Utilties.getOnlinePlayers().forEach(online -> online.hidePlayer(player));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void handleConsume(PlayerItemConsumeEvent event) {
        Profile profile = plugin.getProfileManager().getProfile(event.getPlayer());

        if (profile == null || !profile.getPlayerState().equals(PlayerState.GAME) || event.getItem().getType() != Material.GOLDEN_APPLE) {
            return;
        }
        // isSimilar compares type, durability and meta but not stack size, which tells the golden
        // head apart from a plain golden apple of the same material.
        if (event.getItem().isSimilar(plugin.getGameManager().getGoldenHead())) {
            profile.getData().getGoldenHeadsEaten().increaseAmount(1);
            // 200 ticks is 10 seconds, and amplifier 1 is level II; the true flag replaces any
            // regeneration the player already has.
            event.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 200, 1), true);
        } else {
            profile.getData().getGoldenApplesEaten().increaseAmount(1);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void handleBowShot(EntityShootBowEvent event) {
        Profile profile = plugin.getProfileManager().getProfile(event.getEntity());

        if (profile != null && profile.getPlayerState().equals(PlayerState.GAME)) {
            profile.getData().getBowShots().increaseAmount(1);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void handleFrozenMove(PlayerMoveEvent event) {
        Profile profile = plugin.getProfileManager().getProfile(event.getPlayer());

        // Only a change in X or Z sends the player back, so turning, jumping or falling in place
        // still works; when it fires, the whole from-location is restored.
        if (profile != null && profile.isFrozen() && (event.getFrom().getX() != event.getTo().getX() || event.getFrom().getZ() != event.getTo().getZ())) {
            event.setTo(event.getFrom());
        }
    }

    @EventHandler
    public void handleTracker(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (item == null || item.getType() != Material.COMPASS || !event.getAction().name().startsWith("RIGHT_CLICK") || !item.hasItemMeta() || !Color.translate("&bPlayer Tracker").equals(item.getItemMeta().getDisplayName())) {
            return;
        }

        // Candidates are other GAME players in the holder's world, since Location.distance rejects
        // points in different worlds; the closest one is chosen.
        Player target = plugin.getProfileManager().getPlayersInState(PlayerState.GAME).stream()
                .filter(online -> online != player && online.getWorld().equals(player.getWorld()))
                .min(Comparator.comparingDouble(online -> online.getLocation().distance(player.getLocation()))).orElse(null);
        if (target == null) {
            player.sendMessage(Color.translate("&cThere are no players to track."));
            return;
        }
        player.setCompassTarget(target.getLocation());
        // The distance is truncated, so 57.9 blocks is shown as 57.
        player.sendMessage(Color.translate("&eCompass is pointing at &a" + target.getName() + " &7(" + (int) target.getLocation().distance(player.getLocation()) + " blocks)&e."));
    }

    @EventHandler
    public void handleBrew(BrewEvent event) {
        // A brew using blaze powder is cancelled while STRENGTH_POTIONS is disabled; every other
        // brew proceeds.
        if (event.getContents().getIngredient() != null && event.getContents().getIngredient().getType() == Material.BLAZE_POWDER && !plugin.getConfigManager().getConfig(Config.STRENGTH_POTIONS).isEnabled()) {
            event.setCancelled(true);
        }
    }
}
