/*
 * Holds one ranked statistic: the stats-document field it ranks by, plus the icon material, name,
 * durability and slot used to show it. update() clears the cached lines and queries the stats
 * collection again for the ten highest values of that field, turning each result into a formatted
 * line. toItemStack() then renders those cached lines as item lore. The formats list is the state
 * the two methods share, so update() must run before the item shows any entries.
 */
package net.obverel.plugin.managers.leaderboards;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.chat.translate.Replacement;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;

import org.bson.Document;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

@ToString @Getter @Setter @EqualsAndHashCode
public class Leaderboard {

    /**
     * Taken from the singleton when the object is built, so UHC.getInstance() must already be set
     * up by then.
     */
    private UHC plugin = UHC.getInstance();

    private Material material;

    /**
     * dataLook is the document field that is both sorted on and read back for the amount, e.g.
     * "kills".
     */
    private String displayName, dataLook;

    private List<String> formats = new ArrayList<>();

    /**
     * Only durability gets an initializer; it stays 0 unless the overload that takes an int
     * durability sets it.
     */
    private int slot, durability = 0;

    private boolean oreLeaderboard = false;

    /**
     * Each argument constructor logs the loaded name to the console; durability and oreLeaderboard
     * keep their defaults unless their matching overload is used.
     */
    public Leaderboard(Material material, String displayName, String dataLook, int slot) {
        this.material = material;
        this.displayName = displayName;
        this.dataLook = dataLook;
        this.slot = slot;

        Bukkit.getConsoleSender().sendMessage(Color.translate("&eLeaderboard &6'" + displayName + "' &ehas been loaded."));

    }

    public Leaderboard(Material material, String displayName, String dataLook, int slot, int durability) {
        this.material = material;
        this.displayName = displayName;
        this.dataLook = dataLook;
        this.slot = slot;
        this.durability = durability;

        Bukkit.getConsoleSender().sendMessage(Color.translate("&eLeaderboard &6'" + displayName + "' &ehas been loaded."));

    }

    public Leaderboard(Material material, String displayName, String dataLook, int slot, boolean oreLeaderboard) {
        this.material = material;
        this.displayName = displayName;
        this.dataLook = dataLook;
        this.slot = slot;
        this.oreLeaderboard = oreLeaderboard;

        Bukkit.getConsoleSender().sendMessage(Color.translate("&eLeaderboard &6'" + displayName + "' &ehas been loaded."));

    }

    /**
     * Leaves every field at its default and logs nothing.
     */
    public Leaderboard() {
    }

    public void update() {
        // Clearing first keeps repeated updates from appending a second set of ranks.
        formats.clear();
        load();
    }

    private void load() {
        // The MongoDB driver applies sort before limit whatever the call order, so this returns
        // the top ten by dataLook, highest first.
        List<Document> documents = plugin.getMongoManager().getStatsCollection().find().limit(10).sort(new BasicDBObject(dataLook, -1)).into(new ArrayList<>());

        // Ranks are 1-based: the highest value gets <pos> 1 and the tenth gets 10.
        int pos = 1;

        for (Document document : documents) {
            // The format is read from the config for every row, so config edits take effect on the
            // next update.
            String format = UHC.getInstance().getConfigFile().getString("LEADERBOARD-FORMAT");
            Replacement replacement = new Replacement(format);

            replacement.add("<pos>", pos);
            replacement.add("<name>", document.getString("realName"));
            replacement.add("<amount>", document.get(dataLook).toString());

            formats.add(replacement.toString());
            pos++;
        }
    }

    public ItemStack toItemStack() {
        ItemBuilder item = new ItemBuilder(material);
        item.setDurability(durability);
        item.setName(displayName);
        item.addLoreLine("&7&m--------------------------");
        formats.forEach(item::addLoreLine);
        // With no rows, because the collection is empty or update() has not run, a three-line
        // notice replaces the entries, still between the two divider lines.
        if (formats.size() <= 0) {
            item.addLoreLine("&cThis leaderboard is");
            item.addLoreLine("&ccurrently &c&lEMPTY&c. Be the first");
            item.addLoreLine("&cto enter it!");
        }
        item.addLoreLine("&7&m--------------------------");
        return item.toItemStack();
    }

}
