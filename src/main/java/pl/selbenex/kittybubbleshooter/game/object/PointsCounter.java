/*
 * Holds a running score and draws it as text at a fixed world position. The state starts as INIT,
 * and the first update moves it to NORMAL, which resets stateTime; nothing here sets DEAD.
 * addPoints adds any int, negative ones included, with no limit.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.kittybubbleshooter.game.Assets;

public class PointsCounter extends AbstractGameObject {

    private int points = 0;
    private Vector2 position;
    private PointsCounterState state;

    public PointsCounter(World b2world, float x, float y) {
        position = new Vector2(x, y);
        state = PointsCounterState.INIT;
    }

    @Override
    public void update(float deltaTime) {
        stateTime += deltaTime;
        switch (state) {
            case INIT:
                setState(PointsCounterState.NORMAL);
                break;
            default:
                break;
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        Assets.instance.fonts.fontBig.setColor(Assets.instance.skin.colorWhite);
        // The shared big font is shrunk to 0.01 to fit world units and set back to 1 afterwards,
        // so other users see its normal scale. The white color set above is not restored.
        Assets.instance.fonts.fontBig.getData().setScale(0.01f);
        Assets.instance.fonts.fontBig.draw(batch, points + "", position.x, position.y);
        Assets.instance.fonts.fontBig.getData().setScale(1f);
    }

    public void addPoints(int points) {
        this.points += points;
    }

    public int getPoints() {
        return points;
    }

    public PointsCounterState getState() {
        return state;
    }

    public void setState(PointsCounterState state) {
        this.state = state;
        stateTime = 0;
    }

    @Override
    public void dispose() {
        state = null;
        position = null;
    }

    public enum PointsCounterState {
        INIT, NORMAL, DEAD;
    }

    @Override
    public int getIndex() {
        return 4;
    }

}
