/*
 * Runs one round of play. show() creates the world controller, the renderer and a UI stage whose
 * overridden input handlers turn single-finger touches into bubble creation, cannon aiming and
 * shooting, while the Back or Escape key and the pause button open a pause dialog. Each frame,
 * render() advances the world unless paused, draws it, advances the shared tweens and then the UI.
 * The isPaused and isPauseMenuShowed flags together decide whether the world updates and whether
 * gameplay input is accepted. The dialog's choice clears the menu flag and then resumes, restarts
 * with a fresh screen, or returns to the menu.
 */
package pl.selbenex.kittybubbleshooter.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import pl.selbenex.kittybubbleshooter.KittyBubbleShooter;
import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.game.GameMode;
import pl.selbenex.kittybubbleshooter.game.WorldController;
import pl.selbenex.kittybubbleshooter.game.WorldRenderer;
import pl.selbenex.kittybubbleshooter.game.object.GameArea;
import pl.selbenex.kittybubbleshooter.util.ActorAccessor;
import pl.selbenex.kittybubbleshooter.util.AudioManager;
import pl.selbenex.kittybubbleshooter.util.Constants;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

/**
 * Ekran gry
 */
public class GameScreen extends AbstractGameScreen
{
    private GameMode gameMode;
    private int levelNumber;
    /**
     * Stops worldController.update in render; while it is set, the world is still drawn and tweens
     * still run.
     */
    private boolean isPaused;
    /**
     * Set while the pause dialog is open; it blocks gameplay touches, keeps Back/Escape from
     * opening a second dialog, and stops resume() and restart() from unpausing.
     */
    private boolean isPauseMenuShowed;

    private Stage stage;

    private Button btnPause;

    private Table tTapToSwap;

    /**
     * Assigned only in PUZZLE mode, so show() checks it for null before tweening.
     */
    private Label lLevel;

    private WorldController worldController;
    private WorldRenderer worldRenderer;

    /**
     * Rodzaj wyniku z menu pauzy
     */
    enum PauseMenuResult
    {
        /**
         * These values are passed to Dialog.button and read back in the dialog's result handler.
         */
        RESUME, RESTART, EXIT
    }

