/*
 * Posts two kinds of Discord webhook messages, a notice of an upcoming game and a notice of its
 * winner, each as one embed built from the config file, the game manager, the config manager and
 * scenario or party state. Both methods follow the same steps: work out the time to show, fill the
 * webhook's content, avatar and username from the WEBHOOK and DISCORD-TAG settings, add the
 * fields, then execute. Exceptions inside the webhook block are caught and logged rather than
 * thrown to the caller.
 */
package net.obverel.plugin.managers.discord;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.player.stats.Winner;
import net.obverel.plugin.utilties.general.StringUtils;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;

import org.bukkit.ChatColor;

public class DiscordManager extends Manager {

    /**
     * When true, the times shown are formatted in the Europe/Sarajevo zone instead of the JVM's
     * default zone.
     */
    private boolean gregorianCalendar = true;

    public DiscordManager(final UHC plugin) {
        super(plugin);
    }

    /**
     * in is a delay in milliseconds added to the current time. For in = 300000 the embed shows a
     * time five minutes ahead and passes 300 seconds to Utilties.formatTime.
     */
    public void announceStarting(final long in) {
        Date date = new Date(Calendar.getInstance().getTime().getTime() + in);
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

        // The calendar gives the same instant as the Date above, so only the formatter's zone
        // changes what is printed.
        if (this.gregorianCalendar) {
            GregorianCalendar gregorianCal = new GregorianCalendar();
            gregorianCal.setTimeZone(TimeZone.getTimeZone(ZoneId.of("Europe/Sarajevo")));
            date  = new Date(gregorianCal.getTime().getTime() + in);
            format.setTimeZone(gregorianCal.getTimeZone());
        }

        try {
            DiscordWebhook webhook = new DiscordWebhook(this.plugin.getConfigFile().getString("WEBHOOK.URL"));
            webhook.setContent(this.plugin.getConfigFile().getString("DISCORD-TAG"));
            webhook.setAvatarUrl(this.plugin.getConfigFile().getString("WEBHOOK.LOGO"));
            webhook.setUsername("UHC Feed");
            webhook.setTts(false);

            // Fields appear in the embed in the order they are added here. Scenarios reads "None."
            // when no scenario is enabled, and otherwise the joined names followed by a period.
            // The cast in the start field applies to in before the division, so 300000 becomes
            // 300.
            webhook.addEmbed(new DiscordWebhook.EmbedObject()
                    .setDescription("[] **New UHC game will be hosted**. []")
                    .setColor(Color.YELLOW)
                    .addField("GameType:", this.plugin.getGameManager().getGameType(), true)
                    .addField("Nether:", this.plugin.getConfigManager().getConfig(Config.NETHER).isEnabled() ? "Enabled" : "Disabled", true)
                    .addField("BedrockWalls Size:", String.valueOf(this.plugin.getConfigManager().getConfig(Config.BORDER_SIZE).getAmount()), true)
                    .addField("Scenarios: ", (this.plugin.getScenariosManager().getEnabledScenarios().size() <= 0 ? "None" : StringUtils.stringFromList(this.plugin.getScenariosManager().getEnabledScenariosNames())) + ".", false)
                    .addField("Starting at: ", (format.format(date) + " (" + Utilties.formatTime((int) in / 1000) + " minutes from now)"), false)
                    .addField("IP: ", getIP(), false)
                    .setThumbnail(this.plugin.getConfigFile().getString("WEBHOOK.LOGO"))
                    .setAuthor("UHC Feed", null, this.plugin.getConfigFile().getString("WEBHOOK.LOGO")));

            webhook.execute();
        } catch (Exception exception) {
            Utilties.log("&cDiscord failed to announce starting, make sure config is valid, if you still have problems contact plugin creator.");
        }
    }

    public void announceWinner() {
        // Same time handling as announceStarting but with no delay, so the Date field shows the
        // moment the winner is announced.
        Date date = new Date(Calendar.getInstance().getTime().getTime());
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

        if (this.gregorianCalendar) {
            GregorianCalendar gregorianCal = new GregorianCalendar();
            gregorianCal.setTimeZone(TimeZone.getTimeZone(ZoneId.of("Europe/Sarajevo")));
            date  = new Date(gregorianCal.getTime().getTime());
            format.setTimeZone(gregorianCal.getTimeZone());
        }

        try {
            DiscordWebhook webhook = new DiscordWebhook(this.plugin.getConfigFile().getString("WEBHOOK.URL"));
            webhook.setContent(this.plugin.getConfigFile().getString("DISCORD-TAG"));
            webhook.setAvatarUrl(this.plugin.getConfigFile().getString("WEBHOOK.LOGO"));
            webhook.setUsername("UHC Winner");
            webhook.setTts(false);

            DiscordWebhook.EmbedObject embedObject = new DiscordWebhook.EmbedObject();

            // Solo games describe one Winner with a field for each kill. Team games use only a
            // joined winners string and a total kill count.
            if (!this.plugin.getPartyManager().isTeamsEnabled()) {
                Winner winner = this.plugin.getGameManager().getWinner();

                embedObject.setDescription("[] **We got a new UHC winner. CONGRATULATIONS**. []")
                        .setColor(Color.CYAN)
                        .setThumbnail(this.plugin.getConfigFile().getString("WEBHOOK.LOGO"))
                        .setAuthor("UHC Feed", null, this.plugin.getConfigFile().getString("WEBHOOK.LOGO"));

                // A null winner still produces a message, with "None" and "0" and no kill fields.
                embedObject.addField("Winner(s): ", (winner != null ? winner.getName() : "None"), false);
                embedObject.addField("Total kills: ", (winner != null ? String.valueOf(winner.getTotalKills()) : "0"), false);

                if (winner != null) {
                    Profile profile = winner.getProfile();

                    // Kill fields are numbered from 1 in the order getHistoryKills returns them,
                    // with chat color codes stripped; three kills give Kill 1, Kill 2 and Kill 3.
                    int i = 1;
                    for (String kill : profile.getHistoryKills()) {
                        embedObject.addField("Kill " + i, ChatColor.stripColor(kill), false);
                        i++;
                    }
                }

                embedObject.addField("IP: ", getIP(), false);
                embedObject.addField("Date: ", format.format(date), true);
            } else {
                String winner = this.plugin.getGameManager().getWinners();
                embedObject.setDescription("[] **We got a new UHC winners. CONGRATULATIONS**. []")
                        .setColor(Color.CYAN)
                        .setThumbnail(this.plugin.getConfigFile().getString("WEBHOOK.LOGO"))
                        .setAuthor("UHC Feed", null, this.plugin.getConfigFile().getString("WEBHOOK.LOGO"));

                // An empty winners string counts as no winner: the name shows "None" and the kill
                // total is left blank instead of being computed.
                embedObject.addField("Winner(s): ", (!winner.equals("") ? winner : "None"), false);
                embedObject.addField("Total kills:", (!winner.equals("") ? String.valueOf(this.plugin.getGameManager().getTotalWinnersKills()) : ""), false);
                embedObject.addField("IP: ", getIP(), false);
                embedObject.addField("Date: ", format.format(date), true);
            }

            webhook.addEmbed(embedObject);
            webhook.execute();

        } catch (Exception exception) {
            Utilties.log("&cDiscord failed to announce starting, make sure config is valid, if you still have problems contact plugin creator.");
        }
    }

    /**
     * Both announcements use this, so the IP field comes from WEBHOOK.SERVER-IP in each of them.
     */
    private String getIP() {
        return this.plugin.getConfigFile().getString("WEBHOOK.SERVER-IP");
    }
}
