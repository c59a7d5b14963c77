/*
 * Runs background tasks on one daemon thread and answers two privacy questions. One is whether the
 * user appears to be in the EEA, the UK or Switzerland; the other is whether consent to
 * personalised ads is stored. The executor is created with the singleton and shared by every
 * caller.
 */
package utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import store.ConfigStore;

/**
 * Runs work off the main thread, and answers the user's privacy situation.
 */
public class AsyncTaskManager {
    public static final String KEY_ALLOW_PERSONAL_ADS = "ALLOW_PERSONAL_ADS";
    /**
     * The EEA countries, and the UK and Switzerland, whose laws ask the same consent.
     */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
            "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));
    private static volatile AsyncTaskManager instance;
    /**
     * With one thread, tasks run one at a time in submission order, so a slow task delays all
     * later ones.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AdsAsyncTask");
        // A daemon thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    public static AsyncTaskManager getInstance() {
        if (instance == null) {
            synchronized (AsyncTaskManager.class) {
                if (instance == null) {
                    instance = new AsyncTaskManager();
                }
            }
        }
        return instance;
    }

    public void startAsyncTask(Runnable task) {
        executor.execute(task);
    }

    /**
     * The country of the SIM, else of the network, else of the device locale.
     */
    public boolean isLocationEea(Context ctx) {
        String country = null;
        // A null context skips the telephony lookups and goes straight to the locale.
        TelephonyManager tm = ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        // Also taken when the SIM and the network both report nothing, as on a device without a
        // SIM.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // The locale country can be empty, which is in no set and so counts as outside the EEA.
        // Upper-casing lets lower-case ISO codes such as "de" match.
        return EEA_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }

    /**
     * The user's consent to personalised ads, kept as a config flag; none until given.
     */
    public boolean isAllowPersonalAds(Context ctx) {
        // ctx is not used; the answer comes only from ConfigStore and is false until the flag is
        // stored.
        return ConfigStore.getInstance().getBoolean(KEY_ALLOW_PERSONAL_ADS, false);
    }
}
