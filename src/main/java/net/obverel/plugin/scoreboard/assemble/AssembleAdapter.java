/*
 * Supplies a per-player scoreboard title and list of lines.
 */
package net.obverel.plugin.scoreboard.assemble;

import java.util.List;

import org.bukkit.entity.Player;

public interface AssembleAdapter
{

    String getTitle( Player player );

    List<String> getLines( Player player );

}
