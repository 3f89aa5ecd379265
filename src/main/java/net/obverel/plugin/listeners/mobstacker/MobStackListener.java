/*
 * Merges nearby living mobs of the same kind into one entity whose custom name carries the stack
 * size, and splits that size back off as stacked mobs die. The constructor reads settings and
 * schedules run every 2 ticks. Run walks every world not excluded by the config, and process folds
 * matching neighbours into each mob. The death handler spawns a clone holding the remainder. The
 * stack size exists only in the custom name, so process and the death handler write it through
 * format and getEntityCount parses it back.
 */
package net.obverel.plugin.listeners.mobstacker;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.material.Colorable;

public class MobStackListener implements Listener, Runnable {

    @Getter @Setter
    private ConfigFile configFile;
    @Getter @Setter
    private List<String> excluded;
    @Getter @Setter
    private int radius, maxCount;
    @Getter @Setter
    private ChatColor color;
    @Getter @Setter
    private String format;

    public MobStackListener() {
        configFile = UHC.getInstance().getConfigFile();
        excluded = configFile.getStringList("MOB-STACKER.DISABLED-WORLDS");
        radius = configFile.getInt("MOB-STACKER.RADIUS");
        maxCount = configFile.getInt("MOB-STACKER.LIMITATION");
        color = ChatColor.AQUA;
        format = "&a{entityName} &7(&4{amount}x&7)";
        // Runs this object's run on the main thread, first after 2 ticks and then every 2 ticks,
        // which is ten passes a second at 20 ticks per second.
        Bukkit.getScheduler().runTaskTimer(UHC.getInstance(), this, 2L, 2L);

    }

    @Override
    public void run() {
        Bukkit.getWorlds().forEach(world -> {
            if (excluded.contains(world.getName()))
                return;
            // An exception in one world is swallowed so the remaining worlds are still processed
            // on this pass.
            try {
                process(world);
            } catch (Exception ignore) {}
        });
    }

    private void process(World world) {
        for (Entity entity : world.getEntities()) {
            // Villagers and players are never stacked, and entities already removed by an earlier
            // merge on this pass fail isValid and are skipped.
            if (!(entity instanceof LivingEntity) || entity.getType().equals(EntityType.VILLAGER) || !entity.isValid() || entity instanceof Player)
                continue;
            int originalCount = getEntityCount((LivingEntity) entity);
            int removedCount = 0;
            // getNearbyEntities takes half-extents, so a radius of 5 scans a 10-block box centred
            // on the entity.
            for (Entity other : entity.getNearbyEntities(radius, radius, radius)) {
                if (!(other instanceof LivingEntity) || !other.isValid() || !match(entity, other)
                        || other instanceof Player)
                    continue;
                int otherCount = getEntityCount((LivingEntity) other);
                // A merge that would make the total reach maxCount is skipped, so a stack tops out
                // at maxCount minus 1. With maxCount 10 and a stack of 3, a neighbour of 4 is
                // absorbed (7), but a following neighbour of 5 is left alone (12).
                if (originalCount + removedCount + otherCount >= maxCount)
                    continue;
                // The absorbed neighbour vanishes without dying, so no death event comes from it;
                // its count lives on in this entity's name.
                other.remove();
                removedCount += otherCount;
            }
            if (removedCount > 0) {
                Replacement replacement = new Replacement(format);
                replacement.add("{amount}", originalCount + removedCount);
                replacement.add("{entityName}", StringUtils.firstUpperCase(entity.getType().getName()));
                entity.setCustomName(Color.translate(replacement.toString()));
            }
        }
    }

    private boolean match(Entity a, Entity b) {
        // The types must be equal, while age and colour are compared only when both entities have
        // that trait.
        return a.getType() == b.getType() && (!(a instanceof Ageable) || !(b instanceof Ageable)
                || ((Ageable) a).isAdult() == ((Ageable) b).isAdult())
                && ((!(a instanceof Colorable) || !(b instanceof Colorable) || ((Colorable) a).getColor() == ((Colorable) b).getColor()));
    }


    @EventHandler(
            ignoreCancelled = true
    )
    public void handleDeathEvent(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        int entityCount = getEntityCount(entity);
        if (entityCount > 1) {
            // A fresh mob of the same type spawns where the stacked one died and carries the rest
            // of the stack, copying baby state and colour.
            LivingEntity clone = (LivingEntity) entity.getWorld().spawnEntity(entity.getLocation(), entity.getType());
            if (clone instanceof Ageable && !((Ageable) entity).isAdult()) ((Ageable) clone).setBaby();
            if (clone instanceof Colorable) ((Colorable) clone).setColor(((Colorable) entity).getColor());
            // A remainder of 1 leaves the clone unnamed, which getEntityCount already reads as 1.
            if (entityCount > 2) {
                Replacement replacement = new Replacement(format);
                replacement.add("{amount}", entityCount-1);
                replacement.add("{entityName}", StringUtils.firstUpperCase(entity.getType().getName()));
                clone.setCustomName(Color.translate(replacement.toString()));
            }
        }
    }

    /**
     * Returns 1 for an unnamed entity, for a player and for any name that fails to parse.
     */
    private int getEntityCount(LivingEntity entity) {
        if (entity instanceof Player)
            return 1;
        int entityCount = 1;
        String customName = entity.getCustomName();
        if (customName != null) {
            try {
                String name = ChatColor.stripColor(customName);
                // Splitting on the capitalised type name, the same text that format is filled
                // with, leaves the amount part last: "Zombie (5x)" gives " (5x)".
                String[] split = name.split(StringUtils.firstUpperCase(entity.getType().getName()));
                Replacement replacement = new Replacement(split[split.length - 1]);
                replacement.add("(", "");
                replacement.add(")", "");
                replacement.add(" ", "");
                String toReturn = replacement.toString();
                // Each occurrence of the last character is swapped for { and then dropped, which
                // strips the trailing x, so "5x" becomes "5".
                entityCount = Integer.parseInt(toReturn.replace(toReturn.charAt(toReturn.length() - 1), '{').replace("{", ""));
            } catch (NumberFormatException | IndexOutOfBoundsException ex) {
                return 1;
            }
        }
        return entityCount;
    }

}
