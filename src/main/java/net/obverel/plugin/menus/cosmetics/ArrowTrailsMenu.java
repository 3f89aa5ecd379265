/*
 * Lists the arrow trail cosmetics as menu buttons. The constructor builds one CosmeticButton per
 * trail, each pairing a particle effect with an icon and a display name under
 * CosmeticType.ARROW_TRAIL. getButtons then lays them out in list order from slot 0.
 */
package net.obverel.plugin.menus.cosmetics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obverel.plugin.menus.cosmetics.button.CosmeticButton;
import net.obverel.plugin.menus.cosmetics.type.CosmeticType;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class ArrowTrailsMenu extends Menu {

    /**
     * Built once per menu instance, so every getButtons call on the same menu returns the same
     * button objects.
     */
    private List<CosmeticButton> effects = new ArrayList<>();

    public ArrowTrailsMenu() {
        // Each entry passes the same leading 10 and differs only in effect, icon and name. The
        // list order here is the slot order.
        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.EXPLOSION, Material.TNT, "&e&lExplosions"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.FLAME, Material.FLINT_AND_STEEL, "&e&lFlame Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.WATERDRIP, Material.WATER_BUCKET, "&e&lWater Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.ENDER_SIGNAL, Material.ENDER_PEARL, "&e&lEnder Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.HAPPY_VILLAGER, Material.EMERALD, "&e&lVillager Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.NOTE, Material.NOTE_BLOCK, "&e&lNote Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.HEART, Material.REDSTONE, "&e&lHeart Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.ITEM_BREAK, Material.CAULDRON_ITEM, "&e&lItemBreak Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.MAGIC_CRIT, Material.BREWING_STAND_ITEM, "&e&lMagic Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.CRIT, Material.DIAMOND, "&e&lCritical Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.SMOKE, Material.APPLE, "&e&lSmoke Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.LAVA_POP, Material.LAVA_BUCKET, "&e&lLavapop Trail"));

        effects.add(new CosmeticButton(10, CosmeticType.ARROW_TRAIL, Effect.SPLASH, Material.SLIME_BALL, "&e&lSplash Trail"));
    }

    @Override
    public String getTitle(Player player) {
        return Color.translate("&aArrow Trails");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();
        effects.forEach(effect -> {
            // The key is the map's size before the put, so the buttons take consecutive slots: the
            // first goes to 0 (empty map), the second to 1, and the thirteenth to 12. No
            // placeholders are added, so every later slot has no entry.
            buttons.put(buttons.size(), effect);
        });
        return buttons;
    }
}
