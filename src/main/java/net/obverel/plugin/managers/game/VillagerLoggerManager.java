/*
 * Spawns a villager that stands in for a player who logged out, and handles its removal and death.
 * spawnForPlayer copies the player's inventory, armour and UUID into metadata, adds a logger flag,
 * gives the villager a name built from the player's name, and schedules its removal. The removal
 * methods find loggers by rebuilding that same name, so the name format must stay identical in
 * every method. handleDeath reads the metadata back, drops the stored items, announces the death
 * with kill counts and disqualifies the owning profile.
 */
package net.obverel.plugin.managers.game;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class VillagerLoggerManager extends Manager {


	public VillagerLoggerManager(UHC plugin) {
		super(plugin);
	}

	public void spawnForPlayer(Player player) {
		LivingEntity villager = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), EntityType.VILLAGER);

		// The player's items are kept as metadata on the villager itself, and handleDeath reads
		// them back from there.
		villager.setMetadata("inventory", new FixedMetadataValue(UHC.getInstance(), player.getInventory().getContents()));
		villager.setMetadata("armor", new FixedMetadataValue(UHC.getInstance(), player.getInventory().getArmorContents()));
		villager.setMetadata("uuid", new FixedMetadataValue(UHC.getInstance(), player.getUniqueId().toString()));
		villager.setMetadata("logger", new FixedMetadataValue(UHC.getInstance(), true));

		villager.setCustomName(Color.translate("&7(CombatLogger) &c" + player.getName()));
		villager.setCustomNameVisible(true);
		// Stops the server from despawning the villager when no player is near it.
		villager.setRemoveWhenFarAway(false);

		// Both effects last Integer.MAX_VALUE ticks, so they hold until the villager is removed.
		villager.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.MAX_VALUE, 100));
		villager.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Integer.MAX_VALUE, 100));
		// 40 health gives the logger twice the default health of 20.
		villager.setMaxHealth(40D);
		villager.setHealth(villager.getMaxHealth());

		// Despawn the logger after 1200 ticks if it is still alive
		Bukkit.getScheduler().scheduleSyncDelayedTask(UHC.getInstance(), () -> {
			if (!villager.isDead()) {
				villager.remove();
			}
		}, 1200L);
	}

	/**
	 * Searches only the player's current world; removeForName searches every world when only a
	 * name is known.
	 */
	public void removeForPlayer(Player player) {
		player.getWorld().getEntitiesByClass(Villager.class).forEach(villager -> {
			if (!villager.isDead() && villager.hasMetadata("logger") && villager.getCustomName() != null && villager.getCustomName().equals(Color.translate("&7(CombatLogger) &c" + player.getName())))
				villager.remove();
		});
	}

	public void removeForName(String name) {
		Bukkit.getWorlds().forEach(world -> world.getEntitiesByClass(Villager.class).forEach(villager -> {
			if (!villager.isDead() && villager.hasMetadata("logger") && villager.getCustomName() != null && villager.getCustomName().equals(Color.translate("&7(CombatLogger) &c" + name)))
				villager.remove();
		}));
	}

	/**
	 * Removes any villager with a custom name in every world, whether or not it carries the logger
	 * metadata.
	 */
	public void removeAllNPCs() {
		Bukkit.getWorlds().forEach(world -> world.getLivingEntities().forEach(livingEntity -> {
			if (livingEntity.getCustomName() != null && livingEntity.getType().equals(EntityType.VILLAGER))
				livingEntity.remove();
		}));
	}

	public void handleDeath(LivingEntity entity) {
		if (!entity.hasMetadata("logger"))
			return;

		// Each metadata key holds one value set by spawnForPlayer, so the first entry is read and
		// cast back to its stored type.
		ItemStack[] items = (ItemStack[]) entity.getMetadata("inventory").get(0).value();
		ItemStack[] armor = (ItemStack[]) entity.getMetadata("armor").get(0).value();
		UUID uuid = UUID.fromString(entity.getMetadata("uuid").get(0).asString());

		// Null and air entries are skipped, and each item is dropped one block above the
		// villager's position.
		Arrays.stream(items).filter(Objects::nonNull)
		      .filter(item -> !item.getType().equals(Material.AIR))
		      .forEach(item -> entity.getWorld().dropItemNaturally(entity.getLocation().add(0, 1, 0), item));
		Arrays.stream(armor).filter(Objects::nonNull)
		      .filter(item -> !item.getType().equals(Material.AIR))
		      .forEach(item -> entity.getWorld().dropItemNaturally(entity.getLocation().add(0, 1, 0), item));

		Profile profile = plugin.getProfileManager().getProfile(uuid);
		assert profile != null;

		int uhcKills = profile.getCurrentKills();

		if (entity.getKiller() != null) {
			Profile killerProfile = plugin.getProfileManager().getProfile(entity.getKiller());
			// A killer with no profile is shown with 0 kills.
			int killerUHCKills = killerProfile != null ? killerProfile.getCurrentKills() : 0;

			// The custom name already holds the CombatLogger prefix and the player's name.
			Utilties.broadcastMessage("&c" + entity.getCustomName() + "&7[&c" + uhcKills + "&7] &7(Combat Logger) &ewas slain by &a" + entity.getKiller().getName() + "&7[&c" + killerUHCKills + "&7]");
		} else {
			Utilties.broadcastMessage("&c" + entity.getCustomName() + "&7[&c" + uhcKills + "&7] &7(Combat Logger) &edied.");
		}

		// Marks the owner as out of the game and adds one to their death count.
		profile.setLoggerDied(true);
		profile.setDisqualified(true);
		profile.setPlaying(false);
		profile.getData().getDeaths().increaseAmount(1);
	}

}
