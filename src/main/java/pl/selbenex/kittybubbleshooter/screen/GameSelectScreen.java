/*
 * Builds and animates the game-mode menu: a background layer and a controls layer are stacked on a
 * stage that uses a fixed-size GUI viewport. The controls are a title, a Classic button showing
 * the stored score record, a Puzzle button showing the share of completed levels, and a back
 * button. show() builds the layout into the fields and then starts the intro tweens that read
 * those fields, so the build must come first. Each exit (a button, or the Back or Escape key)
 * plays a click and queues a stage action that runs the outro tweens, then swaps in the next
 * screen one second after the click.
 */
package pl.selbenex.kittybubbleshooter.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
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
import pl.selbenex.kittybubbleshooter.game.LevelEnum;
import pl.selbenex.kittybubbleshooter.util.ActorAccessor;
import pl.selbenex.kittybubbleshooter.util.AudioManager;
import pl.selbenex.kittybubbleshooter.util.Constants;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

public class GameSelectScreen extends AbstractGameScreen {

  /**
   * Created anew in each show() and cleared in dispose().
   */
  private Stage stage;

  // UI Elements
  private Label lbTitle;
  /**
   * Built by buildControlsLayer() and kept as fields so that showControls() and hideControls() can
   * tween them.
   */
  private Button btnBack;
  private Button btnClassic;
  private Button btnPuzzle;

  public GameSelectScreen(KittyBubbleShooter game) {
    super(game);
  }

  @Override
  public void render(float deltaTime) {
    // Clears to opaque black; each component is a byte value scaled into the 0..1 range.
    Gdx.gl.glClearColor(0x00 / 255.0f, 0x00 / 255.0f, 0x00 / 255.0f, 0xff / 255.0f);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    // Tweens are advanced before the stage acts, so the actor properties they set through
    // ActorAccessor are in place before this frame is drawn. The manager is static and shared with
    // the other screens.
    KittyBubbleShooter.tweenManager.update(deltaTime);

    stage.act(deltaTime);
    stage.draw();
  }

  @Override
  public void resize(int width, int height) {
    // Passing true recentres the camera on the fixed virtual world, so the FitViewport letterboxes
    // rather than shifting the layout.
    stage.getViewport().update(width, height, true);
  }