    /**
     * Konstruktor
     *
     * @param game        Aktualna gra
     * @param gameMode    Rodzaj trybu gry
     * @param levelNumber Numer rozgrywanego poziomu
     */
    public GameScreen(KittyBubbleShooter game, GameMode gameMode, int levelNumber)
    {
        super(game);

        this.gameMode = gameMode;
        this.levelNumber = levelNumber;

        isPauseMenuShowed = false;

        // Stored progress is loaded before the games-played count is raised and saved, so the
        // increment applies to the persisted value; restart() builds a new screen, so each restart
        // counts as another game.
        GameStorage.instance.load();

        GameStorage.instance.countGames++;
        GameStorage.instance.save();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(float deltaTime)
    {
        // Update
        if (!isPaused) worldController.update(deltaTime);

        // Clear screen
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Render
        worldRenderer.render();

        // Animacje
        KittyBubbleShooter.tweenManager.update(deltaTime);

        // Render UI
        stage.act(deltaTime);
        stage.draw();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resize(int width, int height)
    {
        // The third argument centres the camera on the fixed-size GUI viewport.
        stage.getViewport().update(width, height, true);
        worldRenderer.resize(width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void show()
    {
        // Controller and renderer are created here rather than in the constructor, so render(),
        // resize() and the stage handlers all depend on show() having run first.
        worldController = new WorldController(game, gameMode, levelNumber);
        worldRenderer = new WorldRenderer(worldController);

        stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT))
        {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button)
            {
                // Returning false before super means extra fingers reach neither the level nor the
                // UI actors.
                if (pointer > 0) return false; // ignoruj dotyk wielopunktowo

                if (!isPauseMenuShowed)
                {
                    // Touches at or below the area's bottom border create no bubble and reach
                    // only the stage's actors.
                    if (WorldRenderer.screenToWorldY(screenY) > GameArea.BORDER_BOTTOM)
                    {
                        worldController.level.createBubble(WorldRenderer.screenToWorldX(screenX), WorldRenderer.screenToWorldY(screenY));
                    }
                }

                // The touch is still passed to the stage so buttons and the pause dialog receive
                // it, whether or not a bubble was created.
                return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                if (pointer > 0) return false; // ignoruj dotyk wielopunktowo

                if (!isPauseMenuShowed)
                {
                    // Dragging re-aims the cannon toward the finger, converted to world
                    // coordinates.
                    worldController.level.setCannonDirection(WorldRenderer.screenToWorldX(screenX), WorldRenderer.screenToWorldY(screenY));
                }
                return super.touchDragged(screenX, screenY, pointer);
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button)
            {
                if (pointer > 0) return false; // ignoruj dotyk wielopunktowo

                if (!isPauseMenuShowed)
                {
                    // Lifting the finger fires toward the release point.
                    worldController.level.shootBubble(WorldRenderer.screenToWorldX(screenX), WorldRenderer.screenToWorldY(screenY));
                }

                return super.touchUp(screenX, screenY, pointer, button);
            }

            @Override
            public boolean keyUp(int keycode)
            {
                // pozwala na używanie przycisku Back (Android) i Escape
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE)
                {
                    // The flag keeps repeated key presses from stacking more dialogs.
                    if (!isPauseMenuShowed)
                    {
                        pause();
                        showPauseMenu();
                        isPauseMenuShowed = true;
                    }
                }

                return super.keyUp(keycode);
            }
        };

        // The stage receives all input, so the overrides above are the only path from touches to
        // the level.
        Gdx.input.setInputProcessor(stage);

        rebuildStage();

        // Actors are first set hidden (scale or alpha 0) so no frame shows them at full size
        // before their animations start.
        Tween.set(btnPause, ActorAccessor.SCALE_XY).target(0).start(KittyBubbleShooter.tweenManager);
        if (lLevel != null) Tween.set(lLevel, ActorAccessor.ALPHA).target(0).start(KittyBubbleShooter.tweenManager);
        Tween.set(tTapToSwap, ActorAccessor.ALPHA).target(0).start(KittyBubbleShooter.tweenManager);

        // Tween.from animates from the given zero scale back to the button's current scale over
        // half a second.
        Tween.from(btnPause, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeOutBack).start(KittyBubbleShooter.tweenManager);
        if (lLevel != null) Tween.to(lLevel, ActorAccessor.ALPHA, 1).target(1).ease(TweenEquations.easeOutSine).start(KittyBubbleShooter.tweenManager);
        // The hint fades in over 1 s; the next tween waits 4 s and then fades it out over 1 s, so
        // the two never run at once.
        Tween.to(tTapToSwap, ActorAccessor.ALPHA, 1).target(1).ease(TweenEquations.easeOutSine).start(KittyBubbleShooter.tweenManager);
        Tween.to(tTapToSwap, ActorAccessor.ALPHA, 1).target(0).delay(4).ease(TweenEquations.easeInSine).start(KittyBubbleShooter.tweenManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hide()
    {

    }

    /**
     * Ustawia elementy będące na ekranie gry
     */
    private void rebuildStage()
    {
        // Removes any existing actors before the layers are added, so layers are not duplicated.
        stage.clear();

        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());

        // Stack children are drawn in the order added and hit-tested in reverse, so the controls
        // layer added last sits on top and gets touches first.
        if (gameMode == GameMode.PUZZLE) stack.add(buildLevelNumberLayer());
        stack.add(buildTapToSwapLayer());
        stack.add(buildControlsLayer());
    }

    /**
     * Buduje szybki pasek kontrolki
     */
    private Table buildControlsLayer()
    {
        Table layer = new Table();
        layer.bottom();
        layer.defaults();

        btnPause = new Button(Assets.instance.skin.buttonStyle);
        Image imgPause = new Image(Assets.instance.skin.skin, "btn_pause");
        imgPause.setOrigin(imgPause.getWidth() / 2, imgPause.getHeight() / 2);
        btnPause.add(imgPause);
        btnPause.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                pause();
                showPauseMenu();
                isPauseMenuShowed = true;
            }
        });
        // The pause cell and the trailing empty cell share a width of 110 and a side padding of
        // 200, which keeps the 390-wide swap button centred in the row.
        layer.add(btnPause).width(110).height(185).padRight(200).padBottom(190);

        Button btnSwap = new Button(Assets.instance.skin.buttonStyle);
        // Adds only an empty cell, so the button has no content of its own.
        btnSwap.add();
        btnSwap.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // With a shot counter, swapping needs more than one shot left: 2 remaining allows
                // it, while 1 does nothing, not even the sound. With no counter, the swap is
                // always allowed.
                if (worldController.level.shootsCounter != null)
                {
                    if (worldController.level.shootsCounter.getRemaingShoots() > 1)
                    {
                        AudioManager.instance.play(Assets.instance.sounds.swap);
                        worldController.level.cannon.changeNextNextWithNext();
                    }
                }

                else
                {
                    AudioManager.instance.play(Assets.instance.sounds.swap);
                    worldController.level.cannon.changeNextNextWithNext();
                }
            }
        });
        layer.add(btnSwap).width(390).height(185).padBottom(190);

        layer.add().width(110).height(185).padLeft(200).padBottom(190);
        return layer;
    }

    private Table buildTapToSwapLayer()
    {
        Table layer = new Table();
        layer.bottom();
        layer.defaults();

        tTapToSwap = new Table();

        Label lbTapToSwap = new Label("Tap to swap", Assets.instance.skin.labelStyleText);
        tTapToSwap.add(new Image(Assets.instance.skin.skin, "arrow_left")).padRight(20);
        tTapToSwap.add(lbTapToSwap);

        layer.add(tTapToSwap).padBottom(217).padLeft(570);

        return layer;
    }

    private Table buildLevelNumberLayer()
    {
        Table layer = new Table();
        layer.top();
        layer.defaults();

        lLevel = new Label("Level " + levelNumber, Assets.instance.skin.labelStyleLevelNumber);
        layer.add(lLevel).padTop(100);

        return layer;
    }

    /**
     * Pauzuje grę
     */
    @Override
    public void pause()
    {
        // Also reached when the platform pauses the app, since this is the Screen callback.
        isPaused = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resume()
    {
        super.resume();

        // While the pause dialog is open, the game stays paused even if the platform resumes the
        // app; the dialog clears the flag before calling resume().
        if (!isPauseMenuShowed) isPaused = false;
    }

    /**
     * Restartuje grę
     */
    public void restart()
    {
        if (!isPauseMenuShowed) isPaused = false;

        // The interstitial call is skipped when no platform helper is set.
        if (KittyBubbleShooter.platformStuff != null) KittyBubbleShooter.platformStuff.showInterstitialAd(false);

        game.setScreen(new GameScreen(game, gameMode, levelNumber));
    }

    /**
     * Pokazuje menu pauzy gry
     */
    private void showPauseMenu()
    {
        // Tworzy tekst opisu
        Label label = new Label("Game paused", Assets.instance.skin.labelStyleDialogText);
        label.setWrap(true);
        label.setAlignment(Align.center);

        // Tworzy okno dialogowe
        Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle)
        {
            @Override
            protected void result(Object object)
            {
                // Cleared first so that resume() and restart() below are allowed to unpause.
                isPauseMenuShowed = false;

                // The cast holds because each button is registered with a PauseMenuResult value.
                switch ((PauseMenuResult) object)
                {
                    case RESUME:
                        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
                        resume();
                        break;

                    case RESTART:
                        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
                        restart();
                        break;

                    case EXIT:
                        AudioManager.instance.play(Assets.instance.sounds.buttonClickDown);
                        game.setScreen(new MenuScreen(game));
                        break;
                }
            }

        };
        dialog.padTop(30).padBottom(30);
        dialog.getContentTable().add(label).width(800).row();

        dialog.getButtonTable().padTop(50);

        // Dodaje przyciski
        Button btnResume = new Button(Assets.instance.skin.buttonStyle);
        btnResume.add(new Image(Assets.instance.skin.skin, "btn_resume")).padBottom(5);
        dialog.button(btnResume, PauseMenuResult.RESUME);
        // Empty 50-unit cells space the three buttons apart.
        dialog.getButtonTable().add().width(50);

        Button btnRestart = new Button(Assets.instance.skin.buttonStyle);
        btnRestart.add(new Image(Assets.instance.skin.skin, "btn_restart")).padBottom(5);
        dialog.button(btnRestart, PauseMenuResult.RESTART);
        dialog.getButtonTable().add().width(50);

        Button btnExit = new Button(Assets.instance.skin.buttonStyle);
        btnExit.add(new Image(Assets.instance.skin.skin, "btn_no")).padBottom(5);
        dialog.button(btnExit, PauseMenuResult.EXIT);
        dialog.getButtonTable().row();

        // Layout is forced before show so the dialog has its final size when it is placed on the
        // stage.
        dialog.invalidateHierarchy();
        dialog.invalidate();
        dialog.layout();

        dialog.show(stage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose()
    {
        // Each resource is null-checked because dispose may run when show() never did; clearing
        // the references lets the objects be collected.
        gameMode = null;

        if (worldController != null)
        {
            worldController.dispose();
        }
        worldController = null;

        if (worldRenderer != null)
        {
            worldRenderer.dispose();
        }
        worldRenderer = null;

        if (stage != null)
        {
            stage.dispose();
        }
        stage = null;

        btnPause = null;
        tTapToSwap = null;
        lLevel = null;
    }
}
