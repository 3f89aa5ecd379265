/*
 * Keeps a table of how much experience each ore gives, loaded from the ORE-EXPERIENCE config
 * section, lets it be changed and written back, and offers a chest menu for picking an ore to
 * edit. The constructor loads the table, change edits it in memory only, and save copies it into
 * the config file. Menu buttons read the current values through getExperienceByMaterial, and a
 * click hands the chosen ore to the player's profile for editing.
 */
package net.obverel.plugin.managers.game;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.other.Clickable;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ExperienceManager extends Manager {

    /**
     * Maps each ore block to the experience it gives. Only materials found in the config are
     * present; lookups for any other material fall back in getExperienceByMaterial.
     */
    private Map<Material, Integer> values = new HashMap<>();

    public ExperienceManager(final UHC plugin) {
        super(plugin);
        loadValues();
    }

    /**
     * Only ores already in the table can be changed, and any other material is ignored, so a new
     * ore can't be added this way. Changes stay in memory until save runs.
     */
    public void change(Material material, int newValue) {
        if (!this.values.containsKey(material)) return;

        this.values.remove(material);
        this.values.put(material, newValue);
    }

    /**
     * Writes all seven ores back under uppercase keys. An ore missing from the table is written as
     * 1, the default from getExperienceByMaterial.
     */
    public void save() {
        set("DIAMOND", getExperienceByMaterial(Material.DIAMOND_ORE));
        set("GOLD",    getExperienceByMaterial(Material.GOLD_ORE));
        set("IRON",    getExperienceByMaterial(Material.IRON_ORE));
        set("LAPIS",   getExperienceByMaterial(Material.LAPIS_ORE));
        set("EMERALD", getExperienceByMaterial(Material.EMERALD_ORE));
        set("REDSTONE", getExperienceByMaterial(Material.REDSTONE_ORE));
        set("COAL", getExperienceByMaterial(Material.COAL_ORE));

        plugin.getConfigFile().save();
    }

    private void set(final String key, final int amount) {
        this.plugin.getConfigFile().getConfiguration().set("ORE-EXPERIENCE." + key, amount);
    }

    /**
     * Clearing first means keys removed from the config drop out of the table on reload. The
     * ORE-EXPERIENCE section must exist; its keys are matched without regard to case, and unknown
     * keys are skipped.
     */
    public void loadValues() {
        this.values.clear();
        this.plugin.getConfigFile().getConfiguration().getConfigurationSection("ORE-EXPERIENCE").getKeys(false).forEach((key) -> {
            if (key.equalsIgnoreCase("DIAMOND"))
                this.values.put(Material.DIAMOND_ORE, getExpByKey(key));

            if (key.equalsIgnoreCase("GOLD"))
                this.values.put(Material.GOLD_ORE, getExpByKey(key));

            if (key.equalsIgnoreCase("IRON"))
                this.values.put(Material.IRON_ORE, getExpByKey(key));

            if (key.equalsIgnoreCase("LAPIS"))
                this.values.put(Material.LAPIS_ORE, getExpByKey(key));

            if (key.equalsIgnoreCase("EMERALD"))
                this.values.put(Material.EMERALD_ORE, getExpByKey(key));

            if (key.equalsIgnoreCase("REDSTONE"))
                this.values.put(Material.REDSTONE_ORE, getExpByKey(key));

            if (key.equalsIgnoreCase("COAL"))
                this.values.put(Material.COAL_ORE, getExpByKey(key));
        });
    }

    private int getExpByKey(final String key) {
        return this.plugin.getConfigFile().getInt("ORE-EXPERIENCE." + key);
    }

    public void openMenu(final Player player) {
        new experienceMenu().openMenu(player);
    }

    public class experienceMenu extends Menu {

        @Override
        public String getTitle(Player player) {
            return "Ore Experience";
        }

        @Override
        public Map<Integer, Button> getButtons(Player player) {
            Map<Integer, Button> buttons = new HashMap<>();

            // Buttons start at slot 10 and take consecutive slots in the map's iteration order, so
            // seven ores fill slots 10 to 16, but which ore lands in which slot is not fixed.
            AtomicInteger slot = new AtomicInteger(10);

            values.keySet().forEach(material -> {
                buttons.put(slot.get(), new oreButton(material));
                slot.getAndIncrement();
            });

            // Every slot in the first three rows (0 to 26) that has no ore gets a placeholder.
            for (int i = 0; i < 27; i++) {
                buttons.putIfAbsent(i, Button.PLACEHOLDER);
            }

            return buttons;
        }
    }

    private class oreButton extends Button {

        private Material material;

        public oreButton(final Material material) {
            this.material = material;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(this.material);
            item.setName("&9" + Utilties.getNameOfMaterial(this.material));

            item.addLoreLine("");
            item.addLoreLine("&eCurrently &6" + Utilties.getNameOfMaterial(this.material) + " &ewill drop");
            item.addLoreLine("&9" + getExperienceByMaterial(this.material) + " experience &ewhen mined.");
            item.addLoreLine("");
            item.addLoreLine("&7Click to change!");

            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            Profile profile = plugin.getProfileManager().getProfile(player);

            // The inventory is closed so the player can answer in chat. The prompt and a clickable
            // cancel line are sent before the profile is marked.
            player.closeInventory();

            player.sendMessage(" ");
            player.sendMessage(
                    Color.translate(
                            plugin.getGameManager().getGamePrefix() +
                                    "&aEnter the amount you want to set for this ore experience."
                    )
            );

            Clickable clickable = new Clickable();
            clickable.add(
                    plugin.getGameManager().getGamePrefix() + "&aIf you wan't to cancel the procedure type &e'cancel' &aor click this message.",
                    "&cClick to cancel procedure",
                    "cancel"
            );

            clickable.sendToPlayer(player);
            player.sendMessage(" ");

            // Records which ore this player is editing; the click itself sets no value.
            profile.setEditingExp(material);
        }
    }

    /**
     * Returns the stored value; for glowing redstone ore it returns the redstone ore value, and
     * otherwise 1. With REDSTONE at 5, GLOWING_REDSTONE_ORE gives 5; with no redstone entry it
     * gives 1.
     */
    public int getExperienceByMaterial(final Material block) {
        if (this.values.containsKey(block)) {
            return this.values.get(block);
        } else if (block.equals(Material.GLOWING_REDSTONE_ORE) && this.values.containsKey(Material.REDSTONE_ORE)) {
            return getExperienceByMaterial(Material.REDSTONE_ORE);
        }

        return 1;
    }
}
