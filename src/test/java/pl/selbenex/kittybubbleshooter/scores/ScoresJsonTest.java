/*
 * Parses JSON replies shaped like the scores server's. Highscores keeps every record in order,
 * stores the score as text and undoes escaped quotes. UserRecord reads one record together with
 * its rank.
 */
package pl.selbenex.kittybubbleshooter.scores;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Reading the scores server's replies.
 */
public class ScoresJsonTest {

	@Test
	public void highscoresReadEveryRecordInOrder() {
		Highscores highscores = new Highscores("[{\"nick\":\"Ann\",\"country\":\"pl\",\"score\":900,\"uuid\":\"a\"},"
				+ "{\"nick\":\"Bob \\\"B\\\"\",\"country\":\"de\",\"score\":15,\"uuid\":\"b\"}]");
		assertEquals(2, highscores.items.size);
		assertEquals("Ann", highscores.items.get(0).nick);
		// Highscores keeps the score as a string, while UserRecord below keeps it as an int.
		assertEquals("900", highscores.items.get(0).score);
		assertEquals("Bob \"B\"", highscores.items.get(1).nick);
		assertEquals("de", highscores.items.get(1).country);
		assertEquals("b", highscores.items.get(1).uuid);
	}

	@Test
	public void userRecordReadsTheRankOrPutsPlaceholdersForAReplyItCannotRead() {
		UserRecord record = new UserRecord("[{\"nick\":\"Ann\",\"score\":900,\"country\":\"pl\",\"rank\":3}]");
		assertEquals("Ann", record.nick);
		assertEquals(900, record.score);
		assertEquals("pl", record.country);
		assertEquals(3, record.rank);

		// A non-JSON error body, and a record without country and rank, both leave every field at
		// its placeholder: "-" for text and 0 for numbers.
		for (String reply : new String[] {"crc does not check", "[{\"nick\":\"Ann\",\"score\":900}]"}) {
			record = new UserRecord(reply);
			assertEquals("-", record.nick);
			assertEquals(0, record.score);
			assertEquals("-", record.country);
			assertEquals(0, record.rank);
		}
	}
}
