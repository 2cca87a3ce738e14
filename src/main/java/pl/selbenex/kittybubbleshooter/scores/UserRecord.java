/*
 * Reads one player's leaderboard entry from a JSON text into four public fields; if parsing or any
 * field lookup throws, every field falls back to a placeholder.
 */
package pl.selbenex.kittybubbleshooter.scores;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Iterator;

/**
 * Rekord użytkownika
 */
public class UserRecord
{
    public String nick;
    public int score;
    public String country;
    public int rank;

    public UserRecord(String json)
    {
        try
        {
            Iterable<JsonValue> elements = new Json().fromJson(null, json);
            Iterator<JsonValue> it = elements.iterator();
            // Each element overwrites all four fields, so with several elements the last one wins;
            // an empty sequence leaves nick and country null and both numbers 0.
            while (it.hasNext())
            {
                JsonValue jv = it.next();
                nick = jv.get("nick").asString();
                score = jv.get("score").asInt();
                country = jv.get("country").asString();
                rank = jv.get("rank").asInt();
            }
        }

        catch (Exception e)
        {
            nick = "-";
            score = 0;
            country = "-";
            rank = 0;
        }
    }
}
