/*
 * Handles lobby interactions: it saves the edited starter inventory when its window closes, opens
 * menus from right-clicked join items, and draws cosmetic trails behind launched arrows and
 * fishing hooks. Each handler first checks a title, an item or a projectile type and leaves all
 * other events alone.
 */
package net.obverel.plugin.listeners.player;

import java.util.stream.Stream;

import net.obverel.plugin.UHC;
import net.obverel.plugin.menus.cosmetics.ArrowTrailsMenu;
import net.obverel.plugin.menus.cosmetics.RodTrailsMenu;
import net.obverel.plugin.menus.lobby.ConfigurationMenu;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;

import org.bukkit.Effect;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class LobbyListener implements Listener {

    private UHC plugin = UHC.getInstance();

    @EventHandler
    public void handleStarterInventoryClose(InventoryCloseEvent event) {
        // The inventory is recognised only by its translated title, so closing any inventory with
        // that title saves its contents, whoever closes it.
        if (!event.getInventory().getTitle().equals(Color.translate("&aStarter inventory"))) {
            return;
        }

        plugin.getGameManager().updateStarterInventory(event.getInventory().getContents());
        event.getPlayer().sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&aStarter inventory has been saved."));
    }

    @EventHandler
    public void handleJoinItems(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);

        // Only right-clicks with an item by a player in the LOBBY state are considered.
        if (event.getItem() == null || profile == null || !profile.getPlayerState().equals(PlayerState.LOBBY) || !event.getAction().name().startsWith("RIGHT_CLICK")) {
            return;
        }

        // Join items and party join items are searched together, and a match needs the held stack
        // to equal the built item exactly, amount included.
        Stream.concat(plugin.getGameManager().getJoinItems().stream(), plugin.getGameManager().getPartyJoinItems().stream())
                .filter(joinItem -> event.getItem().equals(joinItem.toItemStack())).findFirst().ifPresent(joinItem -> {
            // String.valueOf turns a null action into "NULL", which falls to default; there the
            // lambda returns before cancelling, so an unknown action keeps the item's normal use.
            switch (String.valueOf(joinItem.getAction()).toUpperCase()) {
                case "CONFIGURATION":
                    new ConfigurationMenu().openMenu(player);
                    break;
                case "ARROW_TRAILS":
                    new ArrowTrailsMenu().openMenu(player);
                    break;
                case "ROD_TRAILS":
                    new RodTrailsMenu().openMenu(player);
                    break;
                default:
                    return;
            }
            event.setCancelled(true);
        });
    }

    @EventHandler(ignoreCancelled = true)
    public void handleTrails(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();

        if (!(projectile.getShooter() instanceof Player)) {
            return;
        }
        Profile profile = plugin.getProfileManager().getProfile(projectile.getShooter());
        // Arrows take the arrow trail and fishing hooks take the rod trail; any other projectile,
        // or a player with no trail chosen, gets none.
        Effect effect = profile == null ? null : projectile instanceof Arrow ? profile.getArrowTrail() : projectile instanceof FishHook ? profile.getRodTrail() : null;

        if (effect == null) {
            return;
        }

        // The task starts one tick after launch and repeats every tick, so the effect follows the
        // projectile's current spot. It cancels itself once the projectile is gone, on the ground
        // or in liquid.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!projectile.isValid() || projectile.isOnGround() || projectile.getLocation().getBlock().isLiquid()) {
                    cancel();
                    return;
                }
                projectile.getWorld().playEffect(projectile.getLocation(), effect, 0);
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }
}
