/*
 * Implements the player's launcher as an inactive static Box2D body whose angle serves as the aim,
 * set by setDirection and clamped while NORMAL. It grows in during INIT. It shows the next bubble
 * color at its center and the one after it in a holder to the left, both scaled with the cannon.
 * The two queued colors are set from outside and can be swapped.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.game.BubbleColor;

public class Cannon extends AbstractGameObject {

	public enum CannonState {
		INIT,
		NORMAL,
		SHOOTS,
		DYING,
		DEAD
	}
	
	/**
	 * Sizes are in world units. The DIV2 values are half extents, used as draw offsets and, for
	 * the cannon, as the box fixture half sizes.
	 */
	public static final float CANNON_WIDTH = 2.5f;
	public static final float CANNON_WIDTH_DIV2 = CANNON_WIDTH / 2;
	public static final float CANNON_HEIGHT = 2.5f;
	public static final float CANNON_HEIGHT_DIV2 = CANNON_HEIGHT / 2;
	public static final float CANNON_NEXT_WIDTH = 1.222222f;
	public static final float CANNON_NEXT_WIDTH_DIV2 = CANNON_NEXT_WIDTH / 2;
	public static final float CANNON_NEXT_HEIGHT = 1.222222f;
	public static final float CANNON_NEXT_HEIGHT_DIV2 = CANNON_NEXT_HEIGHT / 2;
	/**
	 * This is the horizontal shift of the next-next holder and its bubble from the cannon center.
	 */
	public static final float CANNON_NEXT_OFFSET_X = -1.5f;
	
	/**
	 * The limit is in radians, about 70.5 degrees to either side of zero.
	 */
	public static final float MAX_ANGLE = 1.23f;
	
	private static final float SCALE = 1;
	private static final float SCALE_MIN = 1f / 10000f;
	
	
	private BubbleColor nextBubbleColor;
	
	private BubbleColor nextNextBubbleColor;
	
	private CannonState state = CannonState.INIT;
	
	/**
	 * This flag is only stored; update and render here never read it.
	 */
	private boolean isEnabled = true;
	
	private float scale = SCALE_MIN;

	private Vector2 tmp = new Vector2();
	
	public Cannon(World b2world, float x, float y) {
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(x, y);
		body = b2world.createBody(bodyDef);
		body.setType(BodyDef.BodyType.StaticBody);
		// An inactive body takes no part in simulation or collisions, so only its position and
		// angle are used.
		body.setActive(false);
		
		PolygonShape polygonShape = new PolygonShape();
		polygonShape.setAsBox(CANNON_WIDTH_DIV2, CANNON_HEIGHT_DIV2);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = polygonShape;
		fixtureDef.density = 10f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.isSensor = false;
		body.createFixture(fixtureDef);

		body.setUserData(this);
		polygonShape.dispose();
		body.setGravityScale(0);

	}
	
	@Override
	public void update(float deltaTime) {
		stateTime += deltaTime;
		
		switch (state) {
			case INIT:
				// Growth is per update: starting from 0.0001, it takes 17 steps of 0.06 to reach
				// 1, after which the cannon becomes NORMAL.
				scale += 0.06f; 
				if (scale >= SCALE) {
					scale = SCALE;
					setState(CannonState.NORMAL);
				}
				break;
			case NORMAL:
				// The angle is clamped only in NORMAL, so an aim set during INIT stays unclamped
				// until then.
				limitBodyAngle();
				break;
			// SHOOTS lasts one update before returning to NORMAL. DYING likewise moves straight to
			// DEAD, which does nothing.
			case SHOOTS:
				setState(CannonState.NORMAL);
				break;
			case DYING:
				setState(CannonState.DEAD);
				break;
		}
		
	}
	
	@Override
	public void render(SpriteBatch batch, OrthographicCamera camera) {
		// The cannon is drawn rotated about its center. The bubble previews use angle 0, so they
		// stay upright while aiming.
		batch.draw(Assets.instance.game.cannon, 
				body.getPosition().x - CANNON_WIDTH_DIV2,
				body.getPosition().y - CANNON_HEIGHT_DIV2, CANNON_WIDTH_DIV2, CANNON_HEIGHT_DIV2, CANNON_WIDTH, CANNON_HEIGHT, 
				scale, scale, body.getAngle() * MathUtils.radiansToDegrees);
		if(nextBubbleColor != null) {
			// At full cannon scale, 1.1 * scale matches the bubble's own SCALE.
			batch.draw(Assets.instance.game.getTextureRegion(nextBubbleColor), 
					body.getPosition().x - Bubble.RADIUS,
					body.getPosition().y - Bubble.RADIUS, Bubble.RADIUS, Bubble.RADIUS, Bubble.RADIUS * 2, Bubble.RADIUS * 2, 
					1.1f * scale, 1.1f * scale, 0);
		}
		
		batch.draw(Assets.instance.game.cannon_next, 
				CANNON_NEXT_OFFSET_X + (body.getPosition().x - CANNON_NEXT_WIDTH_DIV2),
				body.getPosition().y - CANNON_NEXT_HEIGHT_DIV2, CANNON_NEXT_WIDTH_DIV2, CANNON_NEXT_HEIGHT_DIV2, CANNON_NEXT_WIDTH, CANNON_NEXT_HEIGHT, 
				scale, scale, 0);
		if(nextNextBubbleColor != null) {
			batch.draw(Assets.instance.game.getTextureRegion(nextNextBubbleColor), 
					CANNON_NEXT_OFFSET_X + (body.getPosition().x - Bubble.RADIUS),
					body.getPosition().y - Bubble.RADIUS, Bubble.RADIUS, Bubble.RADIUS, Bubble.RADIUS * 2, Bubble.RADIUS * 2, 
					1.1f * scale, 1.1f * scale, 0);
		}
	}
	
	public void setDirection(float x, float y) {
		tmp.set(x, y);
		tmp.sub(body.getPosition());
		// The angle is atan2(-dx, dy) from cannon to target. A target straight above gives 0, and
		// one at (1, 1) relative gives -PI/4, matching the sign Bubble.shoot expects. No clamping
		// happens here.
		body.setTransform(body.getPosition(), MathUtils.atan2(-tmp.x, tmp.y));
	}
	
	public BubbleColor getNextBubbleColor() {
		return nextBubbleColor;
	}

	public void setNextBubbleColor(BubbleColor nextBubbleColor) {
		this.nextBubbleColor = nextBubbleColor;
	}
	
	public BubbleColor getNextNextBubbleColor() {
		return nextNextBubbleColor;
	}

	public void setNextNextBubbleColor(BubbleColor nextNextBubbleColor) {
		this.nextNextBubbleColor = nextNextBubbleColor;
	}
	
	/**
	 * This swaps the two queued colors; either may be null.
	 */
	public void changeNextNextWithNext() {
		BubbleColor bc = nextNextBubbleColor;
		nextNextBubbleColor = nextBubbleColor;
		nextBubbleColor = bc;
	}
	
	public CannonState getState() {
		return state;
	}

	public void setState(CannonState state) {
		this.state = state;
		stateTime = 0;
	}

	public void limitBodyAngle() {
		// setTransform keeps the position and replaces the angle with the nearest limit.
		if(body.getAngle() > MAX_ANGLE) {
			body.setTransform(body.getTransform().getPosition(), MAX_ANGLE);
		}
		if(body.getAngle() < -MAX_ANGLE) {
			body.setTransform(body.getTransform().getPosition(), -MAX_ANGLE);
		}
	}

	
	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Override
	public void dispose() {
		// The body itself is left to preDispose.
		nextBubbleColor = null;
		nextNextBubbleColor = null;
		state = null;
		tmp = null;
	}

	@Override
	public int getIndex() {
		return 3;
	}
	
}
