/*
 * Repeating job that resends the configured FREEZE-MESSAGE lines, color-translated, to every
 * online player whose profile is marked frozen, so the message keeps showing for as long as the
 * freeze lasts.
 */
package net.obverel.plugin.tasks;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Utilties;

public class FreezeTask implements Runnable {

    public FreezeTask() {}

    private UHC plugin = UHC.getInstance();

    @Override
    public void run() {
        Utilties.getOnlinePlayers().forEach(player -> {

            Profile profile = plugin.getProfileManager().getProfile(player);

            // Online players with no profile are skipped instead of failing the whole loop.
            if (profile != null) {
                if (profile.isFrozen()) {
                    UHC.getInstance().getConfigFile().getStringList("FREEZE-MESSAGE").forEach(message -> player.sendMessage(Color.translate(message)));
                }
            }
        });
    }
}
