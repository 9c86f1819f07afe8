package lib.common.util;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * Text view of the app's "pref" file for the developer screen.
 */
public class PrefHelper {
    /** One "key = value" line per entry of the "pref" file, sorted by key. */
    public static String toText(Context context) {
        StringBuilder sb = new StringBuilder();
        Map<String, ?> all = new TreeMap<>(context.getSharedPreferences("pref", 0).getAll());
        for (Map.Entry<String, ?> e : all.entrySet()) {
            sb.append(e.getKey()).append(" = ").append(e.getValue()).append("\r\n");
        }
        return sb.toString();
    }
}
