/*
 * Sends a player into a water-bucket landing challenge once the game is ending. It announces the
 * attempt to the player and then to everyone, empties the inventory, teleports them high above the
 * UHC world's centre and hands them a water bucket.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.states.GameState;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MLGCommand extends BaseCommand {

    @Command(name = "mlg", aliases = { "mlgwaterbucket" })
    @Override
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();
        final World world = this.plugin.getWorldsManager().getUHCWorld();

        // Any state other than ENDING and any spectator both get the same STATE_ERROR message.
        if (!plugin.getGameManager().getGameState().equals(GameState.ENDING)) {
            player.sendMessage(String.valueOf(Language.STATE_ERROR));
            return;
        }
        if (plugin.getProfileManager().isSpectator(player)) {
            player.sendMessage(String.valueOf(Language.STATE_ERROR));
            return;
        }
        if (args.length > 1) {
            player.sendMessage(ChatColor.RED + "Correct usage: /mlg");
            return;
        }

        player.sendMessage(Language.MLG_PLAYER.toString());
        Utilties.broadcastMessage(Language.MLG_GLOBAL.toString().replace("{player}", player.getDisplayName()));
        // Clearing comes before the bucket is added, so the bucket is the only item in the
        // inventory when the player lands at x 0, z 0 from y 160.
        player.getInventory().clear();
        Location loc = new Location(world, 0.0D, 160.0D, 0.0D);
        player.teleport(loc);
        player.getInventory().addItem(new ItemStack(Material.WATER_BUCKET));
    }
}
