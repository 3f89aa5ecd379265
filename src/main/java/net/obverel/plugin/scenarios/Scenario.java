/*
 * Catalog of game scenarios, each constant holding a display name, menu icon, description lines
 * and an on/off flag; toItemStack renders a constant as a menu item whose name color and status
 * line follow that flag. Enum constants are single shared instances, so the active flag set
 * through the generated setter is state seen by every reader of the scenario. A second flag marks
 * scenarios whose toggle is tagged as lobby-mode only, which this code only shows as an extra lore
 * line. Three mutable public statics next to the constants hold the diamond, gold and iron counts
 * named for the Limitations scenario.
 */
package net.obverel.plugin.scenarios;

import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Lombok generates getters only for the instance fields, so getName returns display text such as
 * "Double Drops" while the enum's own name() returns "DOUBLE_DROPS"; the booleans get isActive and
 * isLobbyModeOnlyEdit.
 */
@Getter
public enum Scenario {

    /**
     * Arguments are display name, icon, lobby-only flag, then one or more description lines, each
     * rendered as its own lore line.
     */
    BARE_BONES("BareBones", Material.BONE, false, "No diamond mining and no nether.", "No enchanting tables, anvils", "or golden apples."),
    BETTER_ENCHANT("BetterEnchant", Material.ENCHANTED_BOOK, false, "Click an enchanting table with an", "enchanted book to clear the book."),
    BLOOD_DIAMONDS("Blood Diamonds", Material.DIAMOND_ORE, false, "Mining diamond ore hurts you."),
    BLOOD_ENCHANTS("Blood Enchants", Material.ENCHANTMENT_TABLE, false, "Enchanting an item hurts you."),
    BOW_LESS("Bowless", Material.BOW, false, "Bows can't be used."),
    BROADCASTER("Broadcaster", Material.PAPER, false, "Diamond and gold finds", "are broadcast to everyone."),
    BUILD_UHC("BuildUHC", Material.LAVA_BUCKET, true, "Everyone starts with a BuildUHC kit."),
    CUT_CLEAN("CutClean", Material.IRON_INGOT, false, "Ores and food drop smelted."),
    DIAMOND_LESS("Diamondless", Material.DIAMOND, false, "Diamonds can't be mined."),
    DOUBLE_DROPS("Double Drops", Material.RAW_BEEF, false, "Animals drop twice as much."),
    DOUBLE_EXP("Double Exp", Material.EXP_BOTTLE, false, "Ores and mobs give double experience."),
    DOUBLE_HEALTH("Double Health", Material.RED_ROSE, true, "Everyone starts with 20 hearts."),
    DOUBLE_ORES("Double Ores", Material.GOLD_ORE, false, "Ores drop twice as much."),
    DOUBLE_OR_NOTHING("Double or Nothing", Material.EMERALD, false, "Diamonds, gold and iron drop", "double or nothing."),
    EXTRA_INVENTORY("Extra Inventory", Material.ENDER_CHEST, true, "Your ender chest is an extra inventory."),
    FLOWER_POWER("Flower Power", Material.YELLOW_FLOWER, false, "Flowers drop random items."),
    GOLD_LESS("Goldless", Material.GOLD_INGOT, false, "Gold can't be mined."),
    GONE_FISHING("Gone Fishing", Material.FISHING_ROD, true, "Everyone starts with a Luck rod,", "anvils and infinite levels."),
    HYPIXEL_HEADS("Hypixel Heads", Material.SKULL_ITEM, false, "Right-click a head for Speed", "and Regeneration."),
    INFINITE_ENCHANT("Infinite Enchant", Material.BOOKSHELF, true, "Everyone starts with infinite levels,", "enchanting tables and anvils."),
    IRON_LESS("Ironless", Material.IRON_ORE, false, "Iron can't be mined."),
    LIMITATIONS("Limitations", Material.BARRIER, false, "Diamonds, gold and iron mining", "is limited."),
    LIMITED_ENCHANTS("LimitedEnchants", Material.BOOK, true, "Enchanting tables can't be crafted,", "a few are placed in the world."),
    LUCKY_LEAVES("Lucky Leaves", Material.LEAVES, false, "Decaying leaves can drop golden apples."),
    MOLES("Moles", Material.DIRT, true, "One player of each team is a mole", "working for the other moles."),
    NO_ENCHANT("NoEnchants", Material.ANVIL, false, "Enchanting and anvils are disabled."),
    ROD_LESS("Rodless", Material.STICK, false, "Fishing rods can't be used."),
    SAFE_LOOT("SafeLoot", Material.CHEST, false, "Only the killer and their team", "can open the loot chest."),
    SKY_HIGH("Sky High", Material.FEATHER, false, "After the Sky High time, players", "below the limit take damage."),
    SWORD_LESS("SwordLess", Material.IRON_SWORD, false, "Swords can't be crafted."),
    TIMBER("Timber", Material.LOG, false, "Breaking a log breaks the whole tree."),
    TRACKER("Tracker", Material.COMPASS, true, "Everyone starts with a player tracker."),
    TREE_DROPS("Tree Drops", Material.SAPLING, false, "Leaves can drop feathers, gold", "and diamonds."),
    TRIPLE_DROPS("Triple Drops", Material.COOKED_BEEF, false, "Animals drop three times as much."),
    /**
     * TRIPLE_EXP shares the experience-bottle icon with DOUBLE_EXP, and TRIPLE_ORES shares diamond
     * ore with BLOOD_DIAMONDS, so an icon does not identify a scenario uniquely.
     */
    TRIPLE_EXP("Triple Exp", Material.EXP_BOTTLE, false, "Ores and mobs give triple experience."),
    TRIPLE_ORES("Triple Ores", Material.DIAMOND_ORE, false, "Ores drop three times as much.");

    /**
     * Public and non-final, so any code can change these counts at runtime.
     */
    public static int LIMITATIONS_MAX_DIAMONDS = 16;
    public static int LIMITATIONS_MAX_GOLD = 32;
    public static int LIMITATIONS_MAX_IRON = 64;

    private final String name;
    private final Material material;
    private final boolean lobbyModeOnlyEdit;
    private final String[] description;
    /**
     * The only mutable instance field; Lombok adds setActive here, and it defaults to false for
     * every constant.
     */
    @Setter
    private boolean active;

    Scenario(String name, Material material, boolean lobbyModeOnlyEdit, String... description) {
        this.name = name;
        this.material = material;
        this.lobbyModeOnlyEdit = lobbyModeOnlyEdit;
        this.description = description;
    }

    /**
     * For an active BOW_LESS the item is named "&aBowless", with lore of a struck-through rule,
     * "&fBows can't be used.", a spacer, and "&eCurrently&7: &aEnabled&e."; no lobby-mode line is
     * added because its flag is false.
     */
    public ItemStack toItemStack() {
        ItemBuilder item = new ItemBuilder(material);
        item.setName((active ? "&a" : "&c") + name);
        item.addLoreLine("&7&m-----------------------------");
        for (String line : description) {
            item.addLoreLine("&f" + line);
        }
        item.addLoreLine(" ");
        item.addLoreLine("&eCurrently&7: " + (active ? "&aEnabled" : "&cDisabled") + "&e.");
        if (lobbyModeOnlyEdit) {
            item.addLoreLine("&7(Lobby mode only)");
        }
        return item.toItemStack();
    }
}
