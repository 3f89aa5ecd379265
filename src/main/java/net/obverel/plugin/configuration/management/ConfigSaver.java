/*
 * Saves and restores a numbered snapshot of game settings in the config management file, all under
 * the key CONFIG.<order>. The constructor reads a slot's metadata when that section exists. save
 * writes the enabled scenario names, each config's value, the game type and the metadata. load
 * pushes a stored slot back into the scenario, config and party managers. Each write ends with
 * file.save() so the change reaches disk.
 */
package net.obverel.plugin.configuration.management;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.configuration.ConfigType;
import net.obverel.plugin.utilties.general.DateUtils;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;

import org.bukkit.entity.Player;

public class ConfigSaver {

    private UHC plugin = UHC.getInstance();

    private String name;
    private int order;
    /**
     * Field initializers run before the constructor body, so file is already set when the
     * constructor reads the slot.
     */
    private ConfigFile file = UHC.getInstance().getConfigManagementFile();
    private String savedOn;
    private String savedBy;
    private boolean loadOnEnable = false;

    /**
     * For order 3 the name starts as "Config #3" and stays that way unless the slot exists, in
     * which case the stored name and metadata replace it.
     */
    public ConfigSaver(int order) {
        this.name = "Config #" + order;
        this.order = order;

        if(isValid()) {
            this.name = file.getString("CONFIG." + order + ".NAME");
            this.savedOn = file.getString("CONFIG." + order + ".SAVED-ON");
            this.savedBy = file.getString("CONFIG." + order + ".SAVED-BY");
            this.loadOnEnable = file.getBoolean("CONFIG." + order + ".LOAD-ON-ENABLE");
        }
    }
 
    public void save(Player player) {
        // Scenarios are stored as one string built from the enabled names; load splits it back
        // with StringUtils.stringToList.
        file.getConfiguration().set("CONFIG." + order + ".SCENARIOS", StringUtils.stringFromList(plugin.getScenariosManager().getEnabledScenariosNames()));
        plugin.getConfigManager().getConfigurations().forEach(config -> {
            // Boolean configs store their on/off flag and every other type stores its numeric
            // amount; load reads each value back using the same type test.
            if(config.getConfigType().equals(ConfigType.BOOLEAN)) {
                file.getConfiguration().set("CONFIG." + order + ".VALUES." + config.getName(), config.isEnabled());
            } else {
                file.getConfiguration().set("CONFIG." + order + ".VALUES." + config.getName(), config.getAmount());
            }
        });
        file.getConfiguration().set("CONFIG." + order + ".NAME", name);
        file.getConfiguration().set("CONFIG." + order + ".GAME-TYPE", plugin.getGameManager().getGameType());
        // The assignments inside these calls also update the savedOn and savedBy fields, so the
        // getters show the last save without reloading.
        file.getConfiguration().set("CONFIG." + order + ".SAVED-ON", savedOn = DateUtils.getCurrentDate());
        file.getConfiguration().set("CONFIG." + order + ".SAVED-BY", savedBy = player.getName());
        file.getConfiguration().set("CONFIG." + order + ".LOAD-ON-ENABLE", loadOnEnable);
        file.save();
    }

    /**
     * A slot counts as saved whenever its section exists, whatever keys it holds.
     */
    public boolean isValid() {
        return file.getConfiguration().getConfigurationSection("CONFIG." + order) != null;
    }

    public void delete() {
        // Removing the whole section makes isValid false afterwards, and name and loadOnEnable go
        // back to their constructor defaults.
        this.name = "Config #" + order;
        this.loadOnEnable = false;
        file.getConfiguration().set("CONFIG." + order, null);
        file.save();
    }

    public void load() {
        this.name = file.getString("CONFIG." + order + ".NAME");
        this.savedOn = file.getString("CONFIG." + order + ".SAVED-ON");
        this.savedBy = file.getString("CONFIG." + order + ".SAVED-BY");
        this.loadOnEnable = file.getBoolean("CONFIG." + order + ".LOAD-ON-ENABLE");

        // Turning every scenario off first makes the active set match the saved list exactly;
        // saved names with no matching scenario are skipped.
        plugin.getScenariosManager().getScenarios().forEach(scenario -> scenario.setActive(false));
        StringUtils.stringToList(file.getString("CONFIG." + order + ".SCENARIOS")).forEach(scenarioName ->  {
            if(plugin.getScenariosManager().getByName(scenarioName) != null) {
                plugin.getScenariosManager().getByName(scenarioName).setActive(true);
            }
        });

        // Resetting to defaults first means a config with no stored value in this slot ends at its
        // default rather than keeping its current value.
        plugin.getConfigManager().getConfigurations().forEach(config -> {
             config.setEnabled(config.isDefaultEnabled());
             config.setAmount(config.getDefaultAmount());
        });

        // The keys are the config names written by save; a key with no matching config is skipped
        // by the early return.
        file.getConfiguration().getConfigurationSection("CONFIG." + order + ".VALUES").getKeys(false).forEach(key -> {
            Config config = plugin.getConfigManager().getConfigByName(key);

            if (config == null) {
                return;
            }

            if (config.getConfigType().equals(ConfigType.BOOLEAN)) {
                config.setEnabled(file.getBoolean("CONFIG." + order + ".VALUES." + key));
            } else {
                config.setAmount(file.getInt("CONFIG." + order + ".VALUES." + key));
            }
        });


        // A stored type of FFA, in any case, turns teams off. Any other type turns teams on,
        // removes "To" and sets the max team size if what is left is an integer. For example,
        // "To4" gives 4, while a value that does not parse leaves the size unchanged.
        if (file.getString("CONFIG." + order + ".GAME-TYPE") != null) {
            if (file.getString("CONFIG." + order + ".GAME-TYPE").equalsIgnoreCase("FFA")) {
                plugin.getPartyManager().setTeamsEnabled(false);
            } else {
                plugin.getPartyManager().setTeamsEnabled(true);

                String size = file.getString("CONFIG." + order + ".GAME-TYPE");
                size = size.replace("To", "");

                if(Utilties.isInteger(size)) {
                    plugin.getPartyManager().setMaxSize(Integer.parseInt(size));
                }
            }
        }
    }

    public UHC getPlugin() {
        return plugin;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public ConfigFile getFile() {
        return file;
    }

    public String getSavedOn() {
        return savedOn;
    }

    public String getSavedBy() {
        return savedBy;
    }

    public boolean isLoadOnEnable() {
        return loadOnEnable;
    }

    public void setPlugin(UHC plugin) {
        this.plugin = plugin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setFile(ConfigFile file) {
        this.file = file;
    }

    public void setSavedOn(String savedOn) {
        this.savedOn = savedOn;
    }

    public void setSavedBy(String savedBy) {
        this.savedBy = savedBy;
    }

    public void setLoadOnEnable(boolean loadOnEnable) {
        this.loadOnEnable = loadOnEnable;
    }
}
