/*
 * Picks both the lore and the profile field a cosmetic button uses.
 */
package net.obverel.plugin.menus.cosmetics.type;

public enum CosmeticType {
    ARROW_TRAIL, ROD_TRAIL;
}
