package net.obverel.plugin.utilties.uhc.serilization;

import net.obverel.plugin.utilties.uhc.files.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class LocationSerilization {

    public static void serilize(String name, Location location, ConfigFile file) {
        if (location == null || location.getWorld() == null) return;
        YamlConfiguration configuration = file.getConfiguration();
        configuration.set(name + ".WORLD", location.getWorld().getName());
        configuration.set(name + ".X", location.getX());
        configuration.set(name + ".Y", location.getY());
        configuration.set(name + ".Z", location.getZ());
        configuration.set(name + ".YAW", (double) location.getYaw());
        configuration.set(name + ".PITCH", (double) location.getPitch());
        file.save();
    }

    public static Location deserialize(String name, ConfigFile file) {
        String worldName = file.getConfiguration().getString(name + ".WORLD");
        World world = worldName != null ? Bukkit.getWorld(worldName) : null;
        if (world == null) return null;
        YamlConfiguration configuration = file.getConfiguration();
        return new Location(world, configuration.getDouble(name + ".X"), configuration.getDouble(name + ".Y"), configuration.getDouble(name + ".Z"),
                (float) configuration.getDouble(name + ".YAW"), (float) configuration.getDouble(name + ".PITCH"));
    }

    public static String getNiceLocation(Location location) {
        if (location == null || location.getWorld() == null) return "Not set";
        return location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + " (" + location.getWorld().getName() + ")";
    }
}
