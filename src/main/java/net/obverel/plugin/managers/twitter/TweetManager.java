/*
 * Rebuilds the list of tweet templates, one per top-level key under TWEETS in the config.
 */
package net.obverel.plugin.managers.twitter;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.uhc.Manager;

@Getter @Setter
public class TweetManager extends Manager {

    public List<Tweet> tweets = new ArrayList<>();

    public TweetManager(UHC plugin) {
        super(plugin);
    }

    public void setupTweets() {
        // Clearing first makes each call a full reload, and each new Tweet resolves its
        // placeholders again.
        tweets.clear();
        plugin.getConfigFile().getConfiguration().getConfigurationSection("TWEETS").getKeys(false).forEach(key -> tweets.add(new Tweet(key)));
    }

}
