package worldborder;

import java.util.Arrays;

import net.obverel.plugin.UHC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class WBCommand implements CommandExecutor, Listener {

    private String fillWorld;
    private int fillFrequency;

    public WBCommand() {
        Bukkit.getPluginManager().registerEvents(this, UHC.getInstance());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.edit.commands")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        String world = sender instanceof Player ? ((Player) sender).getWorld().getName() : null;
        if (args.length >= 2 && (args[1].equalsIgnoreCase("setcorners") || args[1].equalsIgnoreCase("fill"))) {
            world = args[0];
            args = Arrays.copyOfRange(args, 1, args.length);
        }
        if (args.length == 0) {
            sendUsage(sender);
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "whoosh": {
                Boolean toggle = toggle(sender, args);
                if (toggle == null) return true;
                Config.whooshEffect = toggle;
                sender.sendMessage(ChatColor.YELLOW + "Whoosh effect " + (toggle ? "enabled" : "disabled") + ".");
                return true;
            }
            case "denypearl": {
                Boolean toggle = toggle(sender, args);
                if (toggle == null) return true;
                Config.denyEnderpearl = toggle;
                sender.sendMessage(ChatColor.YELLOW + "Ender pearls thrown beyond the border are now " + (toggle ? "denied" : "allowed") + ".");
                return true;
            }
            case "portal": {
                Boolean toggle = toggle(sender, args);
                if (toggle == null) return true;
                Config.portalRedirection = toggle;
                sender.sendMessage(ChatColor.YELLOW + "Portal redirection " + (toggle ? "enabled" : "disabled") + ".");
                return true;
            }
            case "knockback": {
                if (args.length < 2 || !isNumber(args[1])) {
                    sender.sendMessage(ChatColor.RED + "Usage: /wb knockback <blocks>");
                    return true;
                }
                Config.knockBack = Double.parseDouble(args[1]);
                sender.sendMessage(ChatColor.YELLOW + "Knockback set to " + Config.knockBack + " blocks" + (Config.knockBack <= 0 ? " (border not enforced)." : "."));
                return true;
            }
            case "shape": {
                if (args.length < 2 || !(args[1].equalsIgnoreCase("square") || args[1].equalsIgnoreCase("round"))) {
                    sender.sendMessage(ChatColor.RED + "Usage: /wb shape <square|round>");
                    return true;
                }
                Config.shapeRound = args[1].equalsIgnoreCase("round");
                sender.sendMessage(ChatColor.YELLOW + "Border shape set to " + args[1].toLowerCase() + ".");
                return true;
            }
            case "setcorners": {
                if (world == null || args.length < 5 || !Arrays.stream(args, 1, 5).allMatch(this::isNumber)) {
                    sender.sendMessage(ChatColor.RED + "Usage: /wb <world> setcorners <x1> <z1> <x2> <z2>");
                    return true;
                }
                int[] corners = Arrays.stream(args, 1, 5).mapToInt(value -> (int) Math.floor(Double.parseDouble(value))).toArray();
                Config.setBorderCorners(world, corners[0], corners[1], corners[2], corners[3]);
                sender.sendMessage(ChatColor.YELLOW + "Border of world " + world + " set from (" + corners[0] + ", " + corners[1] + ") to (" + corners[2] + ", " + corners[3] + ").");
                return true;
            }
            case "fill":
                handleFill(sender, world, args);
                return true;
            default:
                sendUsage(sender);
                return true;
        }
    }

    private void handleFill(CommandSender sender, String world, String[] args) {
        String option = args.length > 1 ? args[1].toLowerCase() : "";

        if (option.equals("cancel")) {
            if (Config.fillTask != null && Config.fillTask.valid()) {
                Config.fillTask.cancel();
                sender.sendMessage(ChatColor.YELLOW + "World fill cancelled.");
            } else if (fillWorld != null) {
                sender.sendMessage(ChatColor.YELLOW + "Pending world fill of " + fillWorld + " cancelled.");
            } else {
                sender.sendMessage(ChatColor.RED + "No world fill is running.");
            }
            fillWorld = null;
            return;
        }
        if (Config.fillTask != null && Config.fillTask.valid()) {
            sender.sendMessage(ChatColor.RED + "A world fill is already running. Cancel it with /wb fill cancel.");
            return;
        }
        if (option.equals("confirm")) {
            World fill = fillWorld != null ? Bukkit.getWorld(fillWorld) : null;
            if (fill == null || Config.getBorder(fillWorld) == null) {
                sender.sendMessage(ChatColor.RED + "There is no world fill to confirm. Use /wb <world> fill [frequency] first.");
                fillWorld = null;
                return;
            }
            new WorldFillTask(sender, fill, Config.getBorder(fillWorld), fillFrequency);
            sender.sendMessage(ChatColor.YELLOW + "World fill of " + fillWorld + " started at " + fillFrequency + " chunks per second.");
            fillWorld = null;
            return;
        }
        if (world == null || Bukkit.getWorld(world) == null) {
            sender.sendMessage(ChatColor.RED + "Usage: /wb <world> fill [frequency] (the world must be loaded).");
            return;
        }
        int[] border = Config.getBorder(world);
        if (border == null) {
            sender.sendMessage(ChatColor.RED + "World " + world + " has no border. Set one with /wb " + world + " setcorners <x1> <z1> <x2> <z2>.");
            return;
        }
        if (!option.isEmpty() && (!isNumber(option) || Double.parseDouble(option) < 1)) {
            sender.sendMessage(ChatColor.RED + "The frequency must be a number of chunks per second.");
            return;
        }
        fillWorld = world;
        fillFrequency = option.isEmpty() ? 20 : (int) Double.parseDouble(option);
        long chunks = (long) (((border[2] >> 4) - (border[0] >> 4) + 3)) * ((border[3] >> 4) - (border[1] >> 4) + 3);
        sender.sendMessage(ChatColor.YELLOW + "This will generate " + chunks + " chunks of world " + world + " at " + fillFrequency + " chunks per second.");
        sender.sendMessage(ChatColor.YELLOW + "Run /wb fill confirm to start it or /wb fill cancel to drop it.");
    }

    private Boolean toggle(CommandSender sender, String[] args) {
        if (args.length < 2 || !(args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("off"))) {
            sender.sendMessage(ChatColor.RED + "Usage: /wb " + args[0].toLowerCase() + " <on|off>");
            return null;
        }
        return args[1].equalsIgnoreCase("on");
    }

    private boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "WorldBorder commands:");
        sender.sendMessage(ChatColor.YELLOW + "/wb <world> setcorners <x1> <z1> <x2> <z2>, /wb <world> fill [frequency], /wb fill confirm|cancel");
        sender.sendMessage(ChatColor.YELLOW + "/wb shape <square|round>, /wb knockback <blocks>, /wb whoosh|denypearl|portal <on|off>");
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        if (Config.knockBack <= 0 || (event.getFrom().getBlockX() == to.getBlockX() && event.getFrom().getBlockZ() == to.getBlockZ())) return;

        Location inside = Config.knockBackLocation(to);
        if (inside == null) return;

        event.setTo(inside);
        event.getPlayer().sendMessage(ChatColor.RED + "You have reached the edge of this world.");
    }
}
