package pl.selbenex.kittybubbleshooter.util;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

/**
 * Holds the current screen and hands it the application's events. Screens call setScreen from
 * inside their own render, so the switch completes after the running render returns: the old
 * screen is hidden and disposed before the new one is shown.
 */
public abstract class MyGame implements ApplicationListener {

	private Screen screen;
	private Screen nextScreen;

	@Override
	public void render() {
		if (screen != null) screen.render(Gdx.graphics.getDeltaTime());
		if (nextScreen != null) {
			if (screen != null) {
				screen.hide();
				screen.dispose();
			}
			screen = nextScreen;
			nextScreen = null;
			screen.show();
			screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}

	@Override
	public void resize(int width, int height) {
		if (screen != null) screen.resize(width, height);
	}

	@Override
	public void pause() {
		if (screen != null) screen.pause();
	}

	@Override
	public void resume() {
		if (screen != null) screen.resume();
	}

	@Override
	public void dispose() {
		if (screen != null) {
			screen.hide();
			screen.dispose();
		}
		screen = null;
	}

	public void setScreen(Screen screen) {
		nextScreen = screen;
	}

	public Screen getScreen() {
		return screen;
	}
}
