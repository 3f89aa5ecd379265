// Stand-in for the TwitterAPI plug-in: Twitter can't be reached, so tweet(text) appends the text to tweets.txt in
// this plug-in's data folder and logs it.
package fr.galaxyoyo.spigot.twitterapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.bukkit.plugin.java.JavaPlugin;

public class TwitterAPI extends JavaPlugin {

    private static TwitterAPI instance;

    @Override
    public void onEnable() {
        instance = this;
    }

    public static TwitterAPI instance() {
        return instance;
    }

    public synchronized void tweet(String text) throws IOException {
        getDataFolder().mkdirs();
        String line = text.endsWith("\n") ? text : text + "\n";
        Files.write(getDataFolder().toPath().resolve("tweets.txt"), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        getLogger().info("Tweeted: " + text.trim());
    }
}
