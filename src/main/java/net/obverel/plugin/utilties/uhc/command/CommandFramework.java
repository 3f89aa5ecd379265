/*
 * Registers annotated handler methods as server commands and checks each call. The server's
 * command map is taken reflectively from the plugin manager at construction; each @Command method
 * taking a single CommandArgs gets one command per distinct lowercase name or alias, all routed to
 * handleCommand. That method checks in a fixed order (player only, developer list, permission with
 * host bypass, profile, required state), sends a message and stops at the first failure, otherwise
 * invokes the handler.
 */
package net.obverel.plugin.utilties.uhc.command;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandFramework {

    /**
     * Player names allowed to run developer-only commands, matched case-sensitively.
     */
    public static final List<String> DEVELOPERS = Arrays.asList("DevUserOne", "DevUserTwo");

    private final UHC plugin;
    private CommandMap commandMap;

    public CommandFramework(UHC plugin) {
        this.plugin = plugin;
        try {
            // Reads a field named commandMap declared on the plugin manager's runtime class; if it
            // is absent, construction fails with IllegalStateException.
            Field field = Bukkit.getPluginManager().getClass().getDeclaredField("commandMap");
            field.setAccessible(true);
            commandMap = (CommandMap) field.get(Bukkit.getPluginManager());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not access the server command map", e);
        }
    }

    public void registerCommands(Object object) {
        // getMethods returns only public methods, inherited ones included, so handlers must be
        // public.
        for (Method method : object.getClass().getMethods()) {
            Command command = method.getAnnotation(Command.class);

            if (command == null) continue;

            // Handlers need exactly one parameter, of type CommandArgs; others are logged and
            // skipped.
            if (method.getParameterCount() != 1 || method.getParameterTypes()[0] != CommandArgs.class) {
                plugin.getLogger().warning("Unable to register command " + method.getName() + ": unexpected parameters.");
                continue;
            }

            // Lowercasing then adding to a LinkedHashSet drops repeats, so name "Hub" with alias
            // "hub" registers once.
            Set<String> labels = new LinkedHashSet<>();
            labels.add(command.name().toLowerCase());
            for (String alias : command.aliases()) {
                labels.add(alias.toLowerCase());
            }

            for (String label : labels) {
                // The plugin name serves as the fallback prefix; returning true means the server
                // never prints a usage message.
                commandMap.register(plugin.getName(), new org.bukkit.command.Command(label) {
                    @Override
                    public boolean execute(CommandSender sender, String typed, String[] args) {
                        handleCommand(sender, typed, args, object, method, command);
                        return true;
                    }
                });
            }
        }
    }

    private void handleCommand(CommandSender sender, String label, String[] args, Object object, Method method, Command command) {
        Player player = sender instanceof Player ? (Player) sender : null;

        if (command.inGameOnly() && player == null) {
            sender.sendMessage(Color.translate("&cThis command can only be executed by players."));
            return;
        }

        // A non-player sender always fails this check.
        if (command.developerOnly() && (player == null || !DEVELOPERS.contains(player.getName()))) {
            sender.sendMessage(Color.translate("&cFor developers only!"));
            return;
        }

        // A host player lacking the permission still passes when allowHost is set.
        if (!command.permission().isEmpty() && !sender.hasPermission(command.permission())
                && !(command.allowHost() && player != null && plugin.getProfileManager().isHost(player))) {
            sender.sendMessage(Color.translate("&cYou don't have permission to execute this command."));
            return;
        }

        // Only players get a profile lookup; every other sender has null.
        Profile profile = player == null ? null : plugin.getProfileManager().getProfile(player);

        if (command.isValidProfileRequired() && profile == null) {
            sender.sendMessage(Color.translate("&cYou need a valid profile to execute this command."));
            return;
        }

        // Any state other than ALL needs a profile in exactly that state, so non-player senders
        // always fail.
        if (command.getRequiredState() != PlayerState.ALL && (profile == null || profile.getPlayerState() != command.getRequiredState())) {
            sender.sendMessage(Language.STATE_ERROR.toString());
            return;
        }

        try {
            method.invoke(object, new CommandArgs(sender, label.startsWith("/") ? label.substring(1) : label, args));
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the handler are logged with their cause, and the sender gets no
            // message.
            plugin.getLogger().log(Level.SEVERE, "Error while executing /" + label, e.getCause());
        } catch (IllegalAccessException e) {
            plugin.getLogger().log(Level.SEVERE, "Unable to execute /" + label, e);
        }
    }
}
