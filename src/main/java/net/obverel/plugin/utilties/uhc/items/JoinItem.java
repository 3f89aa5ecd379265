/*
 * Builds an inventory item from the items config file and places it in a player's inventory. The
 * constructor calls setup, which reads every setting from keys of the form givePath.path.KEY and
 * stores them in fields. toItemStack turns those fields into an ItemStack through ItemBuilder.
 * give calls setup again before placing the item, so the config file is read fresh on each give.
 * Items marked leader-only go only to players who own a party.
 */
package net.obverel.plugin.utilties.uhc.items;

import java.util.ArrayList;
import java.util.List;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.other.Symbols;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import party.Party;

public class JoinItem {

    private UHC plugin = UHC.getInstance();
    /**
     * Set when the object is created, from the plugin's items file, so UHC.getInstance() must be
     * ready first.
     */
    private ConfigFile file = plugin.getItemsFile();

    private String name;
    private String path;
    private String givePath;
    private String action;
    private String command;
    private Material material;
    private List<String> lore = new ArrayList<>();
    private int durability;
    private int slot;
    /**
     * setup replaces this default and the one below, as it does for every field it reads.
     */
    private boolean commandEnabled = false;
    private boolean leaderOnly = false;

    public JoinItem(String itemPath, String givePath) {
        this.path = itemPath;
        this.givePath = givePath;
        setup();
    }

    /**
     * Every key shares the prefix givePath.path; with givePath "LOBBY" and path "PARTY", the
     * material is read from "LOBBY.PARTY.MATERIAL".
     */
    private void setup() {
        String materialValue = file.getString(givePath + "." + this.path + ".MATERIAL");
        String displayName = file.getString(givePath + "." + this.path + ".DISPLAY-NAME");
        List<String> lore = file.getStringList(givePath + "." + this.path + ".LORE");
        int durability = file.getInt(givePath + "." + this.path + ".DURABILITY");
        int slot = file.getInt(givePath + "." + this.path + ".SLOT");
        String action = file.getString(givePath + "." + this.path + ".ACTION");
        String command = file.getString(givePath + "." + this.path + ".COMMAND");
        boolean isCommand = file.getBoolean(givePath + "." + this.path + ".COMMAND-ENABLED");

        // The {>} and {<} placeholders in the configured name become the arrow symbols.
        this.name = displayName.replace("{>}", Symbols.ARROW_RIGHT).replace("{<}", Symbols.ARROW_LEFT);
        this.action = action;
        this.command = command;
        this.lore = lore;
        this.durability = durability;
        this.slot = slot;
        this.commandEnabled = isCommand;
        this.leaderOnly = file.getBoolean(givePath + "." + this.path + ".LEADER-ONLY");

        // valueOf throws on a name that is not a Material constant, and also on null, so both
        // cases fall back to REDSTONE_BLOCK.
        try { this.material = Material.valueOf(materialValue); }
        catch (Exception e) { this.material = Material.REDSTONE_BLOCK; }
    }

    /**
     * Because setup runs first, values changed with the setters are replaced by the config values
     * before the item is placed.
     */
    public void give(Player player) {
        setup();
        if(!isLeaderOnly()) {
            // SLOT is one-based, so SLOT 1 goes to inventory index 0.
            player.getInventory().setItem(this.slot - 1, toItemStack());
        } else {
            Party party = plugin.getPartyManager().getParty(player);
            // A player with no party gets nothing, and so does a player whose name does not match
            // the party owner's name, compared without regard to case.
            if(party != null && party.getOwner().getName().equalsIgnoreCase(player.getName())) {
                player.getInventory().setItem(this.slot - 1, toItemStack());
            }
        }
    }

    /**
     * Builds only from the current fields and does not read the config file.
     */
    public ItemStack toItemStack() {
        ItemBuilder item = new ItemBuilder(material);
        item.setName(name);
        item.setLore(lore);
        item.setDurability(durability);

        return item.toItemStack();
    }

    public UHC getPlugin() {
        return plugin;
    }

    public ConfigFile getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getGivePath() {
        return givePath;
    }

    public String getAction() {
        return action;
    }

    public String getCommand() {
        return command;
    }

    public Material getMaterial() {
        return material;
    }

    public List<String> getLore() {
        return lore;
    }

    public int getDurability() {
        return durability;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isCommandEnabled() {
        return commandEnabled;
    }

    public boolean isLeaderOnly() {
        return leaderOnly;
    }

    public void setPlugin(UHC plugin) {
        this.plugin = plugin;
    }

    public void setFile(ConfigFile file) {
        this.file = file;
    }

    /**
     * These setters change the fields until the next setup call; setFile, setPath and setGivePath
     * instead change where setup reads from.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setGivePath(String givePath) {
        this.givePath = givePath;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public void setDurability(int durability) {
        this.durability = durability;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setCommandEnabled(boolean commandEnabled) {
        this.commandEnabled = commandEnabled;
    }

    public void setLeaderOnly(boolean leaderOnly) {
        this.leaderOnly = leaderOnly;
    }
}
