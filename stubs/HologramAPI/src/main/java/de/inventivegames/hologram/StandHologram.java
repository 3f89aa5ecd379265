// Stand-in for HologramAPI's hologram: an invisible, weightless marker armour stand whose visible name is the text.
// Calls only record what is wanted; update() makes the stand match it on the main thread.
package de.inventivegames.hologram;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;

class StandHologram implements Hologram {

    private final String text;
    private volatile Location location;
    private volatile boolean spawned;
    private ArmorStand stand;

    StandHologram(Location location, String text) {
        this.location = location.clone();
        this.text = text;
    }

    @Override
    public boolean spawn() {
        spawned = true;
        HologramAPI.sync(this::update);
        return true;
    }

    void despawn() {
        spawned = false;
        HologramAPI.sync(this::update);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void move(Location location) {
        this.location = location.clone();
        HologramAPI.sync(this::update);
    }

    boolean isStand(Entity entity) {
        return stand != null && stand.getUniqueId().equals(entity.getUniqueId());
    }

    void remove() {
        if (stand != null) {
            stand.remove();
            stand = null;
        }
    }

    private void update() {
        if (!spawned) {
            remove();
            return;
        }
        Location target = location;
        if (stand == null || stand.isDead()) {
            stand = target.getWorld().spawn(target, ArmorStand.class);
            stand.setVisible(false);
            stand.setGravity(false);
            stand.setMarker(true);
            stand.setCustomName(text);
            stand.setCustomNameVisible(true);
        } else if (!stand.getLocation().equals(target)) {
            // a stand moved in the tick it was spawned never reaches the clients that saw it spawn: spawn it anew
            remove();
            update();
        }
    }
}
