/*
 * Enumerates the adjustable game settings. Each has a display name, a boolean or integer type, and
 * a menu icon. Because enum constants are single shared instances, the mutable enabled and amount
 * values set elsewhere act as global game state read by every caller.
 */
package net.obverel.plugin.configuration;

import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

@Getter
public enum Config {

    APPLE_RATE("Apple Rate", ConfigType.INTEGER, Material.APPLE),
    BORDER_SIZE("Border Size", ConfigType.INTEGER, Material.BEDROCK),
    FINAL_HEAL("Final Heal", ConfigType.INTEGER, Material.GOLDEN_APPLE),
    FIRST_SHRINK("First Shrink", ConfigType.INTEGER, Material.WATCH),
    MOBS_ATTACK("Mobs Attack", ConfigType.BOOLEAN, Material.ROTTEN_FLESH),
    NETHER("Nether", ConfigType.BOOLEAN, Material.NETHERRACK),
    NETHER_BED_EXPLOSION("Nether Bed Explosion", ConfigType.BOOLEAN, Material.BED),
    NETHER_TIME("Nether Time", ConfigType.INTEGER, Material.NETHER_BRICK),
    PVP_TIME("PvP Time", ConfigType.INTEGER, Material.DIAMOND_SWORD),
    SHEARS("Shears", ConfigType.BOOLEAN, Material.SHEARS),
    SHEARS_RATE("Shears Rate", ConfigType.INTEGER, Material.LEAVES),
    SKY_HIGH_LIMIT("Sky High Limit", ConfigType.INTEGER, Material.FEATHER),
    SKY_HIGH_TIME("Sky High Time", ConfigType.INTEGER, Material.LADDER),
    TO_INVENTORY("To Inventory", ConfigType.BOOLEAN, Material.CHEST),
    STRENGTH_POTIONS("Strength Potions", ConfigType.BOOLEAN, Material.BLAZE_POWDER);

    private final String name;
    private final ConfigType configType;
    private final Material material;
    /**
     * These setters change the one shared constant, so a change is seen everywhere at once, for
     * example the amount set from chat input in ChatListener.
     */
    @Setter
    private boolean enabled, defaultEnabled, editable, lobbyModeOnly;
    @Setter
    private int amount, defaultAmount;

    Config(String name, ConfigType configType, Material material) {
        this.name = name;
        this.configType = configType;
        this.material = material;
    }

    /**
     * Builds the menu icon: the name in yellow, a divider line, and the current value. For
     * BORDER_SIZE with amount 1000, the lore reads "Currently: 1000.".
     */
    public ItemStack toItemStack() {
        ItemBuilder item = new ItemBuilder(material);
        item.setName("&e" + name);
        item.addLoreLine("&7&m-----------------------------");
        // Boolean settings show Enabled or Disabled, and integer settings show their amount.
        item.addLoreLine("&eCurrently&7: " + (configType == ConfigType.BOOLEAN ? (enabled ? "&aEnabled" : "&cDisabled") : "&f" + amount) + "&e.");
        if (lobbyModeOnly) {
            item.addLoreLine("&7(Lobby mode only)");
        }
        return item.toItemStack();
    }
}
