/*
 * Builds the puzzle level list: a title, a scroll pane with one button per level and a back
 * button, stacked over a background on a fixed-size GUI stage. Each row reads its stars and
 * unlocked flag from storage by the level's ordinal. An unlocked row starts a puzzle game with its
 * 1-based level number; a locked row is dimmed, shows a lock and does nothing. show() builds the
 * layout and then tweens the title, list and back button in. Each exit runs the outro tweens from
 * a stage action and swaps screens a second after the click.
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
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

public class LevelSelectScreen extends AbstractGameScreen {

  private Stage stage;

  // UI Elements
  private Label lbTitle;
  /**
   * Holds the scroll pane and is kept as a field so that the intro and outro tweens can fade the
   * whole list.
   */
  private Table mainContent;
  private Button btnBack;

  public LevelSelectScreen(KittyBubbleShooter game) {
    super(game);
  }

  @Override
  public void render(float deltaTime) {
    Gdx.gl.glClearColor(0x00 / 255.0f, 0x00 / 255.0f, 0x00 / 255.0f, 0xff / 255.0f);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    // Advanced before stage.act so that tweened values are in place before drawing.
    KittyBubbleShooter.tweenManager.update(deltaTime);

    stage.act(deltaTime);
    stage.draw();
  }

  @Override
  public void resize(int width, int height) {
    // True recentres the camera on the fixed virtual world.
    stage.getViewport().update(width, height, true);
  }

  @Override
  public void show() {
    // Back and Escape take the same exit as the back button; other keys get normal stage handling.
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

    // Must follow rebuildStage(), which creates the actors these tweens target.
    showControls();
  }

  @Override
  public void hide() {

  }

  /**
   * The back button is set to scale 0 on the next tween update, so it pops in instead of first
   * showing at full size. Unlike the game-select screen, no element here has an entry delay.
   */
  private void showControls () {
    // Setup
    Tween.set(btnBack, ActorAccessor.SCALE_XY).target(0).start(KittyBubbleShooter.tweenManager);

    // Start
    Tween.from(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0)
            .ease(TweenEquations.easeOutSine)
            .start(KittyBubbleShooter.tweenManager);
    Tween.from(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0, 0)
            .ease(TweenEquations.easeOutBack)
            .start(KittyBubbleShooter.tweenManager);
    // mainContent uses the same alpha tween as the title. Both ease in from 0 over 0.5 s.
    Tween.from(mainContent, ActorAccessor.ALPHA, 0.5f).target(0)
            .ease(TweenEquations.easeOutSine)
            .start(KittyBubbleShooter.tweenManager);
  }

  /**
   * All three tweens last 0.5 s and have no delay, so the outro ends 0.6 s after a click, well
   * before the screen switch at 1.0 s.
   */
  private void hideControls() {
    Tween.to(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeInSine)
            .start(KittyBubbleShooter.tweenManager);
    Tween.to(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0,0).ease(TweenEquations.easeInBack)
            .start(KittyBubbleShooter.tweenManager);
    Tween.to(mainContent, ActorAccessor.ALPHA, 0.5f).target(0).ease(TweenEquations.easeInSine)
            .start(KittyBubbleShooter.tweenManager);
  }

  @Override
  public void pause() {

  }

  /**
   * Layers are built before the stage is cleared; the Stack overlays the controls on a background
   * sized to the viewport's world.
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
    lbTitle = new Label("Level select", Assets.instance.skin.labelStyleTitle);
    lbTitle.setAlignment(Align.center);
    layer.add(lbTitle).padTop(80).padBottom(35).row();

    // Levels
    mainContent = new Table();
    // Created empty; the levels table is set once all the rows exist.
    ScrollPane scrollPaneLevels = new ScrollPane(null);
    scrollPaneLevels.setFlickScroll(true);
    scrollPaneLevels.setFlingTime(1.0f);
    Table levels = new Table();
    // Rows follow enum order. The ordinal indexes GameStorage.levels, so that array needs an entry
    // for each level. Ordinal + 1 is the number shown and passed to the game.
    for (LevelEnum l : LevelEnum.values()) {
      levels.row();
      levels.add(getLevelButton(l.ordinal() + 1, l.getLevelName(), GameStorage.instance.levels[l.ordinal()].stars,
              GameStorage.instance.levels[l.ordinal()].enabled))
              .padTop(10).padBottom(10).row();
    }
    scrollPaneLevels.setWidget(levels);
    // Forcing layout now gives the pane its content height, which the scroll offset below is
    // clamped against.
    scrollPaneLevels.invalidate();
    scrollPaneLevels.validate();
    // Scroll so that the highest enabled level is in view
    scrollPaneLevels.setScrollY((GameStorage.instance.getHighestPuzzleEnabledLevel() - 3) * 190);
    mainContent.add(scrollPaneLevels);

    // The scroll pane fades in over 0.4 s. This runs on top of the alpha tween that
    // showControls() applies to mainContent.
    scrollPaneLevels.addAction(Actions.sequence(
            Actions.alpha(0),
            Actions.alpha(1f, 0.4f)));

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
   * Builds a level row from an icon stack (holding the number or a lock) and the name over three
   * stars. The stars light by count thresholds: 2 gives active, active, inactive, and any value of
   * 3 or more lights all three.
   */
  private Button getLevelButton(int levelNumber, String levelName, int levelStars, boolean isActive) {
    Table tMain = new Table();

    Stack sIcon = new Stack();
    Image imgLevel = new Image(Assets.instance.skin.skin, "btn_level");
    // Locked levels are tinted dark grey at half alpha, here and on the name below.
    if (!isActive) {
      imgLevel.setColor(0.1f, 0.1f, 0.1f, 0.5f);
    }
    sIcon.add(imgLevel);
    if (isActive) {
      Label lbNumber = new Label("" + levelNumber, Assets.instance.skin.labelStyleLevelNumber);
      lbNumber.setAlignment(Align.center);
      sIcon.add(lbNumber);
    } else {
      Image imgLock = new Image(Assets.instance.skin.skin, "lock_level");
      sIcon.add(imgLock);
    }
    tMain.add(sIcon).padRight(30);

    Table tDesc = new Table();
    Label lbName = new Label(levelName, Assets.instance.skin.labelStyleLevelName);
    lbName.setAlignment(Align.left);
    if (!isActive) {
      lbName.setColor(0.1f, 0.1f, 0.1f, 0.5f);
    }
    tDesc.add(lbName).width(500).row();

    Table tStars = new Table();
    tStars.add(new Image(Assets.instance.skin.skin, levelStars > 0 ? "star_active" : "star_inactive")).padRight(10);
    tStars.add(new Image(Assets.instance.skin.skin, levelStars > 1 ? "star_active" : "star_inactive")).padRight(10);
    tStars.add(new Image(Assets.instance.skin.skin, levelStars > 2 ? "star_active" : "star_inactive"));
    tDesc.add(tStars).padTop(15).align(Align.left);

    tMain.add(tDesc);

    Button btn = new Button(tMain, Assets.instance.skin.buttonStyle);
    // Only unlocked rows get a listener. Locked rows switch to a blank ButtonStyle, which draws no
    // button background, and its zero pressed offset keeps the content from shifting when the row
    // is touched.
    if (isActive) {
      btn.addListener(new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
          onPlayClicked(levelNumber);
        }
      });
    } else {
      Button.ButtonStyle bs = new Button.ButtonStyle();
      bs.pressedOffsetY = 0;
      btn.setStyle(bs);
    }

    return btn;
  }

  /**
   * levelNumber is 1-based. The ad call is skipped when no platform hook is set, and the puzzle
   * game opens 1.0 s after the click, once the outro is done.
   */
  private void onPlayClicked(int levelNumber) {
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
                game.setScreen(new GameScreen(game, GameMode.PUZZLE, levelNumber));
                return true;
              }
            })
    );
  }

  /**
   * Reached from the back button and from the Back/Escape key; it shows no ad and returns to the
   * game-select screen.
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
                game.setScreen(new GameSelectScreen(game));
                return true;
              }
            })
    );
  }

  @Override
  public void dispose() {
    // The null check covers dispose() being called before show(); clearing the fields drops the
    // references to the disposed actors.
    if (stage != null) {
      stage.dispose();
    }
    stage = null;
    lbTitle = null;
    mainContent = null;
    btnBack = null;
  }
}
