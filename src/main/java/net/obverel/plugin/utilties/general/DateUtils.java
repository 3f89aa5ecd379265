/*
 * Formats the current date as day/month/year with an optional time, and durations in milliseconds
 * either as clock text or as words.
 */
package net.obverel.plugin.utilties.general;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.time.DurationFormatUtils;

public class DateUtils {

    public static String getCurrentDate() {
        return getCurrentDate(false);
    }

    public static String getCurrentDate(boolean dateOnly) {
        return new SimpleDateFormat(dateOnly ? "dd/MM/yyyy" : "dd/MM/yyyy HH:mm:ss").format(new Date());
    }

    public static String formatTimeMillis(long millis) {
        // Negatives are clamped to zero and the rest truncated to whole seconds, so 65432 ms
        // becomes 65 seconds and then "01:05".
        return Utilties.formatTime((int) (Math.max(millis, 0L) / 1000L));
    }

    public static String formatTimeMillisFull(long millis) {
        // Leading and trailing zero units are suppressed, so 90000 ms reads "1 minute 30 seconds".
        return DurationFormatUtils.formatDurationWords(Math.max(millis, 0L), true, true);
    }
}
