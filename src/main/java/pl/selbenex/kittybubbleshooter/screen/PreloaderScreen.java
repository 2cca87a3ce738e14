/*
 * Loads all game assets while showing a centred logo and a progress strip along the bottom edge,
 * then moves on to the menu. The constructor makes the strip and border textures from pixmaps;
 * show starts a stage action sequence that drives the asset manager one step per frame, updating
 * progress, which render uses to stretch the strip. Once loading finishes, the sequence calls
 * Assets.init, shrinks the logo with a tween and, after a pause, replaces itself with the menu
 * screen marked as a first run.
 */
package pl.selbenex.kittybubbleshooter.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;

import pl.selbenex.kittybubbleshooter.KittyBubbleShooter;
import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.util.ActorAccessor;
import pl.selbenex.kittybubbleshooter.util.Constants;

public class PreloaderScreen extends AbstractGameScreen {

    private static final int STRIP_HEIGHT = 20;
    private static final int STRIP_WIDTH = 1080;
    private static final float STRIP_POS_X = 0f;
    private static final float STRIP_POS_Y = 0f;

    private Stage stage;
    private Image imgLogo;
    private Texture txLoadingStrip;
    private Texture txLoadingBorder;
    private float progress;

    public PreloaderScreen(KittyBubbleShooter game) {
        super(game);

        Color color = new Color(1, 1, 1, 1);
        // The strip is one pixel wide because render stretches it to the width matching the
        // current progress.
        Pixmap pixmapStrip = new Pixmap(1, STRIP_HEIGHT, Pixmap.Format.RGB888);
        pixmapStrip.setColor(color);
        pixmapStrip.fill();
        txLoadingStrip = new Texture(pixmapStrip);
        // The Texture is built from the pixmap's data at construction, so the pixmap can be freed
        // right away.
        pixmapStrip.dispose();
        Pixmap pixmapBorder = new Pixmap(STRIP_WIDTH, STRIP_HEIGHT, Pixmap.Format.RGB888);
        pixmapBorder.setColor(color);
        pixmapBorder.drawRectangle(0, 0, STRIP_WIDTH, STRIP_HEIGHT);
        txLoadingBorder = new Texture(pixmapBorder);
        pixmapBorder.dispose();
    }

    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(1, (float)160 / 255, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The logo's shrink tween runs on the shared manager and only advances because it is
        // updated here.
        KittyBubbleShooter.tweenManager.update(deltaTime);

        stage.act(deltaTime);
        stage.draw();

        // stage.draw has already ended its batch, so a new begin/end pair is needed; the batch
        // keeps the projection stage.draw set, so these coordinates are world units.
        stage.getBatch().begin();
        // Inset by one unit on each side; for example progress 0.5 gives a width of (1080 - 2) *
        // 0.5 = 539 and a height of 18.
        stage.getBatch().draw(txLoadingStrip, STRIP_POS_X + 1, STRIP_POS_Y + 1, (STRIP_WIDTH - 2) * progress, STRIP_HEIGHT - 2);
        stage.getBatch().end();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT));

        imgLogo = new Image(Assets.instance.getPreloaderImage());
        imgLogo.setOrigin(imgLogo.getWidth() / 2, imgLogo.getHeight() / 2);
        imgLogo.setPosition(stage.getWidth() / 2 - imgLogo.getWidth() / 2, stage.getHeight() / 2 - imgLogo.getHeight() / 2);
        stage.addActor(imgLogo);

        stage.addAction(Actions.sequence(
                Actions.delay(0.5f),
        new Action() {
            @Override
            public boolean act(float delta) {
                // Each act call, one a frame, takes a loading step, so the strip grows between
                // frames. The sequence only moves on once every asset is loaded.
                boolean isLoaded = Assets.instance.assetManager.update();
                progress = Assets.instance.assetManager.getProgress();
                return isLoaded;
            }
        },
        new Action() {
            @Override
            public boolean act(float delta) {

                // Runs only after every asset has finished loading, so init can rely on loaded
                // assets.
                Assets.instance.init();

                Tween.to(imgLogo, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeInBack).start(KittyBubbleShooter.tweenManager);
                return true;
            }
        },
                Actions.delay(0.5f),
                new Action() {
            @Override
            public boolean act(float delta) {
                // The 0.5 s delay before this lets the logo's 0.5 s shrink tween complete first;
                // true tells the menu to fade its background in.
                game.setScreen(new MenuScreen(game, true));
                return true;
            }
        }));
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void dispose() {
        if(stage != null)
            stage.dispose();
        stage = null;
        imgLogo = null;
        // These textures are made in the constructor, not in show, so they are disposed here
        // regardless of whether the stage exists.
        txLoadingBorder.dispose();
        txLoadingBorder = null;
        txLoadingStrip.dispose();
        txLoadingStrip = null;
    }
}
