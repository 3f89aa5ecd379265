/*
 * Read-only holder of a winner's name and kill total plus their profile and player, set through
 * the all-arguments constructor.
 */
package net.obverel.plugin.player.stats;

import lombok.AllArgsConstructor;
import lombok.Getter;
import net.obverel.plugin.player.Profile;

import org.bukkit.entity.Player;

@Getter
@AllArgsConstructor
public class Winner {

    private String name;
    private int totalKills;
    private Profile profile;
    private Player player;
}
