/*
 * Single instance over the "onecity_config" preferences file with typed getters and setters; each
 * write is applied at once in memory and saved to disk in the background.
 */
package onecity.ocecar.com.onecity_ecar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store (one SharedPreferences file). Missing strings read as "", missing
 * flags as false and missing numbers as 0.
 */
public class SaveUtil {

    private static SaveUtil saveUtil;
    private final SharedPreferences sp;

    private SaveUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("onecity_config", Context.MODE_PRIVATE);
    }

    public static synchronized SaveUtil getInstance(Context context) {
        // The first caller's application context is used for all later calls.
        if (saveUtil == null) {
            saveUtil = new SaveUtil(context);
        }
        return saveUtil;
    }

    public String getString(String key) {
        // A stored empty string and a missing key read alike.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void clear() {
        // Removes every key, so all later reads return the defaults.
        sp.edit().clear().apply();
    }
}
