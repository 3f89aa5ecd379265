/*
 * Shows one player's stored statistics in a 54-slot menu: every lookup is made for the player
 * given at construction, not for whoever opens it. getButtons fetches that player's profile, fills
 * each stat slot with an item whose name comes from the GUI file with its "{getdata}" placeholder
 * set to the stat's amount, and adds an ore summary and a button that opens the leaderboards.
 * Every remaining slot gets a placeholder.
 */
package net.obverel.plugin.menus;

import java.util.HashMap;
import java.util.Map;

import net.obverel.plugin.UHC;
import net.obverel.plugin.menus.leaderboards.LeaderboardsMenu;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.player.data.ProfileData;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class StatsMenu extends Menu {

    /**
     * Taken from the plugin singleton when the menu is created. Both the profile manager and the
     * GUI text file are reached through it.
     */
    private UHC plugin = UHC.getInstance();

    /**
     * The player whose stats are shown. It is fixed at construction, so getTitle and getButtons
     * ignore their player argument when choosing whose data to read.
     */
    private Player target;

    public StatsMenu(Player player) {
        target = player;
    }

    @Override
    public String getTitle(Player player) {
        // The title always names the target, so a viewer who opens another player's stats sees
        // that player's name.
        return Color.translate("&aStats: " + target.getName());
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();
        // The profile is looked up on every getButtons call, so the amounts reflect the data at
        // the time the buttons are built. The assert only runs when JVM assertions are enabled.
        final Profile profile = plugin.getProfileManager().getProfile(target);
        assert profile != null;
        // Each stat button is built the same way: read the template for its key, turn the amount
        // into text with + "", and put it in place of "{getdata}". For example, a template
        // "&cKills: {getdata}" with 7 kills becomes "&cKills: 7". Slots count row by row in rows
        // of 9, so slot 10 is row 1, column 1, both counted from zero.
        buttons.put(10, new statButton(Material.DIAMOND_SWORD, plugin.getGuiFile().getString("STATSGUI.KILLS").replace("{getdata}", profile.getData().getKills().getAmount() + "")));
        buttons.put(11, new statButton(Material.SKULL_ITEM, plugin.getGuiFile().getString("STATSGUI.DEATHS").replace("{getdata}", profile.getData().getDeaths().getAmount() + "")));

        buttons.put(16, new statButton(Material.CHEST, plugin.getGuiFile().getString("STATSGUI.GAMESPLAYED").replace("{getdata}", profile.getData().getGamesPlayed().getAmount() + "")));
        buttons.put(15, new statButton(Material.NETHER_STAR, plugin.getGuiFile().getString("STATSGUI.WINS").replace("{getdata}", profile.getData().getWins().getAmount() + "")));

        buttons.put(28, new statButton(Material.GLOWSTONE_DUST, plugin.getGuiFile().getString("STATSGUI.KILLSTREAK").replace("{getdata}", profile.getData().getHighestKillStreak().getAmount() + "")));
        buttons.put(13, new statButton(Material.EMPTY_MAP, plugin.getGuiFile().getString("STATSGUI.POINTS").replace("{getdata}", profile.getData().getPoints().getAmount() + "")));

        buttons.put(29, new statButton(Material.GOLDEN_APPLE, plugin.getGuiFile().getString("STATSGUI.GOLDENAPPLESEATEN").replace("{getdata}", profile.getData().getGoldenApplesEaten().getAmount() + "")));
        buttons.put(33, new statButton(Material.GOLDEN_APPLE, plugin.getGuiFile().getString("STATSGUI.GOLDENHEADSEATEN").replace("{getdata}", profile.getData().getGoldenHeadsEaten().getAmount() + "")));

        buttons.put(34, new statButton(Material.BOW, plugin.getGuiFile().getString("STATSGUI.BOWSHOTS").replace("{getdata}", profile.getData().getBowShots().getAmount() + "")));

        // Slot 49 is the centre of the bottom row in a 6-row menu.
        buttons.put(49, new LeaderboardsButton());
        buttons.put(31, new oresButton(profile.getData()));

        // putIfAbsent leaves the slots set above alone and fills the other slots from 0 to 53 with
        // the placeholder. It has to run after every real button is added, or those buttons would
        // find their slots already taken.
        for (int i = 0; i < 54; i++) buttons.putIfAbsent(i, Button.PLACEHOLDER);
        return buttons;
    }

    /**
     * Holds an icon and a name that are already filled in. Its text is the snapshot made in
     * getButtons, not a live value.
     */
    private class statButton extends Button {

        private Material material;
        private String displayName;


        public statButton(Material material, String displayName) {
            this.material = material;
            this.displayName = displayName;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            final ItemBuilder item = new ItemBuilder(material);
            item.setName(displayName);
            return item.toItemStack();
        }
    }

    /**
     * Keeps the ProfileData reference rather than the numbers. The ore amounts are read each time
     * the item is rendered, with one lore line per ore placed between two strikethrough separator
     * lines.
     */
    private class oresButton extends Button {

        private ProfileData profileData;

        public oresButton(ProfileData profileData) {
            this.profileData = profileData;
        }

        @Override
        public ItemStack getButtonItem(Player player) {
            final ItemBuilder item = new ItemBuilder(Material.DIAMOND_PICKAXE);
            item.setName(plugin.getGuiFile().getString("BLOCKSMINED.TITLE"));
            item.addLoreLine("&7&m------------------------");
            item.addLoreLine(plugin.getGuiFile().getString("BLOCKSMINED.DIAMOND").replace("{getdata}", profileData.getDiamondsMined().getAmount() + ""));
            item.addLoreLine(plugin.getGuiFile().getString("BLOCKSMINED.GOLD").replace("{getdata}", profileData.getGoldMined().getAmount() + ""));
            item.addLoreLine(plugin.getGuiFile().getString("BLOCKSMINED.IRON").replace("{getdata}", profileData.getIronMined().getAmount() + ""));
            item.addLoreLine(plugin.getGuiFile().getString("BLOCKSMINED.EMERALD").replace("{getdata}", profileData.getEmeraldsMined().getAmount() + ""));
            item.addLoreLine(plugin.getGuiFile().getString("BLOCKSMINED.COAL").replace("{getdata}", profileData.getCoalMined().getAmount() + ""));
            item.addLoreLine(plugin.getGuiFile().getString("BLOCKSMINED.REDSTONE").replace("{getdata}", profileData.getRedstoneMined().getAmount() + ""));
            item.addLoreLine(plugin.getGuiFile().getString("BLOCKSMINED.LAPIS").replace("{getdata}", profileData.getLapisMined().getAmount() + ""));
            item.addLoreLine(plugin.getGuiFile().getString("BLOCKSMINED.QUARTZ").replace("{getdata}", profileData.getQuartzMined().getAmount() + ""));
            item.addLoreLine(plugin.getGuiFile().getString("BLOCKSMINED.SPAWNERS").replace("{getdata}", profileData.getSpawnersMined().getAmount() + ""));
            item.addLoreLine("&7&m------------------------");
            return item.toItemStack();
        }
    }

    private class LeaderboardsButton extends Button {

        @Override
        public ItemStack getButtonItem(Player player) {
            final ItemBuilder item = new ItemBuilder(Material.INK_SACK);
            // The durability sets the ink sack's data variant, which changes the icon shown.
            item.setDurability(1);
            item.setName("&bView Leaderboards");
            item.addLoreLine(" ");
            item.addLoreLine("&7Click to view!");
            item.addLoreLine(" ");
            return item.toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarButton) {
            // This menu is flagged as closed by the menu code before LeaderboardsMenu opens in its
            // place.
            StatsMenu.this.setClosedByMenu(true);
            new LeaderboardsMenu().openMenu(player);
        }
    }
}
