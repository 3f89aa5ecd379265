/*
 * Builds a tweet template from one key under the TWEETS config section and posts it through the
 * TwitterAPI plugin. setup() reads the name, durability, lines and material. reimplementLore()
 * then fills each line's placeholders from the current game state: game type, enabled scenarios,
 * nether, border size, auto-start time and winner. Those values are fixed at construction, and the
 * same lines back both toItemStack() and post(), so a fresh Tweet is needed to pick up later
 * state.
 */
package net.obverel.plugin.managers.twitter;

import fr.galaxyoyo.spigot.twitterapi.TwitterAPI;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.player.stats.Winner;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.general.DateUtils;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.timers.api.Timer;
import net.obverel.plugin.utilties.uhc.timers.api.TimerType;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@Getter
@Setter
public class Tweet {

    private UHC plugin = UHC.getInstance();
    /**
     * Main config file; every TWEETS.<key> path is read from it.
     */
    private ConfigFile file = plugin.getConfigFile();
    private String displayName;
    private Material material;
    private int durability;
    private List<String> lore = new ArrayList<>();

    public Tweet(String key) {
        setup(key);
    }

    private void setup(String key) {
        this.displayName = file.getString("TWEETS." + key + ".NAME");
        this.durability = file.getInt("TWEETS." + key + ".DURABILITY");
        this.lore = file.getStringList("TWEETS." + key + ".LINES");

        String material = file.getString("TWEETS." + key + ".MATERIAL");

        // An unknown or missing MATERIAL name makes valueOf throw, and the icon falls back to
        // NAME_TAG.
        try {
            this.material = Material.valueOf(material);
        } catch (Exception e) {
            this.material = Material.NAME_TAG;
        }

        reimplementLore();
    }

    private void reimplementLore() {
        List<String> reimplementedLore = new ArrayList<>();

        lore.forEach(line -> {
            Replacement replacement = new Replacement(line);

            replacement.add("{gameType}", plugin.getGameManager().getGameType());
            replacement.add("{scenarios}", StringUtils.stringFromList(plugin.getScenariosManager().getEnabledScenariosNames()));
            replacement.add("{nether}", plugin.getConfigManager().getConfig(Config.NETHER).isEnabled());
            replacement.add("{borderSize}", plugin.getConfigManager().getConfig(Config.BORDER_SIZE).getAmount());
            // {autoStart} is given "00:00" first and is added again with the remaining time only
            // when a START timer exists.
            replacement.add("{autoStart}", "00:00");

            Timer timer = plugin.getTimerManager().getTimer(TimerType.START);

            if (timer != null) {
                replacement.add("{autoStart}", DateUtils.formatTimeMillisFull(timer.getRemaining()));
            }

            // Solo games use the single recorded winner, falling back to "None" and 0 kills when
            // none is set. Team games use the game manager's combined winners and their total
            // kills.
            if (!plugin.getPartyManager().isTeamsEnabled()) {
                Winner winner = plugin.getGameManager().getWinner();
                replacement.add("{winner}", winner != null ? winner.getName() : "None");
                replacement.add("{winner-kills}", winner != null ? winner.getTotalKills() : 0);
            } else {
                replacement.add("{winner}", plugin.getGameManager().getWinners());
                replacement.add("{winner-kills}", plugin.getGameManager().getTotalWinnersKills());
            }

            // Every line is prefixed with &f before color translation, so uncolored text shows as
            // white.
            reimplementedLore.add(Color.translate("&f" + replacement.toString()));
        });

        // Replaces the raw config lines, so placeholders are resolved only once per Tweet.
        this.lore = reimplementedLore;
    }

    public ItemStack toItemStack() {
        ItemBuilder item = new ItemBuilder(material);
        item.setName(displayName);
        item.setDurability(durability);
        item.setLore(lore);
        return item.toItemStack();
    }

    public void post(Player sender) {
        StringBuilder tweet = new StringBuilder();
        // Color codes are stripped and each line ends with a newline, so the posted text is plain
        // lines with a trailing newline.
        lore.forEach(line -> {
            String message = ChatColor.stripColor(line);
            tweet.append(message).append("\n");
        });

        // If the TwitterAPI plugin is not loaded, the sender gets the error and nothing is posted.
        if (plugin.getServer().getPluginManager().getPlugin("TwitterAPI") == null) {
            sender.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cAn error while trying to post tweet, is tweet api hooked?"));
            return;
        }

        try {
            TwitterAPI.instance().tweet(tweet.toString());
            sender.sendMessage(Language.TWEET_TWEETED.toString().replace("{tweet-name}", Color.translate(displayName)));
            sender.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&aTweeted message&7: &f" + tweet.toString()));
        } catch (Exception e) {
            sender.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cAn error while trying to post tweet, is tweet api hooked?"));
        }
    }
}
