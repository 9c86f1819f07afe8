package lib.common.util;

/**
 * String helpers for the developer screen.
 */
public class StringUtil {
    /** The parts joined in order, with nothing between them. */
    public static String concat(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) sb.append(s);
        return sb.toString();
    }
}
