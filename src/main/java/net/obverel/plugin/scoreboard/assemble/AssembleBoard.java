/*
 * Drives a per-player sidebar of up to 15 lines using its own scoreboard, one team per line and
 * one distinct invisible entry per team; a line's visible text is that team's prefix plus suffix,
 * each kept within 16 characters. Scores count down from the line count so the first line sits at
 * the top, unused entries are reset, and an empty or null list hides the sidebar.
 */
package net.obverel.plugin.scoreboard.assemble;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class AssembleBoard {

    /**
     * Also the number of teams and entries built, each entry taken from ChatColor.values() by
     * index 0 to 14.
     */
    private static final int MAX_LINES = 15;

    private final Scoreboard scoreboard;
    private final Objective objective;

    public AssembleBoard(Player player) {
        scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        objective = scoreboard.registerNewObjective("Assemble", "dummy");

        for (int i = 0; i < MAX_LINES; i++) {
            // Each entry is a color code followed by reset, so it shows nothing yet is unique per
            // line.
            scoreboard.registerNewTeam("assemble-" + i).addEntry(getEntry(i));
        }
        player.setScoreboard(scoreboard);
    }

    public void update(String title, List<String> lines) {
        // A null list is treated as empty, and anything past 15 lines is dropped.
        int size = lines == null ? 0 : Math.min(lines.size(), MAX_LINES);

        if (size == 0) {
            if (objective.getDisplaySlot() == DisplaySlot.SIDEBAR) scoreboard.clearSlot(DisplaySlot.SIDEBAR);
        } else if (objective.getDisplaySlot() != DisplaySlot.SIDEBAR) {
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        }

        // A null title becomes empty, and the translated title is cut to 32 characters.
        title = cut(ChatColor.translateAlternateColorCodes('&', title == null ? "" : title), 32);
        // Only sets the name when it differs, sparing an update on every 4-tick refresh.
        if (!objective.getDisplayName().equals(title)) {
            objective.setDisplayName(title);
        }

        for (int i = 0; i < MAX_LINES; i++) {
            String entry = getEntry(i);

            if (i >= size) {
                scoreboard.resetScores(entry);
                continue;
            }

            String line = ChatColor.translateAlternateColorCodes('&', lines.get(i) == null ? "" : lines.get(i));
            String prefix = line;
            String suffix = "";

            // For a 20-character line whose index 15 holds a color char, the split moves to 15 so
            // the code stays whole in the suffix; otherwise the split is at 16. When the suffix
            // does not start with a code, the prefix's last colors are prepended so color carries
            // across, then the suffix is cut to 16.
            if (line.length() > 16) {
                int split = line.charAt(15) == ChatColor.COLOR_CHAR ? 15 : 16;
                prefix = line.substring(0, split);
                suffix = line.substring(split);
                if (!suffix.startsWith(String.valueOf(ChatColor.COLOR_CHAR))) {
                    suffix = ChatColor.getLastColors(prefix) + suffix;
                }
                suffix = cut(suffix, 16);
            }

            Team team = scoreboard.getTeam("assemble-" + i);
            if (!team.getPrefix().equals(prefix)) team.setPrefix(prefix);
            if (!team.getSuffix().equals(suffix)) team.setSuffix(suffix);

            // With 3 lines the scores are 3, 2 and 1, so list order matches top-to-bottom order.
            objective.getScore(entry).setScore(size - i);
        }
    }

    private static String getEntry(int index) {
        return ChatColor.values()[index].toString() + ChatColor.RESET;
    }

    /**
     * When the character at the cut point is a color char, the cut moves one earlier so no lone
     * color char is left at the end; cutting "abc" to 5 returns it unchanged.
     */
    private static String cut(String text, int length) {
        if (text.length() > length && text.charAt(length - 1) == ChatColor.COLOR_CHAR) length--;
        return text.length() > length ? text.substring(0, length) : text;
    }
}
