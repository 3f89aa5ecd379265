/*
 * Placeholder substitution: literal key-to-value pairs are applied in insertion order over the
 * template, then color codes are translated. Order matters because a later key can match text
 * inserted by an earlier value, and adding the same key again keeps its first position but takes
 * the newer value.
 */
package net.obverel.plugin.utilties.chat.translate;

import java.util.LinkedHashMap;
import java.util.Map;

public class Replacement {

    private final String text;
    private final Map<String, String> replacements = new LinkedHashMap<>();

    public Replacement(String text) {
        this.text = text;
    }

    public Replacement add(String key, Object value) {
        // String.valueOf turns a null value into the text "null".
        replacements.put(key, String.valueOf(value));
        return this;
    }

    @Override
    public String toString() {
        String result = text;
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue());
        }
        return Color.translate(result);
    }
}
