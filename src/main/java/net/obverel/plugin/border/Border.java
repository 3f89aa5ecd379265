/*
 * Holds the live square border state: the half-width, where walls stand at plus and minus size,
 * the shrink countdown, and an optional manual next size.
 */
package net.obverel.plugin.border;

import lombok.Getter;
import lombok.Setter;

import net.obverel.plugin.UHC;

@Getter @Setter
public class Border {

    private volatile int size;
    private volatile int seconds;
    private volatile int nextManual;
    private volatile boolean shrinkManual;

    public Border(int size) {
        this.size = size;
    }

    public int getNextBorder() {
        if (shrinkManual) return nextManual;
        // Picks the largest configured size below the current one. With the stream 500;250;100 and
        // size 500 this gives 250; at size 100 nothing is smaller, so size is returned unchanged.
        return UHC.getInstance().getBorderManager().getShrinkStream().stream().filter(shrinkSize -> shrinkSize < size).max(Integer::compare).orElse(size);
    }
}
