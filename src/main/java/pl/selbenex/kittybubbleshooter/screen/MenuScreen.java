/*
 * Shows the main menu (background, logo and a row of highscores, play and sound buttons) and
 * routes the player to the game select or highscores screen, or toggles sound. show builds a Stage
 * whose layers are assembled by rebuildStage, then showControls pops the logo and buttons in with
 * staggered tweens on the shared static tween manager, which render must update every frame. A
 * button press starts a stage action sequence that runs hideControls, waits for those tweens to
 * finish and then switches screens. The isExitDialogShowed flag is shared between the key handler
 * and the dialog so that back/escape opens at most one exit dialog at a time.
 */
package pl.selbenex.kittybubbleshooter.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
import pl.selbenex.kittybubbleshooter.util.ActorAccessor;
import pl.selbenex.kittybubbleshooter.util.AudioManager;
import pl.selbenex.kittybubbleshooter.util.ColorBalancer;
import pl.selbenex.kittybubbleshooter.util.Constants;
import pl.selbenex.kittybubbleshooter.util.GamePreferences;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

public class MenuScreen extends AbstractGameScreen {

    /**
     * Created in show, not the constructor, so render and resize assume show has already run.
     */
    private Stage stage;

    private Image imgBackground;
    private Image imgLogo;
    private Button btnMenuPlay;
    private Button btnMenuHighscores;
    private Button btnMenuSound;

    private ColorBalancer colorBalancer = new ColorBalancer();

    /**
     * Set when the exit dialog opens and cleared in the dialog's result, so repeated back presses
     * don't stack dialogs.
     */
    private boolean isExitDialogShowed = false;
    /**
     * True only when arriving from the preloader; it adds a fade-in of the background in
     * showControls.
     */
    private boolean isFirstRun;

    public MenuScreen(KittyBubbleShooter game) {
        this(game, false);
    }

    public MenuScreen(KittyBubbleShooter game, boolean isFirstRun) {
        super(game);

        this.isFirstRun = isFirstRun;
    }

    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The tween manager is advanced before stage.act so scale and alpha values written by
        // tweens are in place before drawing.
        KittyBubbleShooter.tweenManager.update(deltaTime);

