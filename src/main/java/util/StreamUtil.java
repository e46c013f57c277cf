/*
 * Small helpers: pulling every integer that a pattern matches out of a string, and null-or-blank
 * checks.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamUtil {

    public static List<Integer> matchInteger(Pattern pattern, String str) {
        List<Integer> result = new ArrayList<>();
        Matcher mc = pattern.matcher(str);
        while (mc.find()) {
            // Each match is trimmed and then parsed, so a match holding anything but an integer
            // throws NumberFormatException.
            result.add(Integer.parseInt(mc.group().trim()));
        }
        return result;
    }

    public static boolean isEmpty(String str) {
        // A whitespace-only string counts as empty.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
