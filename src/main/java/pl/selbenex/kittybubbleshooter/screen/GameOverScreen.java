/*
 * Shows the end-of-game summary for the classic, time attack and puzzle modes and offers restart,
 * next-level and back actions. The constructor first compares the results with the saved records,
 * updates local storage and plays a sound; show then builds a two-layer stage, runs staggered
 * entry tweens on the shared tween manager and, after a win, may post the record to the highscore
 * server. The server step may first ask for a nick in a dialog, and its response is handed back to
 * the render thread to mark the record as saved and show the player's rank. Each button plays a
 * hiding tween and then switches the screen about a second later.
 */
package pl.selbenex.kittybubbleshooter.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpStatus;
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.HashMap;

import pl.selbenex.kittybubbleshooter.KittyBubbleShooter;
import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.game.GameMode;
import pl.selbenex.kittybubbleshooter.game.LevelEnum;
import pl.selbenex.kittybubbleshooter.game.LevelResults;
import pl.selbenex.kittybubbleshooter.scores.UserRecord;
import pl.selbenex.kittybubbleshooter.util.ActorAccessor;
import pl.selbenex.kittybubbleshooter.util.AudioManager;
import pl.selbenex.kittybubbleshooter.util.Constants;
import pl.selbenex.kittybubbleshooter.util.GameStorage;
import pl.selbenex.kittybubbleshooter.util.IntegrityTool;

public class GameOverScreen extends AbstractGameScreen {

	private Stage stage;

	private Label lbTitle;
	private Table tGameKind;
	private Image imgStar1, imgStar2, imgStar3;
	/**
	 * The meaning of these four labels depends on the mode and result: score, record, rank or
	 * level texts; some stay null when a branch does not build them.
	 */
	private Label lbRow1, lbRow2, lbRow3, lbRow4;
	private Button btnRestart, btnNext, btnBack;

	/**
	 * Result of the finished game; its mode, win flag, points and level number drive every branch
	 * on this screen.
	 */
	private LevelResults levelResults;

	/**
	 * Set by actualizeUserLocalData in the constructor, before the stage is built, so
	 * buildControlsLayer can choose between the record and the score layout.
	 */
	private boolean isNewRecord;

	/**
	 * Middle column of the controls layer that holds every mode-specific row.
	 */
	private Table mainContent;

