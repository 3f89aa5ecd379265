/*
 * Broadcasts the configured rules one per run, numbered from 1 through the RULES.FORMAT
 * placeholders, optionally playing a sound, and cancels itself once the list is exhausted. The
 * constructor publishes the latest instance in the static INSTANCE field so other code can ask
 * isRolling whether rules are still being shown.
 */
package net.obverel.plugin.tasks.game;

import java.util.List;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.Utilties;

import org.bukkit.Sound;
import org.bukkit.scheduler.BukkitRunnable;

public class RuleTask extends BukkitRunnable {

    private int ruleNumber = 0;
    private UHC plugin = UHC.getInstance();
    private boolean canceled = false;

    public static RuleTask INSTANCE;

    public RuleTask() {
        INSTANCE = this;
    }

    @Override
    public void run() {

        List<String> rules = plugin.getConfigFile().getStringList("RULES.RULES");
        String format = plugin.getConfigFile().getString("RULES.FORMAT");

        // The list is reread each run, so the index is compared against its current size; an empty
        // list cancels on the first run.
        if (ruleNumber >= rules.size()) {
            canceled = true;
            this.cancel();
            return;
        }

        Replacement text = new Replacement(format);
        text.add("{count}", (ruleNumber + 1))
                .add("{rule}", rules.get(ruleNumber));

        Utilties.broadcastMessage(text.toString());

        // An invalid RULES.SOUND name makes Sound.valueOf throw; the exception is swallowed so the
        // rule still counts and ruleNumber advances.
        try {
            if (plugin.getConfigFile().getBoolean("SOUNDS.RULES-ENABLED")) {
                Utilties.playSound(Sound.valueOf(plugin.getConfigFile().getString("RULES.SOUND")));
            }
        } catch (Exception ignore) {
        }

        ruleNumber++;
    }

    public boolean isRolling() {
        List<String> rules = plugin.getConfigFile().getStringList("RULES.RULES");

        return ruleNumber < rules.size() && !this.canceled;
    }
}
