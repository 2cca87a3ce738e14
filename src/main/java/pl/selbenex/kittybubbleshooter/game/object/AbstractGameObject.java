/*
 * Base for game objects that pair a Box2D body with per-frame update and render calls. Subclasses
 * create the body themselves, and preDispose removes it from the world.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

public abstract class AbstractGameObject implements Disposable {

	public boolean isToRemove;
	protected float stateTime;
	
	protected Body body;
	
	public abstract void update(float deltaTime);
	
	public void preDispose(World b2world)
	{
		if(body != null) {
			// Clearing user data first drops the body's back-reference to this object before
			// destruction, and nulling body makes a second call do nothing.
			body.setUserData(null);
			b2world.destroyBody(body);
			body = null;
		}
	}
	
	public abstract void render(SpriteBatch batch, OrthographicCamera camera);

	public abstract int getIndex();
	
	public Body getBody() {
		return body;
	}

}
