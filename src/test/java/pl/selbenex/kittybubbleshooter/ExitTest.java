/*
 * Pressing back on the menu opens an exit dialog: No closes it and leaves the launcher running,
 * Yes makes the launcher finish.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class ExitTest extends AppTest {

	@Test
	public void backAsksToExitNoClosesTheDialogYesFinishesTheApp() {
		startToMenu();
		device.key(KeyEvent.KEYCODE_BACK);
		device.seconds(0.5f);
		assertNotNull(label("Exit the game?"));
		tap(button("btn_no"));
		device.seconds(0.6f);
		assertNull(label("Exit the game?"));
		assertFalse(device.launcher.isFinishing());

		device.key(KeyEvent.KEYCODE_BACK);
		device.seconds(0.5f);
		tap(button("btn_yes"));
		// Two frames are rendered after the Yes tap before isFinishing is read.
		device.frames(2);
		assertTrue(device.launcher.isFinishing());
	}
}
