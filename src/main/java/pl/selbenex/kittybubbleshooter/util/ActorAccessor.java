/*
 * Lets the Universal Tween Engine animate scene2d actors. Each tween type constant names a
 * property group. getValues copies that group's current values into the engine's array and returns
 * how many it wrote, and setValues writes interpolated values back. For Button targets, setValues
 * writes rotation and scale to the button's first child, while getValues always reads the actor
 * itself.
 */
package pl.selbenex.kittybubbleshooter.util;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

/**
 * Class for tweening stuff in libgdx environment
 *
 */
public class ActorAccessor implements TweenAccessor<Actor> {

    /**
     * Tween type ids; position and scale exchange two floats, while rotation and alpha exchange
     * one.
     */
    public static final int POSITION_XY = 1;
    public static final int ROTATE = 2;
    public static final int SCALE_XY = 3;
    public static final int ALPHA = 4;

    @Override
    public int getValues(Actor target, int tweenType, float[] returnValues) {
        int values = 0;
        switch (tweenType) {
        case POSITION_XY:
            returnValues[0] = target.getX();
            returnValues[1] = target.getY();
            values = 2;
            break;
        case ROTATE:
            returnValues[0] = target.getRotation();
            values = 1;
            break;
        case SCALE_XY:
            returnValues[0] = target.getScaleX();
            returnValues[1] = target.getScaleY();
            values = 2;
            break;
        case ALPHA:
            returnValues[0] = target.getColor().a;
            values = 1;
            break;
        default:
            // An unknown type fails here only when assertions are enabled; otherwise -1 is
            // returned as the value count.
            assert (false);
            values = -1;
        }
        return values;
    }

    @Override
    public void setValues(Actor target, int tweenType, float[] newValues) {
        switch (tweenType) {
        case POSITION_XY:
            target.setX(newValues[0]);
            target.setY(newValues[1]);
            break;
        case ROTATE:
            // getChildren().first() needs the button to have at least one child.
            if (target instanceof Button) {
                ((Button) target).getChildren().first().setRotation(newValues[0]);
            } else {
                target.setRotation(newValues[0]);
            }
            break;
        case SCALE_XY:
            if (target instanceof Button) {
                ((Button) target).getChildren().first().setScaleX(newValues[0]);
                ((Button) target).getChildren().first().setScaleY(newValues[1]);
            } else {
                target.setScaleX(newValues[0]);
                target.setScaleY(newValues[1]);
            }
            break;
        case ALPHA:
            // Only alpha changes; the red, green and blue of the actor's tint are kept.
            target.setColor(target.getColor().r, 
                            target.getColor().g, 
                            target.getColor().b, 
                            newValues[0]);
            break;
        default:
            assert (false);
        }
    }
}
