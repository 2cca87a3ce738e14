package pl.selbenex.kittybubbleshooter.util;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Keeps the world camera centred on the origin at zoom 1.
 */
public class CameraHelper {

	public void update(float deltaTime) {
	}

	public void applyTo(OrthographicCamera camera) {
		camera.position.set(0, 0, 0);
		camera.zoom = 1.0f;
		camera.update();
	}
}
