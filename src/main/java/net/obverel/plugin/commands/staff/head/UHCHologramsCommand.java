/*
 * Moves the wins or points hologram to the sender's position, using the form /uhcholograms
 * sethologram wins|points. The whole handler body runs inside an asynchronous scheduler task. Its
 * argument checks, messages and hologram move therefore all happen off the main server thread and
 * after onCommand has returned. Each move is refused unless a plugin named HologramAPI is loaded,
 * and any other argument shape prints the help text.
 */
package net.obverel.plugin.commands.staff.head;

import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UHCHologramsCommand extends BaseCommand {

    @Override
    @Command(name = "uhcholograms", permission = "uhc.uhcholograms")
    public void onCommand(CommandArgs command) {
        // The player and the arguments are read inside the task from the CommandArgs object the
        // lambda captured.
        Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
            final Player player = command.getPlayer();
            final String[] args = command.getArgs();

            // Fewer than two arguments show the help. Arguments after the second are ignored.
            if (args.length < 2) {
                sendUsage(player);
                return;
            }

            // The first word must be "sethologram" (any case), otherwise the help is shown.
            if (!args[0].equalsIgnoreCase("sethologram")) {
                sendUsage(player);
                return;
            }

            if (args[1].equalsIgnoreCase("wins")) {
                // The plugin lookup is repeated in each branch, so only the chosen hologram kind
                // is checked.
                if (this.plugin.getServer().getPluginManager().getPlugin("HologramAPI") == null) {
                    player.sendMessage(Color.translate("&cHologramAPI can't be found, action is not allowed!"));
                    return;
                }

                // The hologram goes to wherever the player stands when the task runs.
                this.plugin.getHologramsManager().getWinsHologram().moveHolograms(player.getLocation());
                player.sendMessage(this.plugin.getGameManager().getGamePrefix() + Color.translate("&bWins hologram &esuccessfully moved."));
                return;
            }

            if (args[1].equalsIgnoreCase("points")) {
                if (this.plugin.getServer().getPluginManager().getPlugin("HologramAPI") == null) {
                    player.sendMessage(Color.translate("&cHologramAPI can't be found, action is not allowed!"));
                    return;
                }

                this.plugin.getHologramsManager().getPointsHologram().moveHolograms(player.getLocation());
                player.sendMessage(this.plugin.getGameManager().getGamePrefix() + Color.translate("&bPoints hologram &esuccessfully moved."));
                return;
            }

            // An unrecognised second word falls through to the help.
            sendUsage(player);
        });
    }

    private void sendUsage(Player player) {
        // The help text lists the only two forms the handler accepts.
        player.sendMessage(Color.translate("&7&m-----------&7[ &a&lUHC HOLOGRAMS HELP &7]&7&m-----------"));
        player.sendMessage(Color.translate("&e/uhcholograms sethologram wins &7- &fset hologram location for wins"));
        player.sendMessage(Color.translate("&e/uhcholograms sethologram points &7- &fset hologram location for points"));
        player.sendMessage(Color.translate("&7&m-----------&7[ &a&lUHC HOLOGRAMS HELP &7]&7&m-----------"));
    }
}
