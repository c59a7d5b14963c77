package config;

import base.AppContextHolder;

/**
 * The game's own settings, from the manifest's meta-data.
 */
public class GameConfig {
    public static String getGameId() {
        return AppContextHolder.getMetaData("GAME_ID");
    }
}
