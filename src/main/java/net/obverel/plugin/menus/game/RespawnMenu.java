/*
 * Pages through a profile's respawn records for a staff viewer, one wool button per record in the
 * list's order. Wool colour shows the state: used, the last record, or any other unused record. A
 * left click respawns a player using the record's order number, and a right click teleports the
 * viewer to the record's location. The click handler finds its player through the viewer's editing
 * profile, not the profile given to the constructor. Both must refer to the same player for a
 * click to act on the listed records.
 */
package net.obverel.plugin.menus.game;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.player.data.RespawnData;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.PaginatedMenu;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class RespawnMenu extends PaginatedMenu {

    private UHC plugin = UHC.getInstance();
    private Profile targetProfile;

    public RespawnMenu(Profile target) {
        this.targetProfile = target;
    }

    @Override
    public String getPrePaginatedTitle(Player player) {
        return Color.translate("&aRespawns: " + targetProfile.getPlayerName());
    }

    @Override
    public Map<Integer, Button> getAllPagesButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();
        targetProfile.getData().getRespawnData().forEach(respawnData -> {
            // Keys come from the map's size, giving pages indexes 0, 1, 2 in the list's order.
            buttons.put(buttons.size(), new RespawnButton(respawnData));
        });
        return buttons;
    }

    private class RespawnButton extends Button {

        private RespawnData respawnData;

        public RespawnButton(RespawnData respawnData) {
            this.respawnData = respawnData;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.WOOL);
            item.setDurability(respawnData.isUsed() ? 14 : 5);
            // Data value 14 is red for a used record; for an unused one, 4 (yellow) marks the last
            // record and 5 (lime) any other, so a used last record still shows red.
            item.setDurability(respawnData.isUsed() ? 14 : respawnData.isLast(targetProfile.getData()) ? 4 : 5);
            item.setName("&e" + respawnData.getOrder());
            item.addLoreLine("&7&m----------------------------------");
            item.addLoreLine("&eTime&7: &c" + respawnData.getRespawnDate());
            item.addLoreLine("&eExp Level&7: &c" + respawnData.getExpLevel());
            item.addLoreLine(" &7- " + respawnData.getDeathMessage());
            // Any environment other than NORMAL is labelled Nether.
            item.addLoreLine("&eLocation&7: [&a" + respawnData.getLocation().getBlockX() + "&7,&a" + respawnData.getLocation().getBlockY() + "&7,&a" + respawnData.getLocation().getBlockZ() + "&7] (&a" + (respawnData.getLocation().getWorld().getEnvironment().equals(World.Environment.NORMAL) ? "Overworld" : "Nether") + "&7)");
            if (!respawnData.isUsed()) {
                item.addLoreLine(" ");
                item.addLoreLine("&9Left click to respawn player.");
                item.addLoreLine("&9Right click to teleport to location.");
                if (respawnData.isLast(targetProfile.getData())) {
                    item.addLoreLine(" ");
                    item.addLoreLine("&c&lNOTE&7:");
                    item.addLoreLine("   &eThis is last respawn data");
                    item.addLoreLine("   &eYou should probably");
                    item.addLoreLine("   &euse this one.");
                }
            } else {
                item.addLoreLine("&7&m----------------------------------");
                item.addLoreLine("&4You can't respawn player by this data,");
                item.addLoreLine("&4it is already used by &a" + respawnData.getUsedBy() + ".");
            }
            item.addLoreLine("&7&m----------------------------------");

            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            // A viewer with no editing profile set gets no response from the click.
            if (profile.getEditingProfile() == null) {
                return;
            }
            // The profile and the online player are looked up separately, so the profile can exist
            // while the player is offline, which the left click reports.
            Profile targetProfile = plugin.getProfileManager().getProfile(profile.getEditingProfile());
            Player target = Bukkit.getPlayer(profile.getEditingProfile());
            if (targetProfile == null) {
                return;
            }
            if (respawnData == null) {
                return;
            }
            // Only plain LEFT and RIGHT clicks act; shift and other click types do nothing.
            if (clickType.equals(ClickType.LEFT)) {
                if (target == null) {
                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cPlayer is currently offline."));
                    return;
                }
                // Closed before the used check, so clicking a used record also closes the menu
                // before the message is sent.
                player.closeInventory();
                if (respawnData.isUsed()) {
                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cThis respawn data is already used by &a" + respawnData.getUsedBy() + "&c."));
                    return;
                }
                // Marks the profile as playing before passing the online target, the viewer and
                // the record's order to respawn.
                targetProfile.setPlaying(true);
                targetProfile.respawn(target, player, respawnData.getOrder());
            } else if (clickType.equals(ClickType.RIGHT)) {
                // Right click checks neither the used flag nor whether the player is online, so it
                // works on any record.
                player.closeInventory();
                player.teleport(respawnData.getLocation());
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou've been teleported to the last location."));
            }
        }
    }
}
