/*
 * Sends a player's help request to online staff: after the usage and cooldown checks, the
 * arguments are joined into one message and filled into the HELPOP_TO_STAFF template. That message
 * goes to each online player who has uhc.helpop.see and helpop alerts switched on in their
 * profile. The sender then gets a confirmation and a fresh cooldown read from HELPOP.COOLDOWN.
 */
package net.obverel.plugin.commands;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;
import net.obverel.plugin.utilties.uhc.timers.api.Cooldown;

import org.bukkit.entity.Player;

public class HelpopCommand extends BaseCommand {

    @Override
    @Command(name = "helpop", aliases = { "help" })
    public void onCommand(CommandArgs command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();
        Profile profile = plugin.getProfileManager().getProfile(player);

        if (args.length == 0) {
            player.sendMessage(Color.translate("&cCorrect usage: /helpop <message>"));
            return;
        }

        // The cooldown is null until the first request, so a first use passes; later uses are
        // refused until the stored Cooldown expires, with the time left filling {seconds}.
        if ((profile.getHelpopCooldown() != null) && (!profile.getHelpopCooldown().hasExpired())) {
            player.sendMessage(Language.HELPOP_CANT_SEND.toString().replace("{seconds}", profile.getHelpopCooldown().getMiliSecondsLeft()));
            return;
        }

        StringBuilder builder = new StringBuilder();
        // Joins the arguments with single spaces and no trailing one, so ["need", "help"] gives
        // "need help".
        for (int i = 0; i < args.length; i++) {
            builder.append(args[i]).append(i != args.length - 1 ? " " : "");
        }
        String message = builder.toString();

        Replacement format = new Replacement(Language.HELPOP_TO_STAFF.toString());
        format.add("{player}", player.getName())
                .add("{message}", message);

        // The template is filled once before the loop and the same text is sent to every matching
        // recipient.
        Utilties.getOnlinePlayers().forEach(online -> {
            Profile onlineProfile = plugin.getProfileManager().getProfile(online.getUniqueId());
            // A player whose profile is not loaded is skipped even if they hold the permission.
            if ((online.hasPermission("uhc.helpop.see")) && (onlineProfile != null && onlineProfile.getAlerts().isHelpOPAlerts())) {
                online.sendMessage(format.toString());
            }
        });

        player.sendMessage(Language.HELPOP_TO_PLAYER.toString());
        // The cooldown is set only after a successful send, so refused attempts don't restart it.
        profile.setHelpopCooldown(new Cooldown(UHC.getInstance().getConfigFile().getInt("HELPOP.COOLDOWN")));
    }
}
