/*
 * Owns the wins and points leaderboard holograms and builds or refreshes them only when the
 * HologramAPI plugin is present. loadHolograms must run before updateHolograms, because
 * updateHolograms reloads each hologram and would otherwise find null fields.
 */
package net.obverel.plugin.holograms;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.uhc.Manager;

public class HologramsManager extends Manager {

    private UHCHologram winsHologram;
    private UHCHologram killsHologram;
    private UHCHologram pointsHologram;

    public HologramsManager(UHC plugin) {
        super(plugin);
    }

    /**
     * Loads all the holograms for leaderboards.
     */
    public void loadHolograms() {
        // Without the HologramAPI plugin, both this method and updateHolograms return early and
        // the fields stay null.
        if(plugin.getServer().getPluginManager().getPlugin("HologramAPI") == null) return;

        // Each hologram reads its lines and location from the HOLOGRAMS config section named by
        // the first argument.
        winsHologram = new UHCHologram("WINS", plugin.getLeaderboardsManager().getLeaderboardByValue("wins"));
        pointsHologram = new UHCHologram("POINTS", plugin.getLeaderboardsManager().getLeaderboardByValue("points"));
    }

    public void updateHolograms() {
        if(plugin.getServer().getPluginManager().getPlugin("HologramAPI") == null) return;

        winsHologram.reloadHolograms();
        pointsHologram.reloadHolograms();
    }

    public UHCHologram getWinsHologram() {
        return winsHologram;
    }

    public UHCHologram getKillsHologram() {
        return killsHologram;
    }

    public UHCHologram getPointsHologram() {
        return pointsHologram;
    }

    public void setWinsHologram(UHCHologram winsHologram) {
        this.winsHologram = winsHologram;
    }

    public void setKillsHologram(UHCHologram killsHologram) {
        this.killsHologram = killsHologram;
    }

    public void setPointsHologram(UHCHologram pointsHologram) {
        this.pointsHologram = pointsHologram;
    }
}
