/*
 * Wraps a YAML file in the plugin's data folder: construction copies the bundled resource of the
 * same name out if the file is missing, then loads it. String getters translate '&' color codes,
 * and load rereads the file, dropping changes made since the last save.
 */
package net.obverel.plugin.utilties.uhc.files;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import net.obverel.plugin.utilties.chat.translate.Color;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigFile {

    private final File file;
    private YamlConfiguration configuration;

    public ConfigFile(JavaPlugin plugin, String fileName) {
        this.file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            // With false an existing file is never overwritten; the call throws if the plugin jar
            // has no such resource.
            plugin.saveResource(fileName, false);
        }
        load();
    }

    public void load() {
        this.configuration = YamlConfiguration.loadConfiguration(file);
    }

    public void save() {
        try {
            configuration.save(file);
        } catch (IOException e) {
            // Save failures are only printed; callers are not told.
            e.printStackTrace();
        }
    }

    public YamlConfiguration getConfiguration() {
        return configuration;
    }

    public String getString(String path) {
        String value = configuration.getString(path);
        // A missing path gives null instead of failing in translation.
        return value != null ? Color.translate(value) : null;
    }

    public List<String> getStringList(String path) {
        // A missing path gives an empty list.
        return configuration.getStringList(path).stream().map(Color::translate).collect(Collectors.toList());
    }

    public int getInt(String path) {
        // Missing paths give 0 here and false from getBoolean.
        return configuration.getInt(path);
    }

    public boolean getBoolean(String path) {
        return configuration.getBoolean(path);
    }
}
