/*
 * A repeating runnable that drives the border countdown. On its first run it builds walls at the
 * current size. Each run lowers the seconds by one, broadcasts at set points, and calls
 * shrinkBorder at zero; it cancels itself once the size reaches the final value.
 */
package net.obverel.plugin.border.task;

import java.util.Arrays;
import java.util.List;

import net.obverel.plugin.UHC;
import net.obverel.plugin.border.Border;
import net.obverel.plugin.border.BorderManager;
import net.obverel.plugin.utilties.general.Utilties;

import org.bukkit.scheduler.BukkitRunnable;

public class BorderTask extends BukkitRunnable {

    /**
     * Remaining-second values that trigger a broadcast; 60 reads as "1 minute" and 1 as "1
     * second".
     */
    private static final List<Integer> ANNOUNCE = Arrays.asList(60, 30, 10, 5, 4, 3, 2, 1);

    private UHC plugin = UHC.getInstance();
    private boolean wallsBuilt;

    @Override
    public void run() {
        BorderManager borderManager = plugin.getBorderManager();
        Border border = borderManager.getBorder();

        if (!wallsBuilt) {
            wallsBuilt = true;
            borderManager.buildWalls(border.getSize());
        }

        if (border.getSize() <= borderManager.getShrinkUntil()) {
            cancel();
            return;
        }

        border.setSeconds(border.getSeconds() - 1);

        if (ANNOUNCE.contains(border.getSeconds())) {
            Utilties.broadcastMessage(plugin.getGameManager().getBorderPrefix() + "&eBedrockWalls will shrink to &f" + border.getNextBorder() + " &eblocks in &f"
                    + (border.getSeconds() == 60 ? "1 minute" : border.getSeconds() + (border.getSeconds() == 1 ? " second" : " seconds")) + "&e.");
        }

        if (border.getSeconds() <= 0) {
            borderManager.shrinkBorder();
        }
    }
}
