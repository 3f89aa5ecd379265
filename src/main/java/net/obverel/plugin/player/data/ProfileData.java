/*
 * Keeps one player's statistics in memory as Stat counters keyed by the player's UUID, and moves
 * them to and from a MongoDB stats collection. load fills the counters from the document whose
 * uuid field matches. save writes them back with an upsert under the same filter, and resetData
 * zeroes the six core counters. The class also owns the player's RespawnData list, which
 * RespawnData numbers by reading the list's size.
 */
package net.obverel.plugin.player.data;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.UpdateOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.obverel.plugin.UHC;
import net.obverel.plugin.player.stats.Stat;

import org.bson.Document;

public class ProfileData
{
    private UHC plugin;
    /**
     * Each counter is its own Stat object created in the constructor, so callers change values
     * through the Stat a getter returns, not through setters here.
     */
    private Stat kills, deaths, wins, gamesPlayed, highestKillStreak, points, goldenHeadsEaten, goldenApplesEaten, bowShots,
            diamondsMined, goldMined, emeraldsMined, ironMined, redstoneMined, lapisMined, coalMined, quartzMined, spawnersMined;
    private UUID UUID;
    private String playerName;
    /**
     * Neither save nor load touches this list, so its entries live only in memory with this
     * object.
     */
    private List<RespawnData> respawnData;

    public ProfileData(UUID UUID, String name)
    {
        this.respawnData = new ArrayList<>();
        this.plugin = UHC.getInstance();
        this.kills = new Stat();
        this.deaths = new Stat();
        this.wins = new Stat();
        this.gamesPlayed = new Stat();
        this.highestKillStreak = new Stat();
        this.points = new Stat();
        this.goldenHeadsEaten = new Stat();
        this.goldenApplesEaten = new Stat();
        this.bowShots = new Stat();
        this.diamondsMined = new Stat();
        this.goldMined = new Stat();
        this.emeraldsMined = new Stat();
        this.ironMined = new Stat();
        this.redstoneMined = new Stat();
        this.lapisMined = new Stat();
        this.coalMined = new Stat();
        this.quartzMined = new Stat();
        this.spawnersMined = new Stat();
        this.UUID = UUID;
        this.playerName = name;
    }

    /**
     * Scans the list in order and returns the first entry whose order equals the argument, or null
     * when none matches. RespawnData's constructor assigns orders from 1 upward.
     */
    public RespawnData getRespawnDataByOrder(int order)
    {
        return this.getRespawnData().stream().filter(respawnD -> respawnD.getOrder() == order).findFirst().orElse(null);
    }

    /**
     * Zeroes only kills, deaths, wins, games played, highest kill streak and points. The eaten,
     * bow-shot and mined counters and the respawn list keep their values.
     */
    public void resetData()
    {
        this.kills.setAmount(0);
        this.deaths.setAmount(0);
        this.wins.setAmount(0);
        this.gamesPlayed.setAmount(0);
        this.highestKillStreak.setAmount(0);
        this.points.setAmount(0);
    }

    /**
     * Takes the first document whose uuid field equals this player's UUID string. When there is
     * none, every counter keeps its current value.
     */
    public void load()
    {
        Document document = plugin.getMongoManager().getStatsCollection().find(Filters.eq("uuid", getUUID().toString())).first();
        if (document != null)
        {
            // The six core fields are read with getInteger directly. The later ones go through
            // getFromDocument, so a document lacking one of those keys loads 0 for it.
            this.kills.setAmount(document.getInteger("kills"));
            this.deaths.setAmount(document.getInteger("deaths"));
            this.wins.setAmount(document.getInteger("wins"));
            this.gamesPlayed.setAmount(document.getInteger("gamesPlayed"));
            // The stored key is killStreak, not highestKillStreak, and save uses the same name, so
            // the two must change together.
            this.highestKillStreak.setAmount(document.getInteger("killStreak"));
            this.points.setAmount(document.getInteger("points"));
            this.goldenHeadsEaten.setAmount(this.getFromDocument(document, "goldenHeadsEaten"));
            this.goldenApplesEaten.setAmount(this.getFromDocument(document, "goldenApplesEaten"));
            this.bowShots.setAmount(this.getFromDocument(document, "bowShots"));
            this.diamondsMined.setAmount(this.getFromDocument(document, "diamondsMined"));
            this.goldMined.setAmount(this.getFromDocument(document, "goldMined"));
            this.emeraldsMined.setAmount(this.getFromDocument(document, "emeraldsMined"));
            this.ironMined.setAmount(this.getFromDocument(document, "ironMined"));
            this.redstoneMined.setAmount(this.getFromDocument(document, "redstoneMined"));
            this.lapisMined.setAmount(this.getFromDocument(document, "lapisMined"));
            this.coalMined.setAmount(this.getFromDocument(document, "coalMined"));
            this.quartzMined.setAmount(this.getFromDocument(document, "quartzMined"));
            this.spawnersMined.setAmount(this.getFromDocument(document, "spawnersMined"));
        }
    }

