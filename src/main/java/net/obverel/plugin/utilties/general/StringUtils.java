/*
 * Text helpers: firstUpperCase turns "DIAMOND" into "Diamond" and passes null or empty through;
 * stringToList splits on commas, trims and drops empty parts, so " a, ,b " gives [a, b], and null
 * or blank gives a new empty list.
 */
package net.obverel.plugin.utilties.general;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class StringUtils {

    public static String firstUpperCase(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    public static String stringFromList(List<String> list) {
        return String.join(", ", list);
    }

    public static List<String> stringToList(String text) {
        if (text == null || text.trim().isEmpty()) return new ArrayList<>();
        return Arrays.stream(text.split(",")).map(String::trim).filter(part -> !part.isEmpty()).collect(Collectors.toList());
    }
}
