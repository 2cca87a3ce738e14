/*
 * Keeps the sound and music switches in one shared instance backed by a libgdx Preferences file;
 * load reads them with a default of on, and save writes them and flushes.
 */
package pl.selbenex.kittybubbleshooter.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Game preferences
 * 
 */
public class GamePreferences {

    /**
     * Created on first use of the class, so Gdx.app must exist by then.
     */
    public static final GamePreferences instance = new GamePreferences();
    
    private Preferences prefs;
    
    public boolean soundOn;
    public boolean musicOn;
    
    private GamePreferences() {
        prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
    }
    
    public void load() {
        soundOn = prefs.getBoolean("soundOn", true);
        musicOn = prefs.getBoolean("musicOn", true);
    }
    
    public void save() {
        prefs.putBoolean("soundOn", soundOn);
        prefs.putBoolean("musicOn", musicOn);
        prefs.flush();
    }
    
}
