/*
 * Device stand-in, test scope: plays the phone for AndroidLauncher under Robolectric. This machine
 * has no GPU, so GLSurfaceView's own GL thread never gets a surface; the device drives the
 * renderer as that thread would: the surface is created, then changed to 1080 x 1920 (which calls
 * the game's create()), then a frame is drawn about every 16 ms. Touches and keys reach the game
 * view as a finger and the keys would send them. Each screen is printed as it opens.
 */
package pl.selbenex.kittybubbleshooter.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.selbenex.kittybubbleshooter.AndroidLauncher;
import pl.selbenex.kittybubbleshooter.KittyBubbleShooter;

public class Device {

	public static final String GL_VERSION = "OpenGL ES 2.0";
	public static final int WIDTH = 1080;
	public static final int HEIGHT = 1920;
	private static final long FRAME_MS = 16;

	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher launcher;
	private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(gl, method, args) -> method.getName().equals("glGetString") ? GL_VERSION : null);
	private Screen screen;

	/**
	 * Builds AndroidLauncher and takes it through create, start and resume.
	 */
	public Device() {
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
	}

	public AndroidGraphics graphics() {
		return (AndroidGraphics) launcher.getGraphics();
	}

	public View gameView() {
		return graphics().getView();
	}

	/**
	 * Creates the surface, which starts the game, and draws the first frame.
	 */
	public Device surface() {
		graphics().onSurfaceCreated(gl10, null);
		graphics().onSurfaceChanged(gl10, WIDTH, HEIGHT);
		frames(1);
		return this;
	}

	public Screen screen() {
		return ((KittyBubbleShooter) launcher.getApplicationListener()).getScreen();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
			graphics().onDrawFrame(gl10);
			if (screen() != screen) {
				screen = screen();
				System.out.println("Screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
			}
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void seconds(float seconds) {
		frames((int) (seconds * 1000 / FRAME_MS));
	}

	/**
	 * Draws frames until a screen of the given class is open, for at most the given seconds.
	 */
	public <T extends Screen> T waitFor(Class<T> screenClass, float seconds) {
		for (int i = 0; i * FRAME_MS < seconds * 1000 && !screenClass.isInstance(screen()); i++) frames(1);
		if (!screenClass.isInstance(screen())) throw new AssertionError(screenClass.getSimpleName() + " did not open, at " + screen());
		return screenClass.cast(screen());
	}

	/**
	 * One touch event at screen pixel x, y (y down), then a frame so the game handles it.
	 */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		gameView().dispatchTouchEvent(event);
		event.recycle();
		frames(1);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void key(int keyCode) {
		gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(1);
	}
}
