/*
 * Offers a trail effect for a points price and applies it to the clicking player's profile.
 * getButtonItem looks up the viewer's profile on every render and picks the lore. The price lore
 * wins whenever the balance is below the cost; otherwise the arrow or rod lore shows the active
 * trail of that kind and the balance. clicked repeats the balance check and charges only when the
 * chosen effect differs from the active trail of the same kind. It then stores the effect and
 * sends the matching message, with arrow and rod trails kept in separate profile fields.
 */
package net.obverel.plugin.menus.cosmetics.button;

import net.obverel.plugin.UHC;
import net.obverel.plugin.menus.cosmetics.type.CosmeticType;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class CosmeticButton extends Button {

    /**
     * The effect stored on the profile when clicked; compared with != against the active trail to
     * decide whether to charge.
     */
    private Effect effect;
    private Material material;
    private String name;
    private CosmeticType cosmeticType;
    /**
     * Points price, and also the minimum balance needed to see the usable lore or get past the
     * click check.
     */
    private int costs;
    /**
     * Taken from the plugin singleton when the button is created, and used only to look up
     * profiles.
     */
    private UHC plugin = UHC.getInstance();

    public CosmeticButton(int pointsCost, CosmeticType cosmeticType, Effect effect, Material material, String name) {
        this.effect = effect;
        this.material = material;
        this.name = name;
        this.cosmeticType = cosmeticType;
        this.costs = pointsCost;
    }

    @Override
    public ItemStack getButtonItem(Player player) {
        // The profile is dereferenced without a null check, so the viewer must already have a
        // loaded profile.
        Profile profile = plugin.getProfileManager().getProfile(player);

        ItemBuilder item = new ItemBuilder(material);
        item.setName(name);
        // Checked before the type, so a player short of points sees the price lore for either
        // kind: a balance of 40 against a cost of 50 gives the red lines.
        if (profile.getData().getPoints().getAmount() < costs) {
            item.setLore("&7&m-------------------------------------",
                    "&cYou don't have enough &c&lPOINTS&c, to use this", " ",
                    "&cCosts: &a" + costs + " points.",
                    "&7&m-------------------------------------");
        } else if (cosmeticType == CosmeticType.ARROW_TRAIL) {
            // The active trail is shown as its enum name passed through firstUpperCase, or a red
            // None when no arrow trail is set.
            item.setLore("&7&m------------------------------------",
                    "&eYou may use this arrow trail,",
                    "&eclick to apply it to yourself and made active.", " ",
                    "&eCurrently active&7: " + "&a" + (profile.getArrowTrail() != null ? StringUtils.firstUpperCase(profile.getArrowTrail().name()) : "&cNone"),
                    "&eThis will cost you &a" + costs + " points&e,", "&ecurrently you have &a" + profile.getData().getPoints().getAmount() + ".", " ",
                    "&7This will be active through the game.",
                    "&7&m------------------------------------");
        } else if (cosmeticType == CosmeticType.ROD_TRAIL) {
            item.setLore("&7&m------------------------------------",
                    "&eYou may use this rod trail,",
                    "&eclick to apply it to yourself and made active.", " ",
                    "&eCurrently active&7: " + "&a" + (profile.getRodTrail() != null ? StringUtils.firstUpperCase(profile.getRodTrail().name()) : "&cNone"),
                    "&eThis will cost you &a" + costs + " points&e,", "&ecurrently you have &a" + profile.getData().getPoints().getAmount() + ".", " ",
                    "&7This will be active through the game.",
                    "&7&m------------------------------------");
        }
        return item.toItemStack();
    }

    @Override
    public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
        Profile profile = plugin.getProfileManager().getProfile(player);
        // Re-checked on click because the balance can change between the item being drawn and the
        // click.
        if (profile.getData().getPoints().getAmount() < costs) {
            player.sendMessage(Language.COSMETICS_POINS_FAILED.toString());
            return;
        }

        if (cosmeticType.equals(CosmeticType.ARROW_TRAIL)) {
            // Charging only on a change makes re-clicking the active trail free: with 100 points
            // and a cost of 30, the first click leaves 70 and a second click still leaves 70.
            if (profile.getArrowTrail() != effect) profile.getData().getPoints().dicreaseAmount(costs);
            profile.setArrowTrail(effect);
            player.sendMessage(Language.COSMETICS_ARROW_TRAIL_APPLIED.toString().replace("{cosmetic}", Color.translate(name)));
        } else {
            if (profile.getRodTrail() != effect) profile.getData().getPoints().dicreaseAmount(costs);
            player.sendMessage(Language.COSMETICS_ROD_TRAIL_APPLIED.toString().replace("{cosmetic}", Color.translate(name)));
            profile.setRodTrail(effect);
        }
    }
}
