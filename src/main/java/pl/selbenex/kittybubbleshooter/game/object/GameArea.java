/*
 * Builds the play field's physics boundary and a movable ceiling bar. The constructor creates a
 * static chain along the rectangle in vxPoints/vyPoints. It also creates a thin kinematic bar just
 * above that chain, which starts inactive. Each update steps the bar down toward basePosition and
 * switches it on once it falls below 7.365, and moveTopBorderDown lowers that target by 1 so the
 * bar follows it. render draws the bar only while it is active, and preDispose removes the bar's
 * body, so update and render must not run after it.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.kittybubbleshooter.game.Assets;

public class GameArea extends AbstractGameObject {

    public static final float BORDER_LEFT = -5.5f;
    public static final float BORDER_RIGHT = 5.5f;
    public static final float BORDER_BOTTOM = -6.335f;
    public static final float BORDER_TOP = 7.665f;

    public static final float BORDER_TOP_WIDTH = 12.0f;
    public static final float BORDER_TOP_HEIGHT = 0.1f;
    public static final float BORDER_TOP_WIDTH_DIV2 = BORDER_TOP_WIDTH / 2.0f;
    public static final float BORDER_TOP_HEIGHT_DIV2 = BORDER_TOP_HEIGHT / 2.0f;

    public static final float BUBBLE_MAX_ROWS = 14.0f;
    public static final float SCALE = 1.0f;

    /**
     * Corners in order bottom-left, top-left, top-right, bottom-right; the physics chain and
     * containsPoint both read these arrays, so changing one changes both.
     */
    private static final float[] vxPoints = new float[] {BORDER_LEFT, BORDER_LEFT, BORDER_RIGHT, BORDER_RIGHT};
    private static final float[] vyPoints = new float[] {BORDER_BOTTOM, BORDER_TOP, BORDER_TOP, BORDER_BOTTOM};

    private Vector2 basePosition;
    private Vector2 tmp;
    private Body bodyTopBorder;

    public GameArea(World b2world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(0.0F, 0.0F);
        body = b2world.createBody(bodyDef);
        body.setType(BodyDef.BodyType.StaticBody);

        Vector2[] vertices = new Vector2[vxPoints.length];
        for (int i = 0; i < vxPoints.length; i++) {
            vertices[i] = new Vector2(vxPoints[i], vyPoints[i]);
        }

        ChainShape chainShape = new ChainShape();
        // createChain leaves the shape open, so the four vertices give three segments (left wall,
        // top, right wall) and no bottom edge.
        chainShape.createChain(vertices);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = chainShape;
        fixtureDef.isSensor = false;
        body.createFixture(fixtureDef);
        // Both bodies carry this object as user data, so code that reads a body's user data gets
        // this GameArea for either one.
        body.setUserData(this);
        chainShape.dispose();

        // Target height for the bar, starting 0.1 above the chain's top at 7.665;
        // moveTopBorderDown lowers it and update moves the bar toward it.
        basePosition = new Vector2(0.0f, 7.765f);
        tmp = new Vector2();

        BodyDef bodyDef1 = new BodyDef();
        bodyDef1.position.set(basePosition.x, basePosition.y);
        bodyTopBorder = b2world.createBody(bodyDef1);
        bodyTopBorder.setType(BodyDef.BodyType.KinematicBody);

        bodyTopBorder.setActive(true);

        PolygonShape polygonShape = new PolygonShape();
        // Half extents, so the fixture is 10 by 0.1 units.
        polygonShape.setAsBox(5.0f, 0.05f);
        FixtureDef fixtureDef1 = new FixtureDef();
        fixtureDef1.shape = polygonShape;
        fixtureDef1.density = 100.0f;
        fixtureDef1.restitution = 0.2f; // Make it bounce a little bit
        fixtureDef1.isSensor = false;
        bodyTopBorder.createFixture(fixtureDef1);
        bodyTopBorder.setUserData(this);
        polygonShape.dispose();

        bodyTopBorder.setGravityScale(0.0f);
        // Inactive bodies take no part in collisions, so the bar has no effect until update
        // switches it on.
        bodyTopBorder.setActive(false);
    }

    /**
     * Even-odd ray casting test of the point against the area polygon.
     */
    public boolean containsPoint(final Vector2 point) {
        boolean oddNodes = false;
        int j = vxPoints.length - 1;

        // Each pass tests the edge from vertex j to vertex i, with j starting at the last vertex,
        // so the bottom edge closes the polygon here even though the chain is open. Horizontal
        // edges fail the y test and never reach the division. For y in [-6.335, 7.665), the point
        // (0, 0) crosses only the right edge and returns true, while (-6, 0) crosses both vertical
        // edges and returns false.
        for (int i = 0; i < vxPoints.length; j = i++) {
            if (vyPoints[i] <= point.y && point.y < vyPoints[j] || vyPoints[j] <= point.y && point.y < vyPoints[i]) {
                if (point.x < (vxPoints[j] - vxPoints[i]) * (point.y - vyPoints[i]) / (vyPoints[j] - vyPoints[i]) + vxPoints[i]) {
                    oddNodes = !oddNodes;
                }
            }
        }

        return oddNodes;
    }

    @Override
    public void update(float deltaTime) {
        // Example: after its first step the bar rests at 7.735; once basePosition.y drops to 6.765
        // it reaches 7.345 after 13 steps and is switched on at the start of the next update.
        if (!bodyTopBorder.isActive() && bodyTopBorder.getTransform().getPosition().y < 7.365f) {
            bodyTopBorder.setActive(true);
        }

        // Moves a fixed 0.03 per update, not scaled by deltaTime, and keeps stepping while at or
        // above the target, so it stops up to 0.03 below it. Going from 7.735 toward 6.765, it
        // ends near 6.745 after 33 steps.
        if (bodyTopBorder.getTransform().getPosition().y >= basePosition.y) {
            bodyTopBorder.setTransform(bodyTopBorder.getPosition().x, bodyTopBorder.getPosition().y - 0.03F, 0.0f);
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        if (bodyTopBorder.isActive()) {
            // Drawn 12 wide and centred, while the fixture is 10 wide.
            batch.draw(Assets.instance.game.areaBorderTop,
                    bodyTopBorder.getPosition().x - BORDER_TOP_WIDTH_DIV2, bodyTopBorder.getPosition().y - BORDER_TOP_HEIGHT_DIV2,
                    BORDER_TOP_WIDTH_DIV2, BORDER_TOP_HEIGHT_DIV2, BORDER_TOP_WIDTH, BORDER_TOP_HEIGHT, 1.0f, 1.0f,
                    bodyTopBorder.getAngle() * MathUtils.radiansToDegrees);
        }
    }

    public void moveTopBorderDown() {
        basePosition.y -= 1.0f;
    }

    @Override
    public int getIndex() {
        return 1;
    }

    /**
     * Returns the field itself, so a caller that changes it moves the bar's target.
     */
    public Vector2 getBasePosition() {
        return basePosition;
    }

    @Override
    public void preDispose(World b2world) {
        // The bar's body is created in this class, so it is removed here. Clearing its user data
        // and nulling the field means a second call skips it.
        super.preDispose(b2world);
        if (bodyTopBorder != null) {
            bodyTopBorder.setUserData(null);
            b2world.destroyBody(bodyTopBorder);
            bodyTopBorder = null;
        }
    }

    @Override
    public void dispose() {
    }

}
