package device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's own id: made once and kept in the app's preferences.
 */
public class DbtIdProvider {
    private static final String PREFS = "dbt_id";
    private static final String KEY = "dbtId";

    public static synchronized String getDbtId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
