/*
 * Routes chat messages. While a player has a pending edit (config name, integer setting or
 * experience value), their next message is captured as input and applied on the main thread
 * instead of being sent. Otherwise the message may be narrowed to the moles, party or spectator
 * channel by trimming recipients and changing the format.
 */
package net.obverel.plugin.listeners.player;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.configuration.gui.ConfigManagementMenu;
import net.obverel.plugin.configuration.management.ConfigSaver;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Utilties;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import party.Party;

public class ChatListener implements Listener {

    private UHC plugin = UHC.getInstance();

    /**
     * LOWEST priority runs this before other chat handlers, so the cancel, recipient and format
     * changes are already in place when later handlers run.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void handleChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);

        if (profile == null) {
            return;
        }

        // Any pending edit captures the message and cancels it so it is not broadcast. The input
        // is handled through runTask because this event can fire off the main thread, while file
        // saves and broadcasts happen in handleInput.
        if (profile.getConfigIntegerEditing() != null || profile.getConfigEditing() != null || profile.getEditingExp() != null) {
            event.setCancelled(true);
            Bukkit.getScheduler().runTask(plugin, () -> handleInput(player, profile, event.getMessage().trim()));
            return;
        }

        Party party = plugin.getPartyManager().getParty(player);
        // Moles chat takes precedence over party chat, then spectator chat. Party chat needs an
        // actual party; with no mode active, chat is left untouched.
        if (profile.isMolesChat()) {
            event.getRecipients().removeIf(online -> !plugin.getScenariosManager().isMole(online.getUniqueId()) && !online.hasPermission("moles.access"));
            // In Bukkit chat formats, %1$s is the sender's display name and %2$s is the message.
            event.setFormat(Color.translate("&c[Moles] &f%1$s&7: &f%2$s"));
        } else if (profile.isPartyChat() && party != null) {
            event.getRecipients().removeIf(online -> !party.getMembers().contains(online.getUniqueId()));
            event.setFormat(Color.translate(plugin.getGameManager().getTeamPrefix() + "&f%1$s&7: &f%2$s"));
        } else if (profile.isSpectatorChat()) {
            event.getRecipients().removeIf(online -> !plugin.getProfileManager().isSpectator(online) && !online.hasPermission("uhc.spectatorchat.command"));
            event.setFormat(Color.translate("&7[Spectator] &f%1$s&7: &f%2$s"));
        }
    }

    private void handleInput(Player player, Profile profile, String message) {
        String prefix = plugin.getGameManager().getGamePrefix();

        // "cancel", in any letter case, clears all three edit states at once.
        if (message.equalsIgnoreCase("cancel")) {
            profile.setConfigIntegerEditing(null);
            profile.setConfigEditing(null);
            profile.setEditingExp(null);
            player.sendMessage(Color.translate(prefix + "&cProcedure has been cancelled."));
            return;
        }

        if (profile.getConfigEditing() != null) {
            // The edited configuration's index selects the saver. The new name is stored under
            // CONFIG.<order>.NAME and written to disk immediately.
            ConfigSaver configSaver = ConfigManagementMenu.configSavers[profile.getConfigEditing().getIndex()];
            configSaver.setName(message);
            configSaver.getFile().getConfiguration().set("CONFIG." + configSaver.getOrder() + ".NAME", message);
            configSaver.getFile().save();
            profile.setConfigEditing(null);
            player.sendMessage(Color.translate(prefix + "&eSuccessfully renamed configuration to &f" + message + "&e."));
            return;
        }

        // A non-number keeps the edit state, so the player can simply retry.
        if (!Utilties.isInteger(message)) {
            player.sendMessage(Color.translate(prefix + "&cPlease enter a number, or type &e'cancel' &cto cancel procedure."));
            return;
        }
        int amount = Integer.parseInt(message);

        // Experience editing is checked before integer settings, and its new value is saved right
        // away.
        if (profile.getEditingExp() != null) {
            plugin.getExperienceManager().change(profile.getEditingExp(), amount);
            plugin.getExperienceManager().save();
            player.sendMessage(Color.translate(prefix + "&e" + Utilties.getNameOfMaterial(profile.getEditingExp()) + " &ewill now drop &9" + amount + " experience&e."));
            profile.setEditingExp(null);
            return;
        }

        Config config = plugin.getConfigManager().getConfigByName(profile.getConfigIntegerEditing());
        // The edit state is cleared before the lookup, so an unknown setting name silently ends
        // editing.
        profile.setConfigIntegerEditing(null);
        if (config != null) {
            config.setAmount(amount);
            Utilties.broadcastMessage(prefix + "&f" + player.getName() + " &ehas set &f" + config.getName() + " &eto &f" + amount + "&e.");
        }
    }
}
