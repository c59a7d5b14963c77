/*
 * Reads the age-restricted flag from ConfigStore; it is false until something stores
 * KEY_AGE_RESTRICTED as true.
 */
package utils;

import store.ConfigStore;

/**
 * The user's age setting, kept as a config flag.
 */
public class UserUtil {
    public static final String KEY_AGE_RESTRICTED = "AGE_RESTRICTED_USER";

    public static boolean isAgeRestrictedUser() {
        return ConfigStore.getInstance().getBoolean(KEY_AGE_RESTRICTED, false);
    }
}
