/*
 * Builds a list of leaderboard entries from a JSON text. Each element of the parsed value becomes
 * one HighScoreRecord whose four fields are copied as strings, in the order the elements appear.
 */
package pl.selbenex.kittybubbleshooter.scores;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Iterator;

/**
 * Lista najlepszych wyników
 */
public class Highscores
{
    public class HighScoreRecord
    {
        public String nick;
        public String country;
        public String score;
        public String uuid;
    }

    public Array<HighScoreRecord> items;

    public Highscores(String json)
    {
        items = new Array<HighScoreRecord>();
        Iterable<JsonValue> elements = new Json().fromJson(null, json);
        Iterator<JsonValue> it = elements.iterator();
        while (it.hasNext())
        {
            JsonValue jv = it.next();
            HighScoreRecord hsr = new HighScoreRecord();
            hsr.nick = jv.get("nick").asString();
            hsr.country = jv.get("country").asString();
            // The score is kept as text, so any numeric ordering or arithmetic needs the caller to
            // convert it.
            hsr.score = jv.get("score").asString();
            hsr.uuid = jv.get("uuid").asString();
            items.add(hsr);
        }
    }
}
