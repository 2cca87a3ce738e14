/*
 * The start: AndroidLauncher under Robolectric, Android's stand-in host here, on the device
 * stand-in, with the scores server stand-in: its surface is made and frames are drawn for
 * start.seconds (10 by default), and each screen is printed as it opens. Run it with:
 * mvn -B test -Dtest=Start -Dstart.seconds=10
 */
package pl.selbenex.kittybubbleshooter.device;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.selbenex.kittybubbleshooter.server.ScoresServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws IOException {
		ScoresServer scores = new ScoresServer().use();
		new Device().surface().seconds(Float.parseFloat(System.getProperty("start.seconds", "10")));
		scores.stop();
	}
}