    public void save()
    {
        Document document = new Document();
        // The name is stored twice: lower-cased under name (Steve becomes steve) and unchanged
        // under realName.
        document.put("name", getPlayerName().toLowerCase());
        document.put("realName", getPlayerName());
        document.put("uuid", getUUID().toString());
        document.put("kills", this.kills.getAmount());
        document.put("points", this.points.getAmount());
        document.put("deaths", this.deaths.getAmount());
        document.put("wins", this.wins.getAmount());
        document.put("killStreak", this.highestKillStreak.getAmount());
        document.put("gamesPlayed", this.gamesPlayed.getAmount());
        document.put("goldenHeadsEaten", this.goldenHeadsEaten.getAmount());
        document.put("goldenApplesEaten", this.goldenApplesEaten.getAmount());
        document.put("bowShots", this.bowShots.getAmount());
        document.put("diamondsMined", this.diamondsMined.getAmount());
        document.put("goldMined", this.goldMined.getAmount());
        document.put("emeraldsMined", this.emeraldsMined.getAmount());
        document.put("ironMined", this.ironMined.getAmount());
        document.put("redstoneMined", this.redstoneMined.getAmount());
        document.put("lapisMined", this.lapisMined.getAmount());
        document.put("coalMined", this.coalMined.getAmount());
        document.put("quartzMined", this.quartzMined.getAmount());
        document.put("spawnersMined", this.spawnersMined.getAmount());
        // replaceOne swaps the whole matching document for this one, so any field not put above is
        // dropped. upsert(true) inserts the document when no uuid match exists.
        plugin.getMongoManager().getStatsCollection().replaceOne(Filters.eq("uuid", getUUID().toString()), document, new UpdateOptions().upsert(true));
    }

    /**
     * Returns 0 when the key is absent and otherwise reads the value with getInteger.
     */
    public int getFromDocument(Document document, String key)
    {
        if (document.containsKey(key)) return document.getInteger(key);
        return 0;
    }

    public UHC getPlugin()
    {
        return plugin;
    }

    public Stat getKills()
    {
        return kills;
    }

    public Stat getDeaths()
    {
        return deaths;
    }

    public Stat getWins()
    {
        return wins;
    }

    public Stat getGamesPlayed()
    {
        return gamesPlayed;
    }

    public Stat getHighestKillStreak()
    {
        return highestKillStreak;
    }

    public Stat getPoints()
    {
        return points;
    }

    public Stat getGoldenHeadsEaten()
    {
        return goldenHeadsEaten;
    }

    public Stat getGoldenApplesEaten()
    {
        return goldenApplesEaten;
    }

    public Stat getBowShots()
    {
        return bowShots;
    }

    public Stat getDiamondsMined()
    {
        return diamondsMined;
    }

    public Stat getGoldMined()
    {
        return goldMined;
    }

    public Stat getEmeraldsMined()
    {
        return emeraldsMined;
    }

    public Stat getIronMined()
    {
        return ironMined;
    }

    public Stat getRedstoneMined()
    {
        return redstoneMined;
    }

    public Stat getLapisMined()
    {
        return lapisMined;
    }

    public Stat getCoalMined()
    {
        return coalMined;
    }

    public Stat getQuartzMined()
    {
        return quartzMined;
    }

    public Stat getSpawnersMined()
    {
        return spawnersMined;
    }

    public UUID getUUID()
    {
        return UUID;
    }

    public String getPlayerName()
    {
        return playerName;
    }

    /**
     * Returns the live list, not a copy, so entries callers add are what RespawnData's constructor
     * and isLast count.
     */
    public List<RespawnData> getRespawnData()
    {
        return respawnData;
    }
}
