/*
 * Holds one mutable int counter that starts at zero and is raised or lowered by any amount, with
 * no bounds.
 */
package net.obverel.plugin.player.stats;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class Stat {

    private int amount;

    public void increaseAmount(int amount) {
        this.amount += amount;
    }

    public void dicreaseAmount(int amount) {
        this.amount -= amount;
    }
}
