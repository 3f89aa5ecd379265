/*
 * Prepares the worlds a UHC game runs in: a lobby world, a UHC overworld and a UHC nether.
 * startLoading loads the lobby. If the config marks the previous map as used, it deletes the UHC
 * worlds over delayed ticks and recreates them; otherwise it creates them directly. Creation first
 * rewrites the server's static biome table by reflection, then sets game rules, optionally queues
 * border console commands, saves the used flag and loads game locations. The loading flag stays
 * true until creation has finished.
 */
package net.obverel.plugin.managers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.UHC;
import net.obverel.plugin.reflection.Reflection;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.Manager;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;

@Getter @Setter
public class WorldsManager extends Manager {

    private World UHCWorld, UHCNetherWorld, lobbyWorld;
    /**
     * World names are read from the config once in the constructor, and every create and delete
     * uses them.
     */
    private String UHCWorldName, UHCNetherWorldName, lobbyWorldName;
    private ConfigFile configFile;
    /**
     * mapUsed comes from UHC-WORLD-USED and selects both delete-then-create in startLoading and
     * the delayed border commands during creation.
     */
    private boolean mapUsed, loading;
    private boolean restartingToGenerate;

    public WorldsManager(UHC plugin) {
        super(plugin);
        this.configFile = UHC.getInstance().getConfigFile();
        this.loading = true;
        this.restartingToGenerate = false;
        this.UHCWorldName = configFile.getString("WORLDS.UHC");
        this.UHCNetherWorldName = configFile.getString("WORLDS.NETHER");
        this.lobbyWorldName = configFile.getString("WORLDS.LOBBY");
        this.mapUsed = configFile.getBoolean("UHC-WORLD-USED");
    }

    public void startLoading() {
        lobbyWorld = Bukkit.createWorld(new WorldCreator(lobbyWorldName).environment(World.Environment.NORMAL).type(WorldType.NORMAL));
        if (isMapUsed())
            handleWorldsDelete();
        else
            handleWorldsCreation();
    }

    public boolean areUHCWorldsValid() {
        // The first entry of Bukkit.getWorlds is the server's default world; a lobby with the same
        // name disables the whole plugin and returns false.
        if (this.lobbyWorldName.equalsIgnoreCase(Bukkit.getWorlds().get(0).getName())) {
            Bukkit.getConsoleSender().sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eUHC lobby world name can't be the same as default minecraft world."));
            UHC.getInstance().getServer().getPluginManager().disablePlugin(UHC.getInstance());
            return false;
        }
        return true;
    }

    public void handleConfigSave() {
        // Persists mapUsed as it currently stands, whether read from the config or changed through
        // the setter.
        configFile.getConfiguration().set("UHC-WORLD-USED", mapUsed);
        configFile.save();
    }

