// Stand-in for HologramAPI's Hologram: one line of floating text.
package de.inventivegames.hologram;

import org.bukkit.Location;

public interface Hologram {

    boolean spawn();

    String getText();

    void move(Location location);
}
