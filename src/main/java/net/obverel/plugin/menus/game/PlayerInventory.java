/*
 * Mirrors a target player's inventory into a 54-slot menu for the viewer. Storage slots 0 to 35
 * map to the same menu slots, so the hotbar (0 to 8) appears on the top row. Armour goes in 47 to
 * 50, and 51 to 53 hold the potion, location and close buttons. Every other slot from 36 up is
 * padded with glass panes.
 */
package net.obverel.plugin.menus.game;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.other.Symbols;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;
import net.obverel.plugin.utilties.uhc.serilization.LocationSerilization;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class PlayerInventory extends Menu {

    private UHC plugin = UHC.getInstance();
    private Player target;

    public PlayerInventory(Player target) {
        this.target = target;
        // Turns off the base menu's glitch check and turns on its runnable updates; the inventory
        // buttons read the target's items each time they are drawn.
        this.setCheckGlitch(false);
        this.setUpdateInRunnable(true);
    }

    @Override
    public String getTitle(Player player) {
        return Color.translate("&aInventory: " + target.getName());
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        for (int i = 0; i < 36; i++) {
            // Empty storage slots get no button, and the padding loop starts at 36, so they stay
            // empty in the menu.
            if (target.getInventory().getItem(i) != null) {
                // Copied into a fresh local because the anonymous class can only capture an
                // effectively final variable, not the loop counter.
                int slot = i;
                buttons.put(slot, new Button() {
                    @Override
                    public ItemStack getButtonItem(Player player) {
                        // Reads the slot again at draw time, so the menu shows the item now in
                        // that slot, not the one seen when the map was built.
                        return target.getInventory().getItem(slot);
                    }
                });
            }
        }

        // Armour is captured as the ItemStack present at build time. Empty pieces get a
        // placeholder, which keeps the glass padding from taking those slots.
        buttons.put(47, target.getInventory().getHelmet() == null ? Button.PLACEHOLDER : new armorPieceButton(target.getInventory().getHelmet()));
        buttons.put(48, target.getInventory().getChestplate() == null ? Button.PLACEHOLDER : new armorPieceButton(target.getInventory().getChestplate()));
        buttons.put(49, target.getInventory().getLeggings() == null ? Button.PLACEHOLDER : new armorPieceButton(target.getInventory().getLeggings()));
        buttons.put(50, target.getInventory().getBoots() == null ? Button.PLACEHOLDER : new armorPieceButton(target.getInventory().getBoots()));

        buttons.put(51, new potionsButton());
        buttons.put(52, new locationButton());
        buttons.put(53, new closeButton());

        // Slots 47 to 53 are always set above, so the padding only fills 36 to 46 with data value
        // 5 (lime) panes.
        for (int i = 36; i < 54; i++) {
            if (buttons.get(i) == null) {
                buttons.put(i, new Button() {
                    @Override
                    public ItemStack getButtonItem(Player player) {
                        return new ItemBuilder(Material.STAINED_GLASS_PANE).setDurability(5).setName(" ").toItemStack();
                    }
                });
            }
        }
        return buttons;
    }

    private class armorPieceButton extends Button {

        private ItemStack stack;

        public armorPieceButton(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            return stack;
        }
    }

    private class locationButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.FENCE_GATE);
            item.setName("&9Location");
            // The location is formatted from the target's position at draw time.
            item.addLoreLine("&f" + Symbols.ARROW_RIGHT + " " + LocationSerilization.getNiceLocation(target.getLocation()));
            return item.toItemStack();
        }
    }

    private class closeButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.REDSTONE);
            item.setName("&4Close");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // Set before closeInventory, so the flag is already in place when the close happens.
            setClosedByMenu(true);
            player.closeInventory();
        }
    }

    private class potionsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            ItemBuilder item = new ItemBuilder(Material.CAULDRON_ITEM);
            item.setName("&9Active Potions");
            item.addLoreLine("&7&m-----------------------");

            if (target.getActivePotionEffects().size() != 0) {
                target.getActivePotionEffects().forEach(potionEffect -> {
                    // For example, a potion type named FIRE_RESISTANCE is lower-cased with spaces
                    // before firstUpperCase. Amplifier 1 is shown as level 2. A duration of 619
                    // ticks becomes 30 seconds after integer division by 20 before formatTime.
                    item.addLoreLine("&e" + StringUtils.firstUpperCase(potionEffect.getType().getName().toLowerCase().replace("_", " ")) + " " + (potionEffect.getAmplifier() + 1) + " &7(&9" + Utilties.formatTime(potionEffect.getDuration() / 20) + "&7)");
                });
            } else {
                item.addLoreLine("&ePlayer has no active");
                item.addLoreLine("&epotion effects.");
            }
            item.addLoreLine("&7&m-----------------------");

            return item.toItemStack();
        }
    }
}
