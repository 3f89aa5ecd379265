/*
 * Loads the state of every Config constant from uhcconfiguration.yml at construction. Each
 * constant's keys sit under CONFIGS.<NAME>., for example CONFIGS.STRENGTH_POTIONS.ENABLED, and its
 * current flag and amount start equal to the file defaults. Lookups then match a constant by
 * identity or by display name.
 */
package net.obverel.plugin.managers.configuration;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.utilties.uhc.Manager;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;

import org.bukkit.ChatColor;

public class ConfigManager extends Manager {

    @Getter
    private List<Config> configurations = Arrays.asList(Config.values());
    private ConfigFile file;

    public ConfigManager(UHC plugin) {
        super(plugin);
        this.file = new ConfigFile(plugin, "uhcconfiguration.yml");

        configurations.forEach(config -> {
            String path = "CONFIGS." + config.name() + ".";

            // The values are written onto the Config constants themselves, so every holder of a
            // constant sees them.
            config.setDefaultEnabled(file.getBoolean(path + "ENABLED"));
            config.setDefaultAmount(file.getInt(path + "AMOUNT"));
            config.setEditable(file.getBoolean(path + "EDITABLE"));
            config.setLobbyModeOnly(file.getBoolean(path + "LOBBY-ONLY"));
            config.setEnabled(config.isDefaultEnabled());
            config.setAmount(config.getDefaultAmount());
        });
    }

    /**
     * The list holds every constant, so this returns the argument itself for any non-null Config,
     * and null for null.
     */
    public Config getConfig(Config source) {
        return configurations.stream()
                .filter(config -> config.equals(source))
                .findFirst()
                .orElse(null);
    }

    /**
     * Colour codes are stripped from the input and case is ignored, so a coloured item name still
     * matches; the result is null when nothing matches.
     */
    public Config getConfigByName(String name) {
        return configurations.stream()
                .filter(config -> config.getName().equalsIgnoreCase(ChatColor.stripColor(name)))
                .findFirst()
                .orElse(null);
    }
}
