package net.obverel.plugin.utilties.uhc.pagination.buttons;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public abstract class Button {

    public static Button PLACEHOLDER = placeholder(Material.STAINED_GLASS_PANE, (byte) 15, " ");

    protected UHC plugin = UHC.getInstance();

    public static Button placeholder(Material material, byte data, String name) {
        return new Button() {
            @Override
            public ItemStack getButtonItem(Player player) {
                return new ItemBuilder(material).setDurability(data).setName(name).toItemStack();
            }
        };
    }

    public static void playSuccess(Player player) {
        player.playSound(player.getLocation(), Sound.NOTE_PLING, 20F, 15F);
    }

    public static void playFail(Player player) {
        player.playSound(player.getLocation(), Sound.DIG_GRASS, 20F, 0.1F);
    }

    public static void playNeutral(Player player) {
        player.playSound(player.getLocation(), Sound.CLICK, 20F, 1F);
    }

    public abstract ItemStack getButtonItem(Player player);

    public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
    }
}
