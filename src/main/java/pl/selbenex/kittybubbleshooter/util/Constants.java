/*
 * Holds compile-time settings shared across the game: debug flags, GUI and world viewport sizes,
 * background colour, a transition fade time, asset and preference file names, and the score server
 * endpoints.
 */
package pl.selbenex.kittybubbleshooter.util;

/**
 * Constants
 * 
 */
public class Constants {

    public static final boolean DEBUG_MEM = false;
    public static final boolean DEBUG_GFX = false;
    
    /**
     * GUI viewport in pixels, a 9:16 portrait frame.
     */
    public static final float VIEWPORT_GUI_WIDTH = 1080;
    public static final float VIEWPORT_GUI_HEIGHT = 1920;
    
    /**
     * World viewport in world units; 21.33 / 12 is about 1.778, matching the 1920 / 1080 GUI
     * ratio, and the DIV2 values are exact halves for centring.
     */
    public static final float VIEWPORT_WIDTH = 12.0f;    
    public static final float VIEWPORT_WIDTH_DIV2 = 6.0f;
    public static final float VIEWPORT_HEIGHT = 21.33f;    
    public static final float VIEWPORT_HEIGHT_DIV2 = 10.665f;

    // Background color
    public static final float BCK_COLOR_R = 0f;
    public static final float BCK_COLOR_G = 0f;
    public static final float BCK_COLOR_B = 0f;
    
    public static final float TRANSITION_FADE_TIME = 0.4f;

    public static final String TEXTURE_ATLAS_OBJECTS = 
        "images/kbs.pack";
    public static final String TEXTURE_ATLAS_SKIN = 
        "images/kbs-ui.pack";

    /**
     * Preferences file names; GamePreferences uses PREFERENCES for the sound and music switches,
     * and GameStorage uses GAME_STORAGE for progress and scores.
     */
    public static final String PREFERENCES = "kbs.prefs";
    public static final String GAME_STORAGE = "kbs-game.prefs";
    
    /**
     * All score endpoints share one script and pick the operation with the method query parameter;
     * the suffixes P, C and TA match the puzzle, classic and time attack values in those
     * parameters.
     */
    public static final String URL_HOST = 
        "http://scores.example/KittyBubbleRest.php";
    public static final String URL_HIGHSCORES_P = 
        "http://scores.example/KittyBubbleRest.php?method=highscorespuzzle";
    public static final String URL_HIGHSCORES_C = 
        "http://scores.example/KittyBubbleRest.php?method=highscoresclassic";
    public static final String URL_HIGHSCORES_TA = 
            "http://scores.example/KittyBubbleRest.php?method=highscorestimeattack";
    /**
     * The ADDHIGHSCORE entries submit a score and the RANK entries ask for a rank, one of each per
     * game mode.
     */
    public static final String URL_ADDHIGHSCORE_P = 
        "http://scores.example/KittyBubbleRest.php?method=addhighscorepuzzle";
    public static final String URL_ADDHIGHSCORE_C = 
        "http://scores.example/KittyBubbleRest.php?method=addhighscoreclassic";
    public static final String URL_ADDHIGHSCORE_TA = 
            "http://scores.example/KittyBubbleRest.php?method=addhighscoretimeattack";
    public static final String URL_RANK_P = 
            "http://scores.example/KittyBubbleRest.php?method=rankpuzzle";
    public static final String URL_RANK_C = 
            "http://scores.example/KittyBubbleRest.php?method=rankclassic";
    public static final String URL_RANK_TA = 
            "http://scores.example/KittyBubbleRest.php?method=ranktimeattack";
}
