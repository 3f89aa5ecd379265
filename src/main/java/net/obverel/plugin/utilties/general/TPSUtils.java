/*
 * Returns the server's recent ticks-per-second averages array straight from the internal server
 * object, so callers hold the same array the server keeps.
 */
package net.obverel.plugin.utilties.general;

import net.minecraft.server.v1_8_R3.MinecraftServer;

public class TPSUtils {

    public static double[] getRecentTps() {
        return MinecraftServer.getServer().recentTps;
    }
}
