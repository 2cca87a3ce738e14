/*
 * Persists player progress and profile in a libgdx Preferences store through one shared instance.
 * load rebuilds the per-level table and the other fields from stored keys, callers change the
 * public fields, and save writes them back and flushes. levels exists only after load, so the
 * query methods need load to have run first.
 */
package pl.selbenex.kittybubbleshooter.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

import pl.selbenex.kittybubbleshooter.game.LevelEnum;

/**
 * Game storage
 * 
 */
public class GameStorage {

    public static final GameStorage instance = new GameStorage();    
    
    public LevelInfo[] levels;
    public String nick;
    public String userUUID;
    public boolean isSavedOnServer;
    public boolean isRated;
    public String nickLeader;
    public String nickLeaderTA;
    public int countGames;
    public int scoreRecord;
    public int scoreRecordTA;
    
    /**
     * Static and untouched by load and save, so it lasts only while the process runs.
     */
    public static long lastTimeShowIntAd;
    
    private Preferences prefs;
    
    /**
     * number is 1-based, matching the level_N_stars keys.
     */
    public class LevelInfo {
        public int number;
        public int stars;
        public boolean enabled;
    }

    private GameStorage() {
        init();
    }
    
    private void init() {
        if(prefs == null) {
            prefs = Gdx.app.getPreferences(Constants.GAME_STORAGE);
        }
    }
    
    public void load() {
        init();
        // One entry per LevelEnum constant, with stars defaulting to 0.
        levels = new LevelInfo[LevelEnum.values().length];
        for(int i=0;i<LevelEnum.values().length;i++) {
            LevelInfo li = new LevelInfo();
            li.number = i+1;
            li.stars = prefs.getInteger("level_"+ (i+1) +"_stars", 0);
            if(i == 0) {
                li.enabled = true;
            } else {
                // A level unlocks once the previous one has any stars; e.g. stored stars 3, 0, 0
                // enable levels 1 and 2 and leave level 3 disabled.
                li.enabled = (levels[i-1].stars > 0);
            }
            levels[i] = li;
        }
        isSavedOnServer = prefs.getBoolean("is_saved_on_server", false);
        
        scoreRecord = prefs.getInteger("score_record", 0);
        scoreRecordTA = prefs.getInteger("score_record_ta", 0);
        nick = prefs.getString("nick", "");
        // With no stored id, each load makes a fresh random UUID; the id stays the same only after
        // save stores it.
        userUUID = prefs.getString("user_uuid", UUID.randomUUID().toString());
        
        nickLeader = prefs.getString("nick_leader", ""); 
        nickLeaderTA = prefs.getString("nick_leader_ta", ""); 
        
        countGames = prefs.getInteger("count_games", 0);
        isRated = prefs.getBoolean("is_rated", false);
        
    }
    
    public void save() {
        init();
        
        for(int i=0;i<LevelEnum.values().length;i++) {
            prefs.putInteger("level_"+ (i+1) +"_stars", levels[i].stars);
        }
            
        prefs.putBoolean("is_saved_on_server", isSavedOnServer);
        prefs.putInteger("score_record", scoreRecord);
        prefs.putInteger("score_record_ta", scoreRecordTA);
        prefs.putString("nick", nick);
        prefs.putString("user_uuid", userUUID);
        prefs.putString("nick_leader", nickLeader);
        prefs.putString("nick_leader_ta", nickLeaderTA);
        prefs.putInteger("count_games", countGames);
        prefs.putBoolean("is_rated", isRated);
        prefs.flush();
    }

    /**
     * Wipes every stored key but leaves the in-memory fields as they are, so a later save writes
     * them back.
     */
    public void clear() {
        prefs.clear();
        prefs.flush();
    }
    
    public boolean isOnlyFirstPuzzleLevelEnabled() {
        return !levels[1].enabled;
    }
    
    public int getCountCompletedLevels() {
        int completed = 0;
        for(LevelInfo li : levels) {
            if(li.stars > 0) {
                completed++;
            }
        }
        return completed;
    }
    
    /**
     * Starts at 1, so level 1 is reported even if no entry is enabled.
     */
    public int getHighestPuzzleEnabledLevel() {
        int highestEnabled = 1;
        for(LevelInfo li : levels) {
            if(li.enabled) {
                if(li.number > highestEnabled) {
                    highestEnabled = li.number;
                }
            }
        }
        return highestEnabled;
    }
    
    public boolean isNickEmpty() {
        // With the literal first, a null nick returns false instead of throwing.
        return "".equals(nick);
    }
    
    public boolean isLeaderNickEmpty() {
        return "".equals(nickLeader);
    }

    public boolean isLeaderTANickEmpty() {
        return "".equals(nickLeaderTA);
    }
}
