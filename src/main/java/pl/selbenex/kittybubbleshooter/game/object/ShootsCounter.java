/*
 * Tracks shots used against a level limit and draws the result as three stars above a strip
 * showing the share of shots left. Each incShoot raises the count and recomputes that share, and
 * render asks getResultAsStars for 0 to 3 stars every frame. The state starts as RISING with a
 * near-zero scale, and update grows the stars and strip height until it switches to NORMAL. The
 * two strip textures are created here and freed in dispose.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.kittybubbleshooter.game.Assets;

public class ShootsCounter extends AbstractGameObject {

    public static final float SIZE_STAR = 0.6666667f;
    public static final float SIZE_STAR_DIV2 = SIZE_STAR / 2.0f;
    public static final float MARGIN_STAR = 0.13333334f;

    public static final float BORDER_WIDTH = 2.3777778f;
    public static final float BORDER_HEIGHT = 0.3888889f;

    /**
     * Fractions of maxShoots: a count at or below 35% earns three stars, and a count at or below
     * 70% earns two.
     */
    public static final float PERCENTAGE_2_STAR = 0.7f; // 70%
    public static final float PERCENTAGE_3_STAR = 0.35f; // 35%

    private static final float SCALE = 1.0f;
    private static final float TIME_OF_RISING = 0.5f;
    private static final float SCALE_MIN = 0.0000001f;

    private int countShoots = 0;
    private int maxShoots;
    private float currentPos;
    private Vector2 position;
    private ShootsCounterState state;
    private float scale;
    private Texture txStripPositive;
    private Texture txStripNegative;

    public ShootsCounter(World b2world, float x, float y, int maxShoots) {
        this.maxShoots = maxShoots;

        currentPos = 1f;
        position = new Vector2(x, y);
        state = ShootsCounterState.RISING;
        scale = SCALE_MIN;

        // One-pixel textures stretched to strip size: white for the remaining part and a light
        // tint for the full background.
        Pixmap pm = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pm.drawPixel(0, 0, Color.rgba8888(1f, 1f, 1f, 1f));
        txStripPositive = new Texture(pm);
        pm.dispose();

        Pixmap pm1 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pm1.drawPixel(0, 0, Color.rgba8888(0.87058824f, 0.9019608f, 0.9098039f, 1f));
        txStripNegative = new Texture(pm1);
        pm1.dispose();
    }

    @Override
    public void update(float deltaTime) {
        stateTime += deltaTime;
        switch (state) {
            case RISING:
                // Grows by 0.06 per update, so it reaches 1 after about 17 updates. Independently,
                // the state becomes NORMAL after 0.5 s, at full scale whatever the frame rate.
                scale += 0.06f;
                if (scale >= SCALE) {
                    scale = SCALE;
                }
                if (stateTime >= TIME_OF_RISING) {
                    scale = SCALE;
                    setState(ShootsCounterState.NORMAL);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        // Stars sit at x - SIZE_STAR - MARGIN_STAR, at x, and at x + SIZE_STAR + MARGIN_STAR, and
        // each is scaled about its own centre by the rising scale.
        batch.draw(Assets.instance.skin.skin.getRegion(getResultAsStars() > 0 ? "star_active" : "star_inactive"),
                position.x - SIZE_STAR - MARGIN_STAR, position.y,
                SIZE_STAR_DIV2, SIZE_STAR_DIV2, SIZE_STAR, SIZE_STAR, scale, scale, 0.0f);
        batch.draw(Assets.instance.skin.skin.getRegion(getResultAsStars() > 1 ? "star_active" : "star_inactive"),
                position.x, position.y,
                SIZE_STAR_DIV2, SIZE_STAR_DIV2, SIZE_STAR, SIZE_STAR, scale, scale, 0.0f);
        batch.draw(Assets.instance.skin.skin.getRegion(getResultAsStars() > 2 ? "star_active" : "star_inactive"),
                position.x + SIZE_STAR + MARGIN_STAR, position.y,
                SIZE_STAR_DIV2, SIZE_STAR_DIV2, SIZE_STAR, SIZE_STAR, scale, scale, 0.0f);

        // Strips sit 0.01 inside the frame, so they are 0.02 narrower and lower. Draw order is full
        // pale strip, then white remaining part, then the frame on top.
        batch.draw(txStripNegative, position.x - MARGIN_STAR - SIZE_STAR - 0.05f + 0.01f,
                position.y - 0.45f + 0.01f, BORDER_WIDTH - 0.02f, (BORDER_HEIGHT - 0.02f) * scale);
        // Width is the share of shots left; for example, after 4 of 10 shots it covers 0.6 of the
        // inner width. Both strips grow upward from their bottom edge with scale, while the frame
        // is always drawn at full size.
        batch.draw(txStripPositive, position.x - MARGIN_STAR - SIZE_STAR - 0.05f + 0.01f,
                position.y - 0.45f + 0.01f, currentPos * (BORDER_WIDTH - 0.02f),
                (BORDER_HEIGHT - 0.02f) * scale);
        batch.draw(Assets.instance.skin.skin.getRegion("shoots_counter"),
                position.x - MARGIN_STAR - SIZE_STAR - 0.05f, position.y - 0.45f,
                BORDER_WIDTH, BORDER_HEIGHT);

    }

    public void incShoot() {
        countShoots++;
        // Float division gives the share left, and maxShoots must be above zero for it to be
        // finite.
        currentPos = (float)(maxShoots - countShoots) / (float) maxShoots;
    }

    public int getResultAsStars() {
        // Thresholds are checked from the strictest down. With maxShoots 10, 3 shots give three
        // stars, 5 give two, 9 give one and 10 give none.
        return countShoots <= maxShoots * PERCENTAGE_3_STAR ?
                3 : countShoots <= maxShoots * PERCENTAGE_2_STAR ?
                    2 : countShoots < maxShoots ?
                        1 : 0;
    }

    public int getCountShoots() {
        return countShoots;
    }

    public int getRemaingShoots() {
        // Negative once countShoots passes maxShoots, since incShoot has no upper bound.
        return maxShoots - countShoots;
    }

    public boolean isMaxShootsUsed() {
        return countShoots >= maxShoots;
    }

    public ShootsCounterState getState() {
        return state;
    }

    public void setState(ShootsCounterState state) {
        // Setting the current state again leaves stateTime running.
        if (this.state != state) {
            this.state = state;
            stateTime = 0;
        }
    }

    @Override
    public void dispose() {
        position = null;
        state = null;
        // The null checks and nulling make a second dispose skip the textures.
        if (txStripPositive != null) {
            txStripPositive.dispose();
        }
        txStripPositive = null;
        if (txStripNegative != null) {
            txStripNegative.dispose();
        }
        txStripNegative = null;
    }

    public enum ShootsCounterState {
        RISING, NORMAL;
    }

    @Override
    public int getIndex() {
        return 4;
    }

}