        stage.act(deltaTime);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
            @Override
            public boolean keyUp(int keyCode) {
                // Returning true consumes BACK and ESCAPE so they don't reach other handlers;
                // every other key falls through to the normal Stage handling.
                if(keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                    if(!isExitDialogShowed) {
                        showExitDialog();
                        isExitDialogShowed = true;
                    }
                    return true;
                }
                else
                    return super.keyUp(keyCode);
            }
        };
        // The stage must be built and set as the input processor before rebuildStage, since the
        // layers read its viewport size.
        Gdx.input.setInputProcessor(stage);
        rebuildStage();
        showControls();
    }

    @Override
    public void hide() {
        
    }

    /**
     * The zero scale is set first because the from-tweens below start after delays of up to 0.3 s;
     * without it the buttons would be visible at full size until their delay ends.
     */
    private void showControls()
    {
        Tween.set(btnMenuHighscores, ActorAccessor.SCALE_XY).target(0).start(KittyBubbleShooter.tweenManager);
        Tween.set(btnMenuPlay, ActorAccessor.SCALE_XY).target(0).start(KittyBubbleShooter.tweenManager);
        Tween.set(btnMenuSound, ActorAccessor.SCALE_XY).target(0).start(KittyBubbleShooter.tweenManager);

        if(isFirstRun)
        {
            Tween.from(imgBackground, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeOutSine).start(KittyBubbleShooter.tweenManager);
        }

        // Each from-tween grows its actor from scale 0 to its current scale; delays of 0.1 s apart
        // make the logo and the three buttons pop in one after another, the last finishing at 0.3
        // + 0.5 = 0.8 s.
        Tween.from(imgLogo, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeOutBack).start(KittyBubbleShooter.tweenManager);
        Tween.from(btnMenuHighscores, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).delay(0.1f).ease(TweenEquations.easeOutBack).start(KittyBubbleShooter.tweenManager);
        Tween.from(btnMenuPlay, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).delay(0.2f).ease(TweenEquations.easeOutBack).start(KittyBubbleShooter.tweenManager);
        Tween.from(btnMenuSound, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).delay(0.3f).ease(TweenEquations.easeOutBack).start(KittyBubbleShooter.tweenManager);
    }

    /**
     * Mirror of showControls: shrinks the logo and buttons to zero with the same 0.1 s staggering,
     * so the last one finishes 0.8 s after this call.
     */
    private void hideControls()
    {
        Tween.to(imgLogo, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).ease(TweenEquations.easeInBack).start(KittyBubbleShooter.tweenManager);
        Tween.to(btnMenuHighscores, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).delay(0.1f).ease(TweenEquations.easeInBack).start(KittyBubbleShooter.tweenManager);
        Tween.to(btnMenuPlay, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).delay(0.2f).ease(TweenEquations.easeInBack).start(KittyBubbleShooter.tweenManager);
        Tween.to(btnMenuSound, ActorAccessor.SCALE_XY, 0.5f).target(0, 0).delay(0.3f).ease(TweenEquations.easeInBack).start(KittyBubbleShooter.tweenManager);
    }

    @Override
    public void pause() {

    }

    private void rebuildStage() {

        Table layerBackground = buildBackgroundLayer();
        Table layerLogos = buildLogosLayer();
        Table layerControls = buildControlsLayer();

        // Stack children are drawn in the order added, so the background lies under the logo and
        // the controls on top; the stack is sized to the full world so every layer fills the
        // viewport.
        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
        stack.add(layerBackground);
        stack.add(layerLogos);
        stack.add(layerControls);
    }

    private Table buildBackgroundLayer() {
        Table layer = new Table();
        layer.center().top();

        imgBackground = new Image(Assets.instance.skin.skin, "background_main");
        layer.add(imgBackground);

        return layer;
    }

    private Table buildLogosLayer() {
        Table layer = new Table();

        imgLogo = new Image(Assets.instance.skin.skin, "logo");
        // The centre origin makes the logo's scale tweens grow and shrink around its middle rather
        // than its lower-left corner.
        imgLogo.setOrigin(imgLogo.getWidth() / 2, imgLogo.getHeight() / 2);
        // Placed by absolute position, not by table cells: centred horizontally with its top edge
        // 210 units below the top of the world.
        imgLogo.setPosition(stage.getViewport().getWorldWidth() / 2 - imgLogo.getWidth() / 2, stage.getViewport().getWorldHeight() - imgLogo.getHeight() - 210);
        layer.addActor(imgLogo);

        return layer;
    }

    private Table buildControlsLayer() {
        Table layer = new Table();

        layer.bottom();

        Table tBottomMenu = new Table();

        btnMenuHighscores = new Button(Assets.instance.skin.buttonStyle);
        Image imgMenuHighscores = new Image(Assets.instance.skin.skin, "btn_highscores");
        imgMenuHighscores.setOrigin(imgMenuHighscores.getWidth() / 2, imgMenuHighscores.getHeight() / 2);
        btnMenuHighscores.add(imgMenuHighscores);
        // The button's origin is set to its image's centre so the scale tweens shrink it about its
        // middle.
        btnMenuHighscores.setOrigin(imgMenuHighscores.getWidth() / 2, imgMenuHighscores.getHeight() / 2);
        btnMenuHighscores.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onHighscoresClicked();
            }
        });

        tBottomMenu.add(btnMenuHighscores);

        btnMenuPlay = new Button(Assets.instance.skin.buttonStyle);
        Image imgBtnMenuPlay = new Image(Assets.instance.skin.skin, "btn_play");
        imgBtnMenuPlay.setOrigin(imgBtnMenuPlay.getWidth() / 2, imgBtnMenuPlay.getHeight() / 2);
        btnMenuPlay.add(imgBtnMenuPlay);
        btnMenuPlay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onPlayClicked();
            }
        });

        tBottomMenu.add(btnMenuPlay).padLeft(30).padRight(30);

        btnMenuSound = new Button(Assets.instance.skin.buttonStyle);
        // The icon reflects the saved sound setting at build time; onSoundOnOffClicked swaps it
        // afterwards.
        Image imgBtnMenuSound = new Image(Assets.instance.skin.skin, GamePreferences.instance.soundOn ? "btn_sound_on" : "btn_sound_off");
        imgBtnMenuSound.setOrigin(imgBtnMenuSound.getWidth() / 2, imgBtnMenuSound.getHeight() / 2);
        btnMenuSound.add(imgBtnMenuSound);
        btnMenuSound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onSoundOnOffClicked();
            }
        });

        tBottomMenu.add(btnMenuSound).padRight(15);

        // The whole button row sits at the bottom of the layer, lifted 870 units by padding.
        layer.add(tBottomMenu).padBottom(870);

        return layer;
    }

    /**
     * Timeline after the press: 0.1 s wait, hideControls (its tweens end 0.8 s later, at 0.9 s),
     * then 0.9 s more, so the screen switch at 1.0 s comes after every button has shrunk away.
     */
    private void onPlayClicked() {
        // platformStuff may be null, so the ad call is guarded; the click sound and transition run
        // either way.
        if(KittyBubbleShooter.platformStuff != null)
            KittyBubbleShooter.platformStuff.showInterstitialAd(false);
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

        stage.addAction(Actions.sequence(
                Actions.delay(0.1f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        hideControls();
                        return true;
                    }
                },
                Actions.delay(0.9f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        game.setScreen(new GameSelectScreen(game));
                        return true;
                    }
                }));
    }

    /**
     * Same 0.1 s / 0.9 s sequence as onPlayClicked, but it opens the highscores screen for the
     * classic mode.
     */
    private void onHighscoresClicked() {
        if(KittyBubbleShooter.platformStuff != null)
            KittyBubbleShooter.platformStuff.showInterstitialAd(false);
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

        stage.addAction(Actions.sequence(
                Actions.delay(0.1f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        hideControls();
                        return true;
                    }
                },
                Actions.delay(0.9f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        game.setScreen(new HighscoresScreen(game, GameMode.CLASSIC, true));
                        return true;
                    }
                }));
    }

    private void onSoundOnOffClicked() {
        GamePreferences preferences = GamePreferences.instance;
        // Sound and music are each flipped, so they toggle together while keeping whatever
        // relation they had before; both are saved before the audio manager is told to reapply
        // them.
        preferences.soundOn = !preferences.soundOn;
        preferences.musicOn = !preferences.musicOn;
        preferences.save();
        // The old icon is removed before the new one is added, otherwise the button would hold
        // both images.
        btnMenuSound.clearChildren();
        btnMenuSound.add(new Image(Assets.instance.skin.skin, preferences.soundOn ? "btn_sound_on" : "btn_sound_off"));
        AudioManager.instance.onSettingsUpdated();
        // Played after onSettingsUpdated, so turning sound off gives a silent click and turning it
        // on plays it.
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
    }

    private void onRateClicked() {
        if(KittyBubbleShooter.platformStuff != null)
            KittyBubbleShooter.platformStuff.rateApp();
        AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);
        GameStorage.instance.isRated = true;
        GameStorage.instance.save();
    }

    private void showExitDialog() {
        final Label label = new Label("Exit the game?", Assets.instance.skin.labelStyleDialogText);
        label.setWrap(true);
        label.setAlignment(Align.center);

        Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle) {
            @Override
            protected void result(Object object) {
                // The object is the value passed with dialog.button: true for the yes button,
                // false for no.
                if((Boolean)object) {
                    Gdx.app.exit();
                }
                else
                {
                    AudioManager.instance.play(Assets.instance.sounds.buttonClickDown);
                }
                // Cleared on either answer so the next back press can open the dialog again.
                isExitDialogShowed = false;
            }
        };
        dialog.padTop(30).padBottom(30);
        // A fixed width is needed for the wrapped label to have a width to wrap against.
        dialog.getContentTable().add(label).width(800).row();

        dialog.getButtonTable().padTop(50);
        Button btnYes = new Button(Assets.instance.skin.buttonStyle);
        btnYes.add(new Image(Assets.instance.skin.skin, "btn_yes")).padBottom(5);
        dialog.button(btnYes, true);
        // An empty 50-unit cell spaces the yes and no buttons apart.
        dialog.getButtonTable().add().width(50);
        Button btnNo = new Button(Assets.instance.skin.buttonStyle);
        btnNo.add(new Image(Assets.instance.skin.skin, "btn_no")).padBottom(5);
        dialog.button(btnNo, false);
        dialog.getButtonTable().row();

        // Layout is forced before show so the dialog has its final size when show centres it on
        // the stage.
        dialog.invalidateHierarchy();
        dialog.invalidate();
        dialog.layout();
        dialog.show(stage);
    }

    @Override
    public void dispose() {
        // The stage is null if show never ran, hence the check before disposing.
        if(stage != null)
            stage.dispose();
        stage = null;
        imgBackground = null;
        imgLogo = null;
        btnMenuHighscores = null;
        btnMenuPlay = null;
        btnMenuSound = null;
        if(colorBalancer != null)
            colorBalancer.dispose();
        colorBalancer = null;
    }
}