  @Override
  public void show() {
    // The anonymous subclass sends the Back and Escape keys down the same path as the back button
    // and marks them handled; other keys get normal stage handling.
    stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
      @Override
      public boolean keyUp(int keyCode) {
        if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
          onBackClicked();
          return true;
        } else {
          return super.keyUp(keyCode);
        }
      }
    };
    Gdx.input.setInputProcessor(stage);
    rebuildStage();

    // Must follow rebuildStage(), because every tween here targets actors that it stores in the
    // fields.
    showControls();
  }

  @Override
  public void hide() {

  }

  /**
   * The set tweens take effect on the next tweenManager.update(), which render() calls before
   * stage.draw(), so the back button and mode buttons start hidden instead of flashing at full
   * size. Classic then fades in after 0.1 s and Puzzle after 0.2 s, each over 0.5 s, while the
   * back button pops up from scale 0 with an overshooting ease.
   */
  private void showControls () {
    // Setup
    Tween.set(btnBack, ActorAccessor.SCALE_XY).target(0).start(KittyBubbleShooter.tweenManager);
    Tween.set(btnClassic, ActorAccessor.ALPHA).target(0).start(KittyBubbleShooter.tweenManager);
    Tween.set(btnPuzzle, ActorAccessor.ALPHA).target(0).start(KittyBubbleShooter.tweenManager);

    // Start
    Tween.from(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0)
            .ease(TweenEquations.easeOutSine)
            .start(KittyBubbleShooter.tweenManager);
    Tween.from(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0, 0)
            .ease(TweenEquations.easeOutBack)
            .start(KittyBubbleShooter.tweenManager);
    Tween.to(btnClassic, ActorAccessor.ALPHA, 0.5f).target(1)
            .delay(0.1f)
            .ease(TweenEquations.easeOutSine)
            .start(KittyBubbleShooter.tweenManager);
    Tween.to(btnPuzzle, ActorAccessor.ALPHA, 0.5f).target(1)
            .delay(0.2f)
            .ease(TweenEquations.easeOutSine)
            .start(KittyBubbleShooter.tweenManager);
  }

  /**
   * Reverses the intro. The last tween, Puzzle, starts at 0.2 s and ends at 0.7 s, which fits
   * inside the 0.9 s wait that the click handlers leave before switching screens.
   */
  private void hideControls() {
    Tween.to(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeInSine)
            .start(KittyBubbleShooter.tweenManager);
    Tween.to(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0,0).ease(TweenEquations.easeInBack)
            .start(KittyBubbleShooter.tweenManager);
    Tween.to(btnClassic, ActorAccessor.ALPHA, 0.5f).target(0)
            .delay(0.1f)
            .ease(TweenEquations.easeInSine)
            .start(KittyBubbleShooter.tweenManager);
    Tween.to(btnPuzzle, ActorAccessor.ALPHA, 0.5f).target(0)
            .delay(0.2f)
            .ease(TweenEquations.easeInSine)
            .start(KittyBubbleShooter.tweenManager);
  }

  @Override
  public void pause() {

  }

  /**
   * Both layers are built before the stage is cleared. The Stack overlays the controls on the
   * background and is sized to the viewport's world size, so both layers span the whole virtual
   * screen.
   */
  private void rebuildStage() {
    Table layerBackground = buildBackgroundLayer();
    Table layerControls = buildControlsLayer();

    stage.clear();
    Stack stack = new Stack();
    stage.addActor(stack);
    stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
    stack.add(layerBackground);
    stack.add(layerControls);
  }

  private Table buildBackgroundLayer() {
    Table layer = new Table();
    layer.center().top();

    Image imgBackground = new Image(Assets.instance.skin.skin, "background_center");
    layer.add(imgBackground);

    return layer;
  }

  private Table buildControlsLayer() {
    Table layer = new Table();
    layer.top();
    layer.defaults();

    // Title
    lbTitle = new Label("Game select", Assets.instance.skin.labelStyleTitle);
    lbTitle.setAlignment(Align.center);
    layer.add(lbTitle).padTop(80).padBottom(35).row();

    // Main content
    Table mainContent = new Table();

    // Play arcade classic
    btnClassic = getGameModeButton("Classic", "Classic arcade\nRecord: " + GameStorage.instance.scoreRecord,
            Assets.instance.skin.labelStyleClassic, "btn_classic",
            new ChangeListener() {
              @Override
              public void changed(ChangeEvent event, Actor actor) {
                onPlayArcadeClassicClicked();
              }
            });
    // The record in this label is read once, when the layout is built, so it shows the stored
    // value as of the last show().
    mainContent.add(btnClassic).row();

    // Spacer
    mainContent.add().height(90).row();

    // Play puzzle
    float completed = (float) GameStorage.instance.getCountCompletedLevels() / (float) LevelEnum.values().length * 100f;
    // Casting both operands to float avoids integer division, which would give 0. For example, 3
    // of 12 levels gives 25.0, and 2 of 12 gives 16.67, which %.0f rounds to 17%.
    btnPuzzle = getGameModeButton("Puzzle", LevelEnum.values().length + " levels" + "\nCompleted: " + String.format("%.0f", completed) + "%",
            Assets.instance.skin.labelStylePuzzle, "btn_puzzle",
            new ChangeListener() {
              @Override
              public void changed(ChangeEvent event, Actor actor) {
                onPlayPuzzleClicked();
              }
            });
    mainContent.add(btnPuzzle).row();

    // Add the main content to main table
    layer.add(mainContent).expandY().height(1136).row();

    // Back button
    btnBack = new Button(Assets.instance.skin.buttonStyle);
    Image imgBtnBack = new Image(Assets.instance.skin.skin, "btn_back");
    imgBtnBack.setOrigin(imgBtnBack.getWidth() / 2, imgBtnBack.getHeight() / 2);
    btnBack.add(imgBtnBack);
    btnBack.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        onBackClicked();
      }
    });
    layer.add(btnBack).padBottom(200);

    return layer;
  }

  /**
   * Places the icon top-aligned beside a fixed-width title, with the free text below the title.
   * The table is wrapped in a skinned Button that fires the given listener on click. The local
   * lbTitle shadows the field, and only the field is tweened.
   */
  private Button getGameModeButton(String title, String text, Label.LabelStyle style, String icon,
                                   ChangeListener onClickListener) {
    Table tMain = new Table();

    Image img = new Image(Assets.instance.skin.skin, icon);
    tMain.add(img).align(Align.top).padRight(40);

    Table tLabels = new Table();
    Label lbTitle = new Label(title, style);
    tLabels.add(lbTitle).align(Align.left).padBottom(20).width(520).row();

    Label lbText = new Label(text, Assets.instance.skin.labelStyleText);
    tLabels.add(lbText).align(Align.left);

    tMain.add(tLabels);

    Button btn = new Button(tMain, Assets.instance.skin.buttonStyle);
    btn.addListener(onClickListener);

    return btn;
  }

  /**
   * The ad call is skipped when no platform hook is set. The queued action starts the outro 0.1 s
   * after the click and opens a classic GameScreen at level 0 after a further 0.9 s.
   */
  private void onPlayArcadeClassicClicked() {
    if (KittyBubbleShooter.platformStuff != null) {
      KittyBubbleShooter.platformStuff.showInterstitialAd(false);
    }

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
                game.setScreen(new GameScreen(game, GameMode.CLASSIC, 0));
                return true;
              }
            })
    );
  }

  /**
   * Same timing as the classic handler, but it ends on the level list instead of a game.
   */
  private void onPlayPuzzleClicked() {
    if (KittyBubbleShooter.platformStuff != null) {
      KittyBubbleShooter.platformStuff.showInterstitialAd(false);
    }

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
                game.setScreen(new LevelSelectScreen(game));
                return true;
              }
            })
    );
  }

  /**
   * Shared by the back button and the Back/Escape key; it shows no ad and returns to the main menu
   * with the same 0.1 s then 0.9 s timing.
   */
  private void onBackClicked() {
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
                game.setScreen(new MenuScreen(game));
                return true;
              }
            })
    );
  }

  /**
   * The null check covers dispose() being called before any show(). Clearing the fields drops the
   * references to the disposed actors.
   */
  @Override
  public void dispose() {
    if (stage != null) {
      stage.dispose();
    }
    stage = null;
    lbTitle = null;
    btnBack = null;
    btnClassic = null;
    btnPuzzle = null;
  }
}
