package base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value settings kept across starts (last position, login token, first-run flag).
 */
public class Preferences {

    private static final String FILE = "preferences";

    /**
     * Returns the stored text, or null when the key was never set.
     */
    public static String get(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void set(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit() stores the value before returning, so a get straight after sees it; a null
        // value removes the key, and get then returns null again.
        editor.commit();
    }
}
