/*
 * Opens a MongoDB connection from settings in the plugin's data file and exposes the client, the
 * database and two collections, UHCData and DataSyncCollection, through getters. connect() must
 * run before any getter is used, because the fields are only assigned there and stay null until it
 * reaches them. If any setup step throws, the error is logged with its stack trace and the plugin
 * is disabled.
 */
package net.obverel.plugin.managers.data;

import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.Collections;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.Manager;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;

import org.bson.Document;
import org.bukkit.Bukkit;

public class MongoManager extends Manager {

    private MongoClient mongoClient;
    private MongoDatabase mongoDatabase;
    private MongoCollection<Document> statsCollection;
    private MongoCollection<Document> serversCollection;

    /**
     * Read from UHC.getInstance() during construction, not from the constructor argument, so the
     * static instance must already be set when this manager is created.
     */
    private ConfigFile configFile = UHC.getInstance().getDataFile();

    public MongoManager(final UHC plugin) {
        super(plugin);
    }

    public void connect() {
        try {
            // With authentication on, the credential is checked against
            // MONGODB.AUTHENTICATION.DATABASE, which can differ from MONGODB.DATABASE, the
            // database the collections are taken from.
            if (this.configFile.getBoolean("MONGODB.AUTHENTICATION.ENABLED")) {
                final MongoCredential credential = MongoCredential.createCredential(
                        configFile.getString("MONGODB.AUTHENTICATION.USERNAME"),
                        configFile.getString("MONGODB.AUTHENTICATION.DATABASE"),
                        configFile.getString("MONGODB.AUTHENTICATION.PASSWORD").toCharArray());

                this.mongoClient = new MongoClient(new ServerAddress(configFile.getString("MONGODB.ADDRESS"),
                        configFile.getInt("MONGODB.PORT")), Collections.singletonList(credential));
            } else {
                this.mongoClient = new MongoClient(this.configFile.getString("MONGODB.ADDRESS"),
                        this.configFile.getInt("MONGODB.PORT"));
            }

            this.mongoDatabase = this.mongoClient.getDatabase(this.configFile.getString("MONGODB.DATABASE"));
            this.statsCollection = this.mongoDatabase.getCollection("UHCData");
            this.serversCollection = this.mongoDatabase.getCollection("DataSyncCollection");
        } catch (Exception e) {
            Utilties.log("&cDisabled ObveRel, problems with data base, contact plugin developer.");
            e.printStackTrace();
            Bukkit.getServer().getPluginManager().disablePlugin(this.plugin);
        }
    }

    public MongoClient getMongoClient() {
        return this.mongoClient;
    }

    public MongoDatabase getMongoDatabase() {
        return this.mongoDatabase;
    }

    public MongoCollection<Document> getStatsCollection() {
        return this.statsCollection;
    }

    public MongoCollection<Document> getServersCollection() {
        return this.serversCollection;
    }

    public ConfigFile getConfigFile() {
        return this.configFile;
    }
}