	public GameOverScreen(KittyBubbleShooter game, LevelResults levelResults) {
		super(game);
		
		this.levelResults = levelResults;
		this.isNewRecord = false;

		// Runs before show, so the record flag and saved data are ready when the stage is built.
		actualizeUserLocalData();
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The tween manager is static and shared, so it is advanced here once per frame, before
		// the stage acts, for the entry and exit animations to progress.
		KittyBubbleShooter.tweenManager.update(deltaTime);

		stage.act(deltaTime);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true centers the camera so the fixed-size GUI world stays centered in the
		// window.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		// The stage overrides keyUp so the Android back key and Escape take the same path as the
		// back button.
		stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
			@Override
			public boolean keyUp(int keyCode) {
				if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
					onBackClicked();
					return true;
				} else
					return super.keyUp(keyCode);
			}
		};
		Gdx.input.setInputProcessor(stage);

		// The actors must exist before showControls, because every tween there targets a field set
		// while the stage is built.
		rebuildStage();

		showControls();

		// save scores on server
		if (levelResults.isWin())
			actualizeUserServerData();
	}

	@Override
	public void hide() {

	}

	/**
	 * Plays the entry animation: items that appear later are first forced invisible, then faded or
	 * scaled in with delays from 0.1 to 0.9 seconds, so the title and side buttons come first, the
	 * rows next and the stars last, one after another.
	 */
	private void showControls() {

		// Tween.set applies the value at once, so the buttons start at scale zero and the delayed
		// items start transparent, instead of showing at full size for the first frames before
		// their delayed tween begins.
		Tween.set(btnRestart, ActorAccessor.SCALE_XY).target(
				0.0f).start(KittyBubbleShooter.tweenManager);

		Tween.set(btnBack, ActorAccessor.SCALE_XY)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		Tween.set(tGameKind, ActorAccessor.ALPHA)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		Tween.set(imgStar1, ActorAccessor.ALPHA)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		Tween.set(imgStar2, ActorAccessor.ALPHA)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		Tween.set(imgStar3, ActorAccessor.ALPHA)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		Tween.set(lbRow1, ActorAccessor.ALPHA)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		Tween.set(lbRow2, ActorAccessor.ALPHA)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		Tween.set(lbRow3, ActorAccessor.ALPHA)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		Tween.set(lbRow4, ActorAccessor.ALPHA)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		Tween.set(btnNext, ActorAccessor.ALPHA)
				.target(0.0f)
				.start(KittyBubbleShooter.tweenManager);

		// animate title
		Tween.from(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0.0f)
				.ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate restart button
		Tween.from(btnRestart, ActorAccessor.SCALE_XY, 0.5f)
				.target(0.0f, 0.0f)
				.ease(TweenEquations.easeOutBack)
				.start(KittyBubbleShooter.tweenManager);

		// animate back button
		Tween.from(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0.0f, 0.0f)
				.ease(TweenEquations.easeOutBack)
				.start(KittyBubbleShooter.tweenManager);

		// animate game kind
		Tween.to(tGameKind, ActorAccessor.ALPHA, 0.5f).target(1.0f)
				.delay(0.1f).ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate first row
		Tween.to(lbRow1, ActorAccessor.ALPHA, 0.5f).target(1.0f)
				.delay(0.2f).ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate second row
		Tween.to(lbRow2, ActorAccessor.ALPHA, 0.5f).target(1.0f)
				.delay(0.2f).ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate third row
		Tween.to(lbRow3, ActorAccessor.ALPHA, 0.5f).target(1.0f)
				.delay(0.3f).ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate fourth row
		Tween.to(lbRow4, ActorAccessor.ALPHA, 0.5f).target(1.0f)
				.delay(0.3f).ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate center button
		Tween.to(btnNext, ActorAccessor.ALPHA, 0.5f).target(1.0f)
				.delay(0.4f).ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate star 1
		Tween.to(imgStar1, ActorAccessor.ALPHA, 0.5f).target(1.0f)
				.delay(0.5f).ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// Tween.from runs from scale zero back to the current scale; the origin was set to the
		// image center in buildControlsLayer, so each star grows from its middle with an overshoot
		// at the same moment it fades in.
		Tween.from(imgStar1, ActorAccessor.SCALE_XY, 0.5f)
				.target(0.0f, 0.0f).delay(0.5f).ease(TweenEquations.easeOutBack)
				.start(KittyBubbleShooter.tweenManager);

		// animate star 2
		Tween.to(imgStar2, ActorAccessor.ALPHA, 0.5f).target(1.0f)
				.delay(0.7f).ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// Starts 0.2 seconds after the first star, giving the stars a left-to-right reveal.
		Tween.from(imgStar2, ActorAccessor.SCALE_XY, 0.5f)
				.target(0.0f, 0.0f).delay(0.7f).ease(TweenEquations.easeOutBack)
				.start(KittyBubbleShooter.tweenManager);

		// animate star 3
		Tween.to(imgStar3, ActorAccessor.ALPHA, 0.5f).target(1.0f)
				.delay(0.9f).ease(TweenEquations.easeOutSine)
				.start(KittyBubbleShooter.tweenManager);

		// The last star finishes at 0.9 + 0.5 = 1.4 seconds after show.
		Tween.from(imgStar3, ActorAccessor.SCALE_XY, 0.5f)
				.target(0.0f, 0.0f).delay(0.9f).ease(TweenEquations.easeOutBack)
				.start(KittyBubbleShooter.tweenManager);

	}

	/**
	 * Reverse of showControls with ease-in curves; the longest delay is 0.3 and each tween lasts
	 * 0.5, so everything has faded by 0.8 seconds, within the 0.9-second wait the click handlers
	 * leave before switching screens.
	 */
	private void hideControls() {

		// animate title
		Tween.to(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0.0f)
				.ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate restart button
		Tween.to(btnRestart, ActorAccessor.SCALE_XY, 0.5f)
				.target(0.0f, 0.0f).ease(TweenEquations.easeInBack)
				.start(KittyBubbleShooter.tweenManager);

		// animate back button
		Tween.to(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0.0f, 0.0f)
				.ease(TweenEquations.easeInBack)
				.start(KittyBubbleShooter.tweenManager);

		// animate game kind
		Tween.to(tGameKind, ActorAccessor.ALPHA, 0.5f).target(0.0f).delay(0.1f)
				.ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate first row
		Tween.to(lbRow1, ActorAccessor.ALPHA, 0.5f).target(0.0f).delay(0.2f)
				.ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate second row
		Tween.to(lbRow2, ActorAccessor.ALPHA, 0.5f).target(0.0f).delay(0.2f)
				.ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

		Tween.to(imgStar1, ActorAccessor.ALPHA, 0.5f).target(0.0f)
				.delay(0.2f).ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

		Tween.to(imgStar2, ActorAccessor.ALPHA, 0.5f).target(0.0f)
				.delay(0.2f).ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

		Tween.to(imgStar3, ActorAccessor.ALPHA, 0.5f).target(0.0f)
				.delay(0.2f).ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate third row
		Tween.to(lbRow3, ActorAccessor.ALPHA, 0.5f).target(0.0f).delay(0.3f)
				.ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate fourth row
		Tween.to(lbRow4, ActorAccessor.ALPHA, 0.5f).target(0.0f).delay(0.3f)
				.ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

		// animate center button
		Tween.to(btnNext, ActorAccessor.ALPHA, 0.5f).target(0.0f).delay(0.3f)
				.ease(TweenEquations.easeInSine)
				.start(KittyBubbleShooter.tweenManager);

	}

	@Override
	public void pause() {

	}

	/**
	 * Loads the saved game, compares the result with the stored record for its mode, saves a
	 * better one and clears the server-saved flag, then plays the matching sound.
	 */
	private void actualizeUserLocalData() {

		// load local records from savegame
		GameStorage.instance.load();

		switch (levelResults.getGameMode()) {
		case CLASSIC:
			// check if new record
			if (GameStorage.instance.scoreRecord < levelResults.getPoints()) {
				isNewRecord = true;
				GameStorage.instance.scoreRecord = levelResults.getPoints();
				// Clearing the flag makes actualizeUserServerData send the new record after a win,
				// and keeps it pending if that send fails.
				GameStorage.instance.isSavedOnServer = false;
				GameStorage.instance.save();
			}

			// play proper sound
			if (!isNewRecord || GameStorage.instance.scoreRecord <= 0)
				AudioManager.instance.play(Assets.instance.sounds.gameOver);
			else
				AudioManager.instance.play(Assets.instance.sounds.newHighscore);
			break;

		case TIME_ATTACK:
			// check if new record
			if (GameStorage.instance.scoreRecordTA < levelResults.getPoints()) {
				isNewRecord = true;
				GameStorage.instance.scoreRecordTA = levelResults.getPoints();
				GameStorage.instance.isSavedOnServer = false;
				GameStorage.instance.save();
			}

			if (!isNewRecord || GameStorage.instance.scoreRecordTA <= 0)
				AudioManager.instance.play(Assets.instance.sounds.gameOver);
			else
				AudioManager.instance.play(Assets.instance.sounds.newHighscore);
			break;

		case PUZZLE:
			// In puzzle mode the points are the star count for the level. Levels are numbered from
			// 1, so level 3 reads and writes index 2, and only a win with more stars than stored
			// counts as a record.
			if (levelResults.isWin()
					&& GameStorage.instance.levels[levelResults.getLevelNumber() - 1].stars < levelResults
							.getPoints()) {
				isNewRecord = true;

				// mark as not actual if this is highest unlocked level
				if (!GameStorage.instance.isNickEmpty()
						&& levelResults.getLevelNumber() == GameStorage.instance
								.getHighestPuzzleEnabledLevel())
					GameStorage.instance.isSavedOnServer = false;
				else if (GameStorage.instance.isNickEmpty())
					GameStorage.instance.isSavedOnServer = true;

				GameStorage.instance.levels[levelResults.getLevelNumber() - 1].stars = levelResults
						.getPoints();

				// unlock next level
				if (levelResults.getLevelNumber() < LevelEnum.values().length) {
					GameStorage.instance.levels[levelResults.getLevelNumber()].enabled = true;
				}

				GameStorage.instance.save();
			}

			// In puzzle mode the sound follows the win flag alone, not whether stars improved.
			if (levelResults.isWin())
				AudioManager.instance.play(Assets.instance.sounds.newHighscore);
			else
				AudioManager.instance.play(Assets.instance.sounds.gameOver);
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the stored record only when it is not yet marked as saved; without a nick it first
	 * shows a dialog and sends after the player confirms.
	 */
	private void actualizeUserServerData() {

		if (GameStorage.instance.isSavedOnServer)
			return;

		// check nick
		if (GameStorage.instance.isNickEmpty()) {
			// ask for user name
			Label lbTitle = new Label("Enter your name",
					Assets.instance.skin.labelStyleDialogText);
			lbTitle.setWrap(true);
			lbTitle.setAlignment(Align.center);

			final TextField tfNick = new TextField("",
					Assets.instance.skin.textFieldStyle);
			// The nick is limited to ten characters.
			tfNick.setMaxLength(10);

			// The dialog's result receives the object bound to the yes button and the Enter key,
			// which is the text field itself, so the cast below reads the typed nick.
			Dialog dialog = new Dialog("",
					Assets.instance.skin.windowStyle) {
				@Override
				protected void result(Object object) {
					// play button sound
					AudioManager.instance
							.play(Assets.instance.sounds.buttonClickUp);

					// get nick
					String tempNick = ((TextField) object).getText();

					// save it
					GameStorage.instance.nick = (tempNick.isEmpty() ? "No name"
							: tempNick);
					GameStorage.instance.save();

					// save on server
					saveResultOnServer();
				}
			};

			dialog.padTop(30).padBottom(30);

			dialog.getContentTable().add(lbTitle).width(800).padBottom(30);
			dialog.getContentTable().row().padBottom(10);

			dialog.getContentTable().add(tfNick).width(700).row();

			dialog.getButtonTable().padTop(20);

			// A separate ButtonStyle is built from the skin style, so changing its up and down
			// drawables affects only this button.
			Button btnYes = new Button(new Button.ButtonStyle(
					Assets.instance.skin.buttonStyle));
			btnYes.getStyle().down = Assets.instance.skin.skin
					.getDrawable("btn_yes");
			btnYes.getStyle().up = Assets.instance.skin.skin
					.getDrawable("btn_yes");
			dialog.button(btnYes, tfNick);

			// listen enter key
			dialog.key(Keys.ENTER, tfNick);

			// Layout is forced before show so the dialog is sized for its content when it is
			// centered on the stage.
			dialog.invalidateHierarchy();
			dialog.invalidate();
			dialog.layout();
			dialog.show(stage);
		} else {
			// save it on server
			saveResultOnServer();
		}

	}

	/**
	 * saves score on server
	 */
	private void saveResultOnServer() {

		String nick = GameStorage.instance.nick;
		String country;
		// Without platform support the country falls back to a fixed code.
		if (KittyBubbleShooter.platformStuff != null)
			country = KittyBubbleShooter.platformStuff.getCountryCode();
		else
			country = "jp";
		String score = "0";
		// Classic sends its own record; time attack and puzzle both send the time attack record
		// and the time attack URL.
		switch (levelResults.getGameMode()) {
		case CLASSIC:
			score = String.valueOf(GameStorage.instance.scoreRecord);
			break;
		case TIME_ATTACK:
		case PUZZLE:
			score = String.valueOf(GameStorage.instance.scoreRecordTA);
			break;
		default:
			break;
		}
		String level = String
				.valueOf(GameStorage.instance.getHighestPuzzleEnabledLevel());
		String uuid = GameStorage.instance.userUUID;

		// prepare request
		Net.HttpRequest requestAddHighscore = new Net.HttpRequest(Net.HttpMethods.POST);
		// Timeout in milliseconds, after which the failed callback runs.
		requestAddHighscore
				.setTimeOut(2500);

		// prepare parameters
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nick", nick);
		params.put("country", country);
		params.put("score", score);
		params.put("level", level);
		params.put("uuid", uuid);
		// The checksum covers the five values joined in this fixed order, so changing the order or
		// any value changes it.
		params.put("crc",
				IntegrityTool.getCrc(nick + country + score + level + uuid));

		requestAddHighscore.setContent(HttpParametersUtils
				.convertHttpParameters(params));

		// add right url
		switch (levelResults.getGameMode()) {
		case CLASSIC:
			requestAddHighscore
					.setUrl(Constants.URL_ADDHIGHSCORE_C);
			break;
		case TIME_ATTACK:
		case PUZZLE:
			requestAddHighscore
					.setUrl(Constants.URL_ADDHIGHSCORE_TA);
			break;
		default:
			break;
		}

		// send request
		Gdx.net.sendHttpRequest(requestAddHighscore,
				new Net.HttpResponseListener() {

					@Override
					public void handleHttpResponse(
							final Net.HttpResponse httpResponseAddHighscore) {
						// Status and body are read on the network thread, before the runnable is
						// posted, and captured as finals for it.
						final int statusCode = httpResponseAddHighscore.getStatus()
								.getStatusCode();
						final String result = httpResponseAddHighscore
								.getResultAsString();
						// the screen and storage are changed on the render thread
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// request done, mark as saved
								if (statusCode == HttpStatus.SC_OK) {
									// Only a 200 marks the record as saved; any other status
									// leaves the flag false, so a later win sends it again.
									GameStorage.instance.isSavedOnServer = true;
									GameStorage.instance.save();
								}

								// post rank to user (lbRow4 is null once the screen is disposed)
								if (lbRow4 != null
										&& levelResults.getGameMode() != GameMode.PUZZLE) {
									// The response body is parsed into a record whose rank is
									// shown in the fourth row, which holds the rank or the record
									// depending on the layout built.
									UserRecord userRecord = new UserRecord(result);

									// get new rank
									lbRow4.setText("" + userRecord.rank);

									// post it to hud
									lbRow4.addAction(Actions.sequence(
											Actions.alpha(0.0f),
											Actions.alpha(1.0f, 0.4f)));
								}
							}
						});
					}

					@Override
					public void failed(Throwable t) {
						// Failure only logs on the render thread; the saved flag stays false so
						// the record remains pending.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								Gdx.app.log("NET",
										"Too bad. Adding highscore failed.");
							}
						});
					}

					@Override
					public void cancelled() {
					}
				});
	}

	/**
	 * Builds both layers, clears the stage and stacks them to fill the viewport's world size; the
	 * background is added first so it draws beneath the controls.
	 */
	private void rebuildStage() {
		Table layerBackground = buildBackgroundLayer();
		Table layerControls = buildControlsLayer();

		stage.clear();

		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport()
				.getWorldHeight());
		stack.add(layerBackground);
		stack.add(layerControls);
	}

	private Table buildBackgroundLayer() {
		Table layer = new Table();
		// The background image is anchored to the top center of the layer.
		layer.center().top();

		// add layer background image
		Image image = new Image(Assets.instance.skin.skin, "background_center");
		layer.add(image);
		return layer;
	}

	/**
	 * Builds the title, a mode-specific middle column, an optional restart button and the back
	 * button, assigning the fields the tweens use.
	 */
	private Table buildControlsLayer() {
		Table layer = new Table();
		layer.top();
		layer.defaults();

		lbTitle = new Label("Game over",
				Assets.instance.skin.labelStyleTitle);
		lbTitle.setAlignment(Align.center);

		layer.add(lbTitle).padTop(80).padBottom(35);
		layer.row();

		mainContent = new Table();
		tGameKind = new Table();

		// add game kind description
		switch (levelResults.getGameMode()) {
		case CLASSIC:
			tGameKind.add(new Image(Assets.instance.skin.skin, "btn_classic"))
					.padRight(30);
			tGameKind.add(new Label("Classic", Assets.instance.skin.labelStyleClassic));
			mainContent.add(tGameKind).padBottom(100).row();
			break;
		case TIME_ATTACK:
			tGameKind.add(
					new Image(Assets.instance.skin.skin, "btn_time_attack"))
					.padRight(30);
			tGameKind.add(new Label("Time Attack",
					Assets.instance.skin.labelStyleTimeAttack));
			mainContent.add(tGameKind).padBottom(100).row();
			break;
		case PUZZLE:
			tGameKind.add(new Image(Assets.instance.skin.skin, "btn_puzzle"))
					.padRight(30);
			tGameKind.add(new Label("Puzzle", Assets.instance.skin.labelStylePuzzle));
			// Puzzle uses smaller padding under the mode header because level number, name and
			// stars follow it.
			mainContent.add(tGameKind).padBottom(30).row();

			// level number and name
			mainContent.add(
					lbRow1 = new Label("Level " + levelResults.getLevelNumber(),
							Assets.instance.skin.labelStyleText))
					.padBottom(15).row();

			mainContent.add(
					lbRow2 = new Label(LevelEnum.getLevelName(levelResults.getLevelNumber()),
							Assets.instance.skin.labelStyleLevelName))
					.padBottom(80).row();

			// earned stars
			Table tStars = new Table();
			// A star is active when the points exceed its index: 2 points light the first two and
			// leave the third inactive.
			tStars.add(
					imgStar1 = new Image(Assets.instance.skin.skin,
							((levelResults.getPoints() > 0) ? "star_active_big"
									: "star_inactive_big"))).padRight(20);
			// Centering the origin makes the scale tweens grow each star from its middle.
			imgStar1.setOrigin(imgStar1.getWidth() / 2,
					imgStar1.getHeight() / 2);
			tStars.add(
					imgStar2 = new Image(Assets.instance.skin.skin,
							((levelResults.getPoints() > 1) ? "star_active_big"
									: "star_inactive_big"))).padRight(20);
			imgStar2.setOrigin(imgStar2.getWidth() / 2,
					imgStar2.getHeight() / 2);
			tStars.add(
					imgStar3 = new Image(Assets.instance.skin.skin,
							((levelResults.getPoints() > 2) ? "star_active_big"
									: "star_inactive_big")));
			imgStar3.setOrigin(imgStar3.getWidth() / 2,
					imgStar3.getHeight() / 2);
			mainContent.add(tStars).row();
			break;
		default:
			break;
		}

		if (levelResults.getGameMode() != GameMode.PUZZLE) {
			// if not puzzle
			if (isNewRecord) {
				mainContent.add(
						lbRow1 = new Label("Your new record", Assets.instance.skin.labelStyleText))
						.row();

				mainContent.add(
						lbRow2 = new Label("" + levelResults.getPoints(),
								Assets.instance.skin.labelStyleTextHighlight))
						.padBottom(100).row();

				mainContent.add(lbRow3 = new Label("Your rank", Assets.instance.skin.labelStyleText))
						.row();

				mainContent.add(lbRow4 = new Label("-", Assets.instance.skin.labelStyleTextHighlight))
						.padBottom(100).row();
			} else {
				mainContent.add(lbRow1 = new Label("Your score", Assets.instance.skin.labelStyleText))
						.row();

				mainContent.add(
						lbRow2 = new Label("" + levelResults.getPoints(),
								Assets.instance.skin.labelStyleTextHighlight))
						.padBottom(100).row();

				mainContent.add(
						lbRow3 = new Label("Your record", Assets.instance.skin.labelStyleText)).row();

				switch (levelResults.getGameMode()) {
				case CLASSIC:
					mainContent.add(
							lbRow4 = new Label("" + GameStorage.instance.scoreRecord,
									Assets.instance.skin.labelStyleTextHighlight))
							.padBottom(100).row();
					break;
				case TIME_ATTACK:
					mainContent
							.add(lbRow4 = new Label(
									"" + GameStorage.instance.scoreRecordTA,
									Assets.instance.skin.labelStyleTextHighlight))
							.padBottom(100).row();
					break;
				default:
					break;
				}
			}
		} else if (levelResults.isWin()) {
			// Puzzle mode, level completed
			if (levelResults.getLevelNumber() < LevelEnum.values().length) {

				String word;
				// One star gives the first word, two the second and any other count the third.
				if (levelResults.getPoints() == 1)
					word = "Good.";
				else if (levelResults.getPoints() == 2)
					word = "Nice.";
				else
					word = "Great!";

				mainContent.add(lbRow3 = new Label(word + " Try next level:", Assets.instance.skin.labelStyleTextPuzzle))
						.padTop(130).padBottom(50).row();

				// The next level's stars come from index levelNumber, which is the zero-based slot
				// of level levelNumber + 1.
				mainContent.add(
						btnNext = getLevelButton(levelResults.getLevelNumber() + 1,
								LevelEnum.getLevelName(levelResults.getLevelNumber() + 1),
								GameStorage.instance.levels[levelResults.getLevelNumber()].stars, true));
			} else {
				// All levels are completed
				mainContent.add(lbRow3 = new Label("That's all folks", Assets.instance.skin.labelStyleText))
						.padTop(130).row();
				mainContent
						.add(lbRow4 = new Label("More coming soon!", Assets.instance.skin.labelStyleText))
						.padTop(30).padBottom(50).row();
			}
		} else {
			// Puzzle mode, level failed
			mainContent.add(lbRow3 = new Label("You failed, try again", Assets.instance.skin.labelStyleTextPuzzle))
					.padTop(130).padBottom(50).row();
		}

		// add restart button if (puzzle mode and failed) or (other modes and won)
		if ((levelResults.getGameMode() != GameMode.PUZZLE && levelResults
				.isWin())
				|| (levelResults.getGameMode() == GameMode.PUZZLE && !levelResults
						.isWin())) {
			btnRestart = new Button(Assets.instance.skin.buttonStyle);
			Image imgBtnRestart = new Image(Assets.instance.skin.skin,
					"btn_restart");
			imgBtnRestart.setOrigin(imgBtnRestart.getWidth() / 2,
					imgBtnRestart.getHeight() / 2);
			btnRestart.add(imgBtnRestart);
			btnRestart.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					onRestartClicked();
				}
			});
			mainContent.add(btnRestart);
		}

		// The middle column takes a fixed height of 1136 and expands vertically, pushing the back
		// button towards the bottom.
		layer.add(mainContent).expandY().height(1136).row();

		btnBack = new Button(Assets.instance.skin.buttonStyle);
		Image imgBtnBack = new Image(Assets.instance.skin.skin, "btn_back");
		imgBtnBack.setOrigin(imgBtnBack.getWidth() / 2,
				imgBtnBack.getHeight() / 2);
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
	 * Builds a level entry with icon, name and star row; an inactive entry is dimmed, shows a lock
	 * instead of the number and gets no click listener.
	 */
	private Button getLevelButton(final int levelNumber, final String levelName,
			int levelStars, boolean isActive) {
		// create button content
		// number and name
		Table tMain = new Table();

		Stack sIcon = new Stack();
		Image imgLevel = new Image(Assets.instance.skin.skin, "btn_level");
		if (isActive == false)
			imgLevel.setColor(0.1f, 0.1f, 0.1f, 0.5f);
		sIcon.add(imgLevel);
		if (isActive) {
			Label lbNumber = new Label("" + levelNumber,
					Assets.instance.skin.labelStyleLevelNumber);
			lbNumber.setAlignment(Align.center);
			sIcon.add(lbNumber);
		} else {
			Image imgLock = new Image(Assets.instance.skin.skin, "lock_level");
			sIcon.add(imgLock);
		}
		tMain.add(sIcon).padRight(30);

		Table tDesc = new Table();

		// name
		Label lbName = new Label(levelName, Assets.instance.skin.labelStyleLevelName);
		lbName.setAlignment(Align.left);
		if (!isActive)
			lbName.setColor(0.1f, 0.1f, 0.1f, 0.5f);
		tDesc.add(lbName).width(500).row();

		// stars
		Table tStars = new Table();
		// Same star rule as the big stars: the star at position i is active when levelStars is
		// greater than i.
		tStars.add(
				new Image(Assets.instance.skin.skin, ((levelStars > 0) ? "star_active"
						: "star_inactive"))).padRight(10);
		tStars.add(
				new Image(Assets.instance.skin.skin, ((levelStars > 1) ? "star_active"
						: "star_inactive"))).padRight(10);
		tStars.add(
				new Image(Assets.instance.skin.skin, ((levelStars > 2) ? "star_active"
						: "star_inactive")));

		tDesc.add(tStars).padTop(15).align(Align.left);

		tMain.add(tDesc);

		// create button
		Button btn = new Button(tMain, Assets.instance.skin.buttonStyle);

		if (isActive)
			btn.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					onNextClicked();
				}
			});
		else {
			// An inactive button gets an empty style with no press offset, so it neither reacts
			// visually nor triggers anything.
			Button.ButtonStyle bs = new Button.ButtonStyle();
			bs.pressedOffsetY = 0;
			btn.setStyle(bs);
		}

		return btn;
	}

	/**
	 * Shows an interstitial ad when platform support exists, then after a short delay hides the
	 * controls and, 0.9 seconds later, restarts the same mode and level.
	 */
	private void onRestartClicked() {
		if (KittyBubbleShooter.platformStuff != null)
			KittyBubbleShooter.platformStuff.showInterstitialAd(false);

		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		// add hiding transition
		stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
			@Override
			public boolean act(float delta) {
				hideControls();
				return true;
			}
		}, Actions.delay(0.9f), new Action() {
			@Override
			public boolean act(float delta) {
				game.setScreen(new GameScreen(game, levelResults.getGameMode(),
						levelResults.getLevelNumber()));
				return true;
			}
		}));
	}

	/**
	 * Same transition as restart but starts the following level number.
	 */
	private void onNextClicked() {
		if (KittyBubbleShooter.platformStuff != null)
			KittyBubbleShooter.platformStuff.showInterstitialAd(false);

		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		// add hiding transition
		stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
			@Override
			public boolean act(float delta) {
				hideControls();
				return true;
			}
		}, Actions.delay(0.9f), new Action() {
			@Override
			public boolean act(float delta) {
				game.setScreen(new GameScreen(game, levelResults.getGameMode(),
						levelResults.getLevelNumber() + 1));
				return true;
			}
		}));
	}

	/**
	 * Also triggered by the back and Escape keys; returns to level selection after a puzzle and to
	 * game selection otherwise.
	 */
	private void onBackClicked() {
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		// add hiding transition
		stage.addAction(Actions.sequence(Actions.delay(0.1f), new Action() {
			@Override
			public boolean act(float delta) {
				hideControls();
				return true;
			}
		}, Actions.delay(0.9f), new Action() {
			@Override
			public boolean act(float delta) {
				if (levelResults.getGameMode() == GameMode.PUZZLE)
					game.setScreen(new LevelSelectScreen(game));
				else
					game.setScreen(new GameSelectScreen(game));
				return true;
			}
		}));
	}

	/**
	 * Nulls the actor fields after disposing the stage; a server reply that arrives later sees
	 * lbRow4 as null and skips the rank update.
	 */
	@Override
	public void dispose() {
		if (stage != null)
			stage.dispose();
		stage = null;

		lbTitle = null;
		tGameKind = null;
		imgStar1 = null;
		imgStar2 = null;
		imgStar3 = null;
		lbRow1 = null;
		lbRow2 = null;
		lbRow3 = null;
		lbRow4 = null;
		btnRestart = null;
		btnNext = null;
		btnBack = null;
		levelResults = null;
		mainContent = null;
	}

}
