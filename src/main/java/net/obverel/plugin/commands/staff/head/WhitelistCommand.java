/*
 * Runs the whitelist staff command, which also works from the console. It branches first on how
 * many arguments there are and then on the first argument, ignoring case. One argument turns the
 * server whitelist on or off, lists it, whitelists everyone online, or clears it. Two arguments
 * add or remove one named player. Any other form, and any unknown word, falls through to
 * sendUsage. Replies come from Language templates whose placeholders are filled in here.
 */
package net.obverel.plugin.commands.staff.head;

import java.util.ArrayList;
import java.util.List;

import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class WhitelistCommand extends BaseCommand {

    @Override
    @Command(name = "whitelist", permission = "uhc.whitelist", aliases = "wl", inGameOnly = false)
    public void onCommand(CommandArgs command) {
        CommandSender sender = command.getSender();
        String[] args = command.getArgs();

        // With no arguments there is nothing to dispatch on, so only the help is shown.
        if (args.length == 0) {
            sendUsage(sender);
            return;
        }

        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("on")) {
                Bukkit.getServer().setWhitelist(true);

                sender.sendMessage(Language.WHITELIST_ON.toString());
                return;
            }

            if (args[0].equalsIgnoreCase("off")) {
                Bukkit.getServer().setWhitelist(false);
                sender.sendMessage(Language.WHITELIST_OFF.toString());

                return;
            }

            if (args[0].equalsIgnoreCase("list")) {
                // {amount} is the size of Bukkit's whitelisted set and {list} is the joined names
                // from getWhitelistedPlayers. For example, three entries give "3" and the three
                // names.
                sender.sendMessage(Language.WHITELIST_LIST.toString()
                        .replace("{amount}", String.valueOf(Bukkit.getWhitelistedPlayers().size()))
                        .replace("{list}", getWhitelistedPlayers()));

                return;
            }

            // Only players who are currently online are affected. Anyone not already whitelisted
            // is added, so a repeated "all" changes nothing.
            if (args[0].equalsIgnoreCase("all")) {
                Utilties.getOnlinePlayers().forEach(online -> {
                    if (!online.isWhitelisted()) {
                        online.setWhitelisted(true);
                    }
                });

                sender.sendMessage(Language.WHITELIST_ALL.toString());
                return;
            }

            if (args[0].equalsIgnoreCase("clear")) {
                // The confirmation is sent before the clear itself runs. The clear walks Bukkit's
                // whitelisted set and unwhitelists each entry.
                sender.sendMessage(Language.WHITELIST_CLEAR.toString());

                Bukkit.getWhitelistedPlayers().forEach(offlinePlayer -> offlinePlayer.setWhitelisted(false));
                return;
            }

            // A single argument that matched none of the five words above.
            sendUsage(sender);
            return;
        }

        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("add")) {
                // The player is looked up by the typed name, so the add works for someone who is
                // not online.
                OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                target.setWhitelisted(true);

                sender.sendMessage(Language.WHITELIST_ADDED.toString().replace("{player}", target.getName()));
                return;
            }

            if (args[0].equalsIgnoreCase("remove")) {
                OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                target.setWhitelisted(false);

                sender.sendMessage(Language.WHITELIST_REMOVED.toString().replace("{player}", target.getName()));
                return;
            }
        }

        // Reached when a two-argument call starts with a word other than add or remove, and for
        // three or more arguments.
        sendUsage(sender);
    }

    /**
     * Prints every subcommand, then the live whitelist state read from Bukkit.hasWhitelist(), so
     * the help also works as a status check.
     */
    private void sendUsage(CommandSender sender) {
        sender.sendMessage(Color.translate("&7&m-----------&7[ &a&lWHITELIST HELP &7]&7&m-----------"));
        sender.sendMessage(Color.translate("&e/whitelist on &7- &fturn the whitelist on."));
        sender.sendMessage(Color.translate("&e/whitelist off &7- &fturn the whitelist off."));
        sender.sendMessage(Color.translate("&e/whitelist add <player> &7- &fadd player to the whitelist."));
        sender.sendMessage(Color.translate("&e/whitelist remove <player> &7- &fremove player from the whitelist"));
        sender.sendMessage(Color.translate("&e/whitelist list &7- &fsee whitelisted players"));
        sender.sendMessage(Color.translate("&e/whitelist all &7- &fwhitelist all online players"));
        sender.sendMessage(Color.translate("&e/whitelist clear &7- &fclear whitelist."));
        sender.sendMessage(" ");
        sender.sendMessage(Color.translate("&eWhitelist is currently " + (Bukkit.hasWhitelist() ? "&aEnabled" : "&cDisabled") +  "&e."));
        sender.sendMessage(Color.translate("&7&m-----------&7[ &a&lWHITELIST HELP &7]&7&m-----------"));
    }

    /**
     * Collects the name of each whitelisted player and joins them with StringUtils.stringFromList
     * for the {list} placeholder.
     */
    private String getWhitelistedPlayers() {
        List<String> list = new ArrayList<>();

        Bukkit.getWhitelistedPlayers().forEach(offlinePlayer -> list.add(offlinePlayer.getName()));
        return StringUtils.stringFromList(list);
    }
}