    private void handleWorldsCreation() {
        // Biomes are swapped before any UHC world is created, so the altered table is in place
        // when the overworld generates its first chunks.
        handleBiomesSwap();
        String generator = plugin.getConfigFile().getString("WORLD-GENERATOR");
        UHCWorld = Bukkit.createWorld(new WorldCreator(UHCWorldName).environment(World.Environment.NORMAL).type(WorldType.NORMAL).generator(generator).generateStructures(true));
        UHCNetherWorld = Bukkit.createWorld(new WorldCreator(UHCNetherWorldName).environment(World.Environment.NETHER));
        lobbyWorld = Bukkit.createWorld(new WorldCreator(lobbyWorldName).environment(World.Environment.NORMAL).type(WorldType.NORMAL));
        UHCWorld.setGameRuleValue("doDaylightCycle", "false");
        UHCWorld.setDifficulty(Difficulty.NORMAL);
        UHCWorld.setGameRuleValue("doMobSpawning", "true");
        lobbyWorld.setGameRuleValue("doDaylightCycle", "false");
        lobbyWorld.setDifficulty(Difficulty.PEACEFUL);
        UHCNetherWorld.setGameRuleValue("doDaylightCycle", "false");
        UHCNetherWorld.setGameRuleValue("doMobSpawning", "true");
        // Border setup runs only on the used-map path, after the old worlds were deleted and
        // rebuilt.
        if (isMapUsed()) {
            int size = plugin.getBorderManager().getStartBorder();
            // The commands run 100 ticks later, matching the 5-second delay that the console
            // message below announces.
            Bukkit.getScheduler().scheduleSyncDelayedTask(UHC.getInstance(), () -> {
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "obverel:wb whoosh off");
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "obverel:wb denypearl on");
                // The corners span size to -size on both axes: a start border of 1000 yields
                // "setcorners 1000 -1000 -1000 1000".
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "obverel:wb " + UHCWorldName + " setcorners " + size + " -" + size + " -" + size + " " + size);
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "obverel:wb shape square");
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "obverel:wb portal on");
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "obverel:wb knockback 2");
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "obverel:wb " + UHCWorldName + " fill " + 100);
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "obverel:wb " + UHCWorldName + " fill confirm");
            }, 100L);

        }
        loading = false;
        handleConfigSave();
        Bukkit.getWorlds().forEach(world -> {
            world.setThundering(false);
            world.setTime(0L);
        });
        // Game locations are loaded only after every world exists.
        plugin.getGameManager().loadLocations();
        if (!isMapUsed())
            Bukkit.getConsoleSender().sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eAll UHC related worlds are now loaded."));
        else
            Bukkit.getConsoleSender().sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eProcessing chunks load in 5 seconds..."));
    }

    private void handleWorldsDelete() {
        // Deletion is spread out: the overworld now, the nether 20 ticks later and creation 20
        // ticks after that.
        handleWorldDelete(UHCWorldName);
        Bukkit.getScheduler().scheduleSyncDelayedTask(UHC.getInstance(), () -> {
            handleWorldDelete(UHCNetherWorldName);
            Bukkit.getScheduler().scheduleSyncDelayedTask(UHC.getInstance(), () -> {
                Bukkit.getConsoleSender().sendMessage(Color.translate("&a[UHC] UHC worlds have been deleted. Creating new ones..."));
                handleWorldsCreation();

            }, 20L);

        }, 20L);
    }

    private void handleWorldDelete(String world) {
        // The world is unloaded with saving before its folder, resolved against the working
        // directory, is deleted.
        Bukkit.unloadWorld(world, true);
        try {
            deleteWorld(new File(world));
        } catch (Exception e) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "World '" + world + "' doesn't exists! New one will be created");
        }
    }

    /**
     * Deletes depth-first, files before their folder. Only the result of deleting the top folder
     * is returned, and a missing path just returns false.
     */
    private boolean deleteWorld(File path) {
        if (path.exists()) {
            for (File file : Objects.requireNonNull(path.listFiles())) {
                if (file.isDirectory())
                    deleteWorld(file);
                else
                    file.delete();
            }
        }
        return (path.delete());
    }

    public void handleBiomesSwap() {
        // While a plugin named TerrainControl is loaded, the biome table is left untouched.
        if (plugin.getServer().getPluginManager().getPlugin("TerrainControl") != null)
            return;
        Bukkit.getConsoleSender().sendMessage(Color.translate("&7========================================================="));
        // The success banner is printed before swapBiomes runs, whatever its outcome.
        Bukkit.getConsoleSender().sendMessage(Color.translate("&aSuccessfully swapped all biomes from config."));
        Bukkit.getConsoleSender().sendMessage(Color.translate("&7========================================================="));
        swapBiomes();
        Bukkit.getConsoleSender().sendMessage(Color.translate("&7========================================================="));
    }

    private void swapBiomes() {
        try {
            Class<?> biomeBaseClass = Reflection.getNMSClass("BiomeBase");
            Field biomesField = biomeBaseClass.getDeclaredField("biomes");
            biomesField.setAccessible(true);
            Object[] biomes = getBiomes();
            if (!configFile.getBoolean("SWAP-ALL-BIOMES.ENABLED")) {
                UHC.getInstance().getConfigFile().getStringList("SWAP-BIOMES").forEach(biomesSwap -> {
                    // Each entry has the form OLD;NEW. A missing NEW becomes an empty name, which
                    // fails the lookup and is reported.
                    String[] split = biomesSwap.split(";");
                    String oldBiome = split[0];
                    String newBiome = split.length > 1 ? split[1] : "";
                    // An unknown old biome is skipped silently, unlike an unknown new one.
                    if (getBiomeBaseID(oldBiome) == -1)
                        return;
                    if (getBiomeBase(newBiome) == null) {
                        Bukkit.getConsoleSender().sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + " &7- &cUnknown biome &e" + newBiome + " &cto swap &e" + oldBiome + " &cwith&7."));
                        return;
                    }
                    // An entry A;B places biome object B at the slot indexed by A's id.
                    biomes[getBiomeBaseID(oldBiome)] = getBiomeBase(newBiome);
                    Bukkit.getConsoleSender().sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + " &7- &6Swapped &e" + oldBiome + " &6with &e" + newBiome + "&7."));
                });
            } else {
                String swapWith = configFile.getString("SWAP-ALL-BIOMES.SWAP-WITH");
                if (getBiomeBase(swapWith) == null) {
                    Bukkit.getConsoleSender().sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + " &7- &cUnknown biome &e" + swapWith + " &cto swap all biomes with&7."));
                    return;
                }
                // Each non-null biome's own id selects the slot to overwrite, so every listed
                // biome ends up pointing at the replacement.
                Arrays.stream(getBiomes()).forEach(biome -> {
                    if (biome != null) {
                        try {
                            Field field = biome.getClass().getField("id");
                            field.setAccessible(true);
                            int id = Integer.parseInt(String.valueOf(field.get(biome)));
                            biomes[id] = getBiomeBase(swapWith);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bukkit.getConsoleSender().sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + " &7- &6Swapped &eall biomes &6with &e" + swapWith + "&7."));
            }
            // The edited array is written back into BiomeBase's static final biomes field through
            // the reflection helper.
            Reflection.setFinalStatic(biomesField, biomes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads a public static field on BiomeBase with exactly the given name; any failure, an
     * unknown name included, returns null.
     */
    private Object getBiomeBase(String name) {
        Class<?> biomeBaseClass = Reflection.getNMSClass("BiomeBase");
        try {
            return biomeBaseClass.getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the public id field of the named biome object; -1 means the name did not resolve or
     * the id could not be read.
     */
    private int getBiomeBaseID(String name) {
        try {
            Field field = Objects.requireNonNull(getBiomeBase(name)).getClass().getField("id");
            field.setAccessible(true);
            return Integer.parseInt(String.valueOf(field.get(getBiomeBase(name))));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Calls BiomeBase's static getBiomes method and returns an empty array if that call fails.
     */
    private Object[] getBiomes() {
        Class<?> biomeBaseClass = Reflection.getNMSClass("BiomeBase");
        try {
            Method biomes = biomeBaseClass.getDeclaredMethod("getBiomes");
            biomes.setAccessible(true);
            return (Object[]) biomes.invoke(null);
        } catch (Exception e) {
            return new Object[0];
        }
    }
}
