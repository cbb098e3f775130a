/*
 * Stand-in for the maker's utility library xcteo.utilityhelper, which no registry serves: only the
 * members this app calls.
 */
package xcteo.utilityhelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between dates and text with SimpleDateFormat patterns, in English and the default time
 * zone.
 */
public class DateFormat {

    /**
     * Formats the date with the pattern, or returns "" for a null date.
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Parses the text with the pattern, or returns null when the text is null or does not parse.
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
