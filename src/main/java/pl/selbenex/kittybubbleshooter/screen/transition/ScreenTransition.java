package pl.selbenex.kittybubbleshooter.screen.transition;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Screen transition interface - all transitions have to implement this
 * interface to be compatible and useful.
 *
 */
public interface ScreenTransition {

  /**
   * @return Transition duration in second.
   */
  public float getDuration();

  /**
   * Renders transition frame for given parameters and texture
   *
   * @param batch    Batch used for rendering
   * @param current  Current screen texture
   * @param next     Next screen texture
   * @param alpha    Transition alpha - 0.0 for current to 1.0 for next screen
   */
  public void render(SpriteBatch batch, Texture current, Texture next, float alpha);

}
