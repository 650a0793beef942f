package learning.com.learning.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the member's token in the app's shared preferences.
 */
public class SharedPreferenceManager {
    private static SharedPreferenceManager instance;
    private final SharedPreferences preferences;

    private SharedPreferenceManager(Context context) {
        preferences = context.getSharedPreferences("learning", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SharedPreferenceManager(context);
    }

    public static SharedPreferenceManager getInstance() {
        return instance;
    }

    /**
     * @return the kept token, "" when there is none (never null: it goes into a request header)
     */
    public String getToken() {
        return preferences.getString("token", "");
    }

    public void setToken(String token) {
        preferences.edit().putString("token", token == null ? "" : token).apply();
    }
}
