/*
 * Builds a webhook payload from content, username, avatar, a TTS flag and embeds, serialises it
 * with a small JSON writer, and POSTs it off the main thread. execute serialises on the calling
 * thread, so later setter calls do not alter a message already queued. The HTTP exchange runs as
 * an asynchronous Bukkit task that only logs failures. EmbedObject is a chainable builder whose
 * toMap output goes through the same writer.
 */
package net.obverel.plugin.managers.discord;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import lombok.Setter;
import net.obverel.plugin.UHC;
import net.obverel.plugin.utilties.general.Utilties;

import org.bukkit.Bukkit;

@Setter
public class DiscordWebhook {

    private final String url;
    private String content;
    private String username;
    private String avatarUrl;
    private boolean tts;
    private List<EmbedObject> embeds = new ArrayList<>();

    public DiscordWebhook(String url) {
        this.url = url;
    }

    public void addEmbed(EmbedObject embed) {
        this.embeds.add(embed);
    }

    /**
     * Null top-level values, such as an unset username, are dropped by toJson instead of being
     * sent; "embeds" is always present, as [] when empty.
     */
    public void execute() throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("content", content);
        json.put("username", username);
        json.put("avatar_url", avatarUrl);
        json.put("tts", tts);

        List<Object> embedObjects = new ArrayList<>();
        embeds.forEach(embed -> embedObjects.add(embed.toMap()));
        json.put("embeds", embedObjects);

        // The URL is parsed here, so a malformed URL reaches the caller as an IOException, while
        // network errors happen inside the task and are only logged.
        URL target = new URL(url);
        byte[] body = toJson(json).getBytes(StandardCharsets.UTF_8);

        Bukkit.getScheduler().runTaskAsynchronously(UHC.getInstance(), () -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("User-Agent", "ObveRel-UHC-Webhook");
                connection.setDoOutput(true);

                try (OutputStream stream = connection.getOutputStream()) {
                    stream.write(body);
                }

                int code = connection.getResponseCode();
                connection.disconnect();

                // Any status of 300 or above is logged; 2xx answers pass silently.
                if (code >= 300) {
                    Utilties.log("&cDiscord webhook answered with code " + code + ".");
                }
            } catch (IOException exception) {
                Utilties.log("&cDiscord webhook failed: " + exception.getMessage());
            }
        });
    }

    /**
     * Maps become objects in insertion order with null-valued entries skipped, lists become arrays
     * and strings are quoted. Anything else, such as a number or boolean, is written with
     * String.valueOf.
     */
    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringJoiner joiner = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) value).forEach((key, entry) -> {
                if (entry != null) joiner.add(quote(key.toString()) + ":" + toJson(entry));
            });
            return joiner.toString();
        }

        if (value instanceof List) {
            StringJoiner joiner = new StringJoiner(",", "[", "]");
            ((List<?>) value).forEach(entry -> joiner.add(toJson(entry)));
            return joiner.toString();
        }

        return value instanceof String ? quote((String) value) : String.valueOf(value);
    }

    private static String quote(String text) {
        StringBuilder builder = new StringBuilder("\"");
        // Quotes and backslashes are escaped, and characters below 0x20 become a backslash, the
        // letter u and four hex digits (a newline, 0x0a, gives 000a). Other characters, non-ASCII
        // included, pass through and are UTF-8 encoded in execute.
        for (char character : text.toCharArray()) {
            if (character == '"' || character == '\\') {
                builder.append('\\').append(character);
            } else if (character < 0x20) {
                builder.append(String.format("\\u%04x", (int) character));
            } else {
                builder.append(character);
            }
        }
        return builder.append('"').toString();
    }

    public static class EmbedObject {

        private String description;
        private Color color;
        private String thumbnail;
        private Map<String, Object> author;
        private List<Object> fields = new ArrayList<>();

        public EmbedObject setDescription(String description) {
            this.description = description;
            return this;
        }

        public EmbedObject setColor(Color color) {
            this.color = color;
            return this;
        }

        public EmbedObject setThumbnail(String url) {
            this.thumbnail = url;
            return this;
        }

        /**
         * Each call replaces the whole author object; a null name, url or icon entry is left out
         * when serialised.
         */
        public EmbedObject setAuthor(String name, String url, String iconUrl) {
            this.author = new LinkedHashMap<>();
            author.put("name", name);
            author.put("url", url);
            author.put("icon_url", iconUrl);
            return this;
        }

        public EmbedObject addField(String name, String value, boolean inline) {
            Map<String, Object> field = new LinkedHashMap<>();
            field.put("name", name);
            field.put("value", value);
            field.put("inline", inline);
            fields.add(field);
            return this;
        }

        private Map<String, Object> toMap() {
            Map<String, Object> embed = new LinkedHashMap<>();
            embed.put("description", description);
            // getRGB puts alpha in the top byte, so the mask keeps only the 24 colour bits: opaque
            // red 0xFFFF0000 becomes 0xFF0000, which is 16711680.
            embed.put("color", color == null ? null : color.getRGB() & 0xFFFFFF);
            // The thumbnail is nested as an object with a "url" key; a null thumbnail or colour
            // drops that key entirely.
            embed.put("thumbnail", thumbnail == null ? null : java.util.Collections.singletonMap("url", thumbnail));
            embed.put("author", author);
            embed.put("fields", fields);
            return embed;
        }
    }
}
