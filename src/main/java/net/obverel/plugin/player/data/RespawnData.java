/*
 * Captures a player's inventory, armor, location, experience level and death message, with a
 * 1-based order within their ProfileData list. Lombok's @Data supplies the accessors.
 */
package net.obverel.plugin.player.data;

import lombok.Data;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.general.DateUtils;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

@Data
public class RespawnData
{
    private UHC plugin = UHC.getInstance();
    private ItemStack[] inventory;
    private ItemStack[] armor;
    private Location location;
    private int order;
    private int expLevel;
    private boolean used;
    private String respawnDate;
    private String deathMessage;
    private String usedBy;

    public RespawnData(ProfileData profileData, ItemStack[] inventory, ItemStack[] armor, Location location, int exp, String deathMessage)
    {
        this.used = false;
        // Build the entry before adding it to the list: with two entries already listed, the new
        // one gets order 3.
        this.order = profileData.getRespawnData().size() + 1;
        this.inventory = inventory;
        this.armor = armor;
        this.location = location;
        this.expLevel = exp;
        this.respawnDate = DateUtils.getCurrentDate();
        this.deathMessage = deathMessage;
    }

    public RespawnData() {}

    public boolean isLast(ProfileData profileData)
    {
        // True when order equals the list size, for example order 3 in a list of three.
        return this.order == profileData.getRespawnData().size();
    }
}
