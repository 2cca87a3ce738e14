/*
 * Shows the online highscore list for one game mode and lets the player rename themselves and
 * resend their record. show builds a stage whose controls layer holds a content table with a
 * connecting label, fades the controls in with tweens from the shared tween manager, then starts
 * two chained HTTP GETs: first the top list, then the player's rank looked up by the stored UUID.
 * Storage and UI work from those replies is posted to the render thread, where the rows are built
 * into a scroll pane and the first nick is stored as the mode's leader. Leaving the screen or
 * switching tab fades controls out and swaps the screen about a second later; dispose nulls the
 * content table, which the posted tasks check before touching it.
 */
package pl.selbenex.kittybubbleshooter.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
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
import pl.selbenex.kittybubbleshooter.scores.Highscores;
import pl.selbenex.kittybubbleshooter.scores.UserRecord;
import pl.selbenex.kittybubbleshooter.util.ActorAccessor;
import pl.selbenex.kittybubbleshooter.util.AudioManager;
import pl.selbenex.kittybubbleshooter.util.Constants;
import pl.selbenex.kittybubbleshooter.util.GameStorage;
import pl.selbenex.kittybubbleshooter.util.IntegrityTool;

public class HighscoresScreen extends AbstractGameScreen
{
	/**
	 * Created in show, so render, resize and the click handlers rely on show having run first; its
	 * keyUp override handles the back and escape keys itself.
	 */
	private Stage stage;

	private Label lbTitle;

	private Image imgTab;

	private Table tHighscoresActive;
	private Button btnTabHighscores;

	/**
	 * Holds the connecting label until a network reply replaces it with the list or the offline
	 * message; dispose sets it to null, which the posted network tasks test to tell whether the
	 * screen is gone.
	 */
	private Table mainContent;

	private Button btnEdit;
	private Button btnBack;

	private Label lConnecting;

	/**
	 * Picks the list and rank URLs, the tab row built in buildControlsLayer and which leader field
	 * of the storage is updated; a mode matched by neither case gets no URL and no tab row.
	 */
	private GameMode gameMode;

	/**
	 * When true, the title and the edit and back buttons are animated in too; the two-argument
	 * constructor passes false, as a tab switch does, so those controls then appear without their
	 * intro.
	 */
	private boolean isFirstRun;

	public HighscoresScreen(KittyBubbleShooter game, GameMode gameMode)
	{
		this(game, gameMode, false);
	}

	public HighscoresScreen(KittyBubbleShooter game, GameMode gameMode, boolean isFirstRun)
	{
		super(game);
		this.gameMode = gameMode;
		this.isFirstRun = isFirstRun;
	}

	@Override
	public void render(float deltaTime)
	{
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The shared tween manager is advanced before the stage acts, so the alpha and scale
		// values set by the intro and outro tweens are in place when the stage draws this frame.
		KittyBubbleShooter.tweenManager.update(deltaTime);

		stage.act(deltaTime);
		stage.draw();
	}

	@Override
	public void resize(int width, int height)
	{
		// Passing true recentres the camera so the fixed-size GUI world stays centred in the
		// letterboxed window.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show()
	{
		stage = new Stage(new FitViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT))
		{
			@Override
			public boolean keyUp(int keyCode)
			{
				// Back on Android and escape on desktop take the same fade-out path as the back
				// button instead of reaching the stage's own key handling.
				if(keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE)
				{
					onBackClicked();
					return true;
				}
				else
				{
					return super.keyUp(keyCode);
				}
			}
		};
		Gdx.input.setInputProcessor(stage);

		// The actors must exist before showControls tweens them and before downloadHighScores
		// writes into mainContent, so this order has to hold.
		rebuildStage();
		showControls();
		downloadHighScores();
	}

	@Override
	public void hide()
	{

	}

	private void showControls()
	{
		// On a first run the edit and back buttons start at zero scale and grow back with an
		// easeOutBack overshoot over half a second; the other actors fade in from alpha zero
		// whatever the flag.
		if(isFirstRun)
		{
			Tween.set(btnEdit, ActorAccessor.SCALE_XY).target(0.0f).start(KittyBubbleShooter.tweenManager);
			Tween.set(btnBack, ActorAccessor.SCALE_XY).target(0.0f).start(KittyBubbleShooter.tweenManager);
		}

		Tween.from(lConnecting, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeOutSine).start(KittyBubbleShooter.tweenManager);

		if(isFirstRun)
		{
			Tween.from(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeOutSine).start(KittyBubbleShooter.tweenManager);
		}

		if(isFirstRun)
		{
			Tween.from(btnEdit, ActorAccessor.SCALE_XY, 0.5f).target(0.0f, 0.0f).ease(TweenEquations.easeOutBack).start(KittyBubbleShooter.tweenManager);
			Tween.from(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0.0f, 0.0f).ease(TweenEquations.easeOutBack).start(KittyBubbleShooter.tweenManager);
		}
		Tween.from(imgTab, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeOutSine).start(KittyBubbleShooter.tweenManager);
		Tween.from(tHighscoresActive, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeOutSine).start(KittyBubbleShooter.tweenManager);
		Tween.from(btnTabHighscores, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeOutSine).start(KittyBubbleShooter.tweenManager);
		Tween.from(mainContent, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeOutSine).start(KittyBubbleShooter.tweenManager);
	}

	/**
	 * Mirrors showControls with half-second tweens; with isChangeTab true the title and the edit
	 * and back buttons are left as they are, so only the tab row and content fade out before the
	 * screen is rebuilt for another mode.
	 */
	private void hideControls(boolean isChangeTab)
	{
		if(!isChangeTab)
		{
			Tween.to(lbTitle, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeInSine).start(KittyBubbleShooter.tweenManager);
		}

		if(!isChangeTab)
		{
			Tween.to(btnEdit, ActorAccessor.SCALE_XY, 0.5f).target(0.0f, 0.0f).ease(TweenEquations.easeInBack).start(KittyBubbleShooter.tweenManager);
			Tween.to(btnBack, ActorAccessor.SCALE_XY, 0.5f).target(0.0f, 0.0f).ease(TweenEquations.easeInBack).start(KittyBubbleShooter.tweenManager);
		}
		Tween.to(imgTab, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeInSine).start(KittyBubbleShooter.tweenManager);
		Tween.to(tHighscoresActive, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeInSine).start(KittyBubbleShooter.tweenManager);
		Tween.to(btnTabHighscores, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeInSine).start(KittyBubbleShooter.tweenManager);
		Tween.to(mainContent, ActorAccessor.ALPHA, 0.5f).target(0.0f).ease(TweenEquations.easeInSine).start(KittyBubbleShooter.tweenManager);
	}

	@Override
	public void pause()
	{

	}

	private void rebuildStage()
	{
		// Both layers are built before the stage is cleared, and building them assigns the actor
		// fields that showControls and the network callbacks use.
		Table layerBackground = buildBackgroundLayer();
		Table layerControls = buildControlsLayer();

		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		// The stack fills the whole virtual world; children added later lie on top, so the
		// controls layer is drawn over the background.
		stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
		stack.add(layerBackground);
		stack.add(layerControls);
	}

	private Table buildBackgroundLayer()
	{
		Table layer = new Table();
		layer.center().top();
		layer.add(new Image(Assets.instance.skin.skin, "background_center"));
		return layer;
	}

	/**
	 * Reloads storage first so the games count and nick are current; with no games played yet the
	 * click does nothing.
	 */
	private void onEditClicked()
	{
		GameStorage.instance.load();

		if(GameStorage.instance.countGames > 0)
		{
			Label label = new Label("Change your name", Assets.instance.skin.labelStyleDialogText);
			label.setWrap(true);
			label.setAlignment(Align.center);
			final TextField tfNick = new TextField(GameStorage.instance.nick, Assets.instance.skin.textFieldStyle);
			tfNick.setMaxLength(10);
			final Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle)
					{
				@Override
				protected void result(Object object)
				{
					AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

					// The yes button and the enter key both hand back the text field as the result
					// object, while the no button hands back null, so only a confirmed dialog
					// reaches this branch.
					if(object != null)
					{
						String nickName = ((TextField)object).getText();
						// An empty entry is stored as "No name", and the name is saved locally
						// before the upload starts, so it is kept even if the request fails.
						GameStorage.instance.nick = (nickName.isEmpty() ? "No name" : nickName);
						GameStorage.instance.save();

						saveNameOnServer();
					}
				}
			};
			dialog.padTop(30.0f).padBottom(30.0f);
			dialog.getContentTable().add(label).width(800.0f).padBottom(30.0f);
			dialog.getContentTable().row().padBottom(10.0f);
			dialog.getContentTable().add(tfNick).width(700.0f).row();
			dialog.getButtonTable().padTop(20.0f);
			Button btnYes = new Button(Assets.instance.skin.buttonStyle);
			btnYes.add(new Image(Assets.instance.skin.skin, "btn_yes")).padBottom(5.0f);
			dialog.button(btnYes, tfNick);
			dialog.getButtonTable().add().width(50.0f);
			Button btnNo = new Button(Assets.instance.skin.buttonStyle);
			btnNo.add(new Image(Assets.instance.skin.skin, "btn_no")).padBottom(5.0f);
			dialog.button(btnNo, null);
			dialog.getButtonTable().row();
			dialog.key(Input.Keys.ENTER, tfNick);
			dialog.invalidateHierarchy();
			dialog.invalidate();
			dialog.layout();
			dialog.show(stage);
		}
	}

	/**
	 * Posts the stored nick, country, best score, highest unlocked puzzle level and UUID as form
	 * parameters with a checksum over them, and marks the record as saved on the server only after
	 * a 200 reply.
	 */
	private void saveNameOnServer()
	{
		String nick = GameStorage.instance.nick;
		// Without a platform helper the country code falls back to "jp".
		String countryCode = (KittyBubbleShooter.platformStuff != null ? KittyBubbleShooter.platformStuff.getCountryCode() : "jp");
		String score = String.valueOf(GameStorage.instance.scoreRecord);
		String level = String.valueOf(GameStorage.instance.getHighestPuzzleEnabledLevel());
		String uuid = GameStorage.instance.userUUID;

		Net.HttpRequest requestAddHighscore = new Net.HttpRequest(Net.HttpMethods.POST);
		requestAddHighscore.setTimeOut(2500);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nick", nick);
		params.put("country", countryCode);
		params.put("score", score);
		params.put("level", level);
		params.put("uuid", uuid);
		// The checksum input is the five values joined in exactly this order with no separator, so
		// changing a value after this point or reordering the terms changes the checksum that is
		// sent.
		params.put("crc", IntegrityTool.getCrc(nick + countryCode + score + level + uuid));
		requestAddHighscore.setContent(HttpParametersUtils.convertHttpParameters(params));
		requestAddHighscore.setUrl(Constants.URL_ADDHIGHSCORE_C);

		Gdx.net.sendHttpRequest(requestAddHighscore, new Net.HttpResponseListener()
		{
			public void handleHttpResponse(Net.HttpResponse httpResponseAddHighscore)
			{
				// Any status other than 200 leaves isSavedOnServer as it was; a failure is only
				// logged on the render thread and a cancel does nothing.
				if(httpResponseAddHighscore.getStatus().getStatusCode() == HttpStatus.SC_OK)
				{
					GameStorage.instance.isSavedOnServer = true;
					GameStorage.instance.save();
				}
			}

			public void failed(Throwable t)
			{
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						Gdx.app.log("NET", "Too bad. Adding highscore failed.");
					}
				});
			}

			@Override
			public void cancelled()
			{

			}
		});
	}

	/**
	 * The rank is requested only once the list reply arrives, so both results are in hand when the
	 * posted task builds the view; each request times out after 2500 milliseconds.
	 */
	private void downloadHighScores()
	{
		Net.HttpRequest requestGetHighscores = new Net.HttpRequest(Net.HttpMethods.GET);
		requestGetHighscores.setTimeOut(2500);

		switch (gameMode)
		{
			case CLASSIC:
				requestGetHighscores.setUrl(Constants.URL_HIGHSCORES_C);
				break;
			case TIME_ATTACK:
				requestGetHighscores.setUrl(Constants.URL_HIGHSCORES_TA);
				break;
			default:
				break;
		}


		Gdx.net.sendHttpRequest(requestGetHighscores, new Net.HttpResponseListener()
		{
			public void handleHttpResponse(Net.HttpResponse httpResponseHighscores)
			{
				// The list is parsed here in the network callback, before anything is posted; the
				// final local lets the nested listener and runnable read it.
				final Highscores highscores = new Highscores(httpResponseHighscores.getResultAsString());

				Net.HttpRequest requestGetRank = new Net.HttpRequest(Net.HttpMethods.GET);
				requestGetRank.setTimeOut(2500);

				switch (gameMode)
				{
					case CLASSIC:
						// The rank URL already carries a query string, so the UUID is appended as
						// one more parameter after an ampersand.
						requestGetRank.setUrl(Constants.URL_RANK_C + "&uuid=" + GameStorage.instance.userUUID);
						break;
					case TIME_ATTACK:
						requestGetRank.setUrl(Constants.URL_RANK_TA + "&uuid=" + GameStorage.instance.userUUID);
						break;
					default:
						break;
				}


				Gdx.net.sendHttpRequest(requestGetRank, new Net.HttpResponseListener()
				{
					@Override
					public void handleHttpResponse(Net.HttpResponse httpResponseRank)
					{
						final String resultRank = httpResponseRank.getResultAsString();
						// the storage and the screen are changed on the render thread
						Gdx.app.postRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								// Loading before the change means the leader nick is written over
								// the latest stored values rather than over an older in-memory
								// copy.
								GameStorage.instance.load();

								// an empty list has no leader
								if(highscores.items.size > 0)
								{
									switch (gameMode)
									{
										case CLASSIC:
											GameStorage.instance.nickLeader = highscores.items.get(0).nick;
											break;
										case TIME_ATTACK:
											GameStorage.instance.nickLeaderTA = highscores.items.get(0).nick;
											break;
										default:
											break;
									}
								}

								GameStorage.instance.save();

								// the screen was left and disposed while the requests ran
								if(mainContent == null)
								{
									return;
								}

								mainContent.removeActor(lConnecting);
								// The rank reply is parsed into a UserRecord whose rank is
								// compared with the 1-based row counter to pick the highlighted
								// styles.
								final UserRecord userRecord = new UserRecord(resultRank);

								ScrollPane scrollPaneScores = new ScrollPane(null);
								scrollPaneScores.setFlickScroll(true);
								scrollPaneScores.setFlingTime(1.0f);
								Table scores = new Table();
								// Row numbers start at 1 and follow list order, so the first item,
								// whose nick was stored as leader above, is shown as "1.".
								int rank = 1;
								for(final Highscores.HighScoreRecord hsr : highscores.items)
								{
									scores.row();
									Label lb = new Label(rank + ".", (userRecord.rank == rank ? Assets.instance.skin.labelStyleScoreUserRecord : Assets.instance.skin.labelStyleScoreRank));
									lb.setAlignment(Align.right);
									scores.add(lb).width(200.0f);
									lb = new Label(hsr.nick, (userRecord.rank == rank ? Assets.instance.skin.labelStyleScoreUserRecordNick : Assets.instance.skin.labelStyleScoreNick));
									lb.setAlignment(Align.center);
									scores.add(lb).width(500.0f).padLeft(5.0f);
									// A country without a matching flag region in the atlas falls
									// back to the "flags/ly" region, so every row keeps the same
									// four columns.
									if(Assets.instance.skin.skin.getAtlas().findRegion("flags/" + hsr.country) != null)
									{
										scores.add(new Image(Assets.instance.skin.skin, "flags/" + hsr.country)).padLeft(5.0f);
									}
									else
									{
										scores.add(new Image(Assets.instance.skin.skin, "flags/ly")).padLeft(5.0f);
									}
									lb = new Label(hsr.score, (userRecord.rank == rank ? Assets.instance.skin.labelStyleScoreUserRecord : Assets.instance.skin.labelStyleScorePoints));
									lb.setAlignment(Align.center);
									scores.add(lb).width(250.0f).padLeft(10.0f);

									rank++;
								}
								scrollPaneScores.setWidget(scores);

								// When the player's rank lies below the last listed row, for
								// example rank 57 with 50 rows, the list is followed by an
								// ellipsis and a separate highlighted row for the player, both
								// fading in after a 0.2 second delay.
								if(userRecord.rank > highscores.items.size)
								{
									mainContent.add(scrollPaneScores);
									mainContent.row();
									Label l = new Label("...", Assets.instance.skin.labelStyleScoreNick);
									mainContent.add(l);
									mainContent.row();

									Table userScores = new Table();
									Label lb = new Label(userRecord.rank + ".", Assets.instance.skin.labelStyleScoreUserRecord);
									lb.setAlignment(Align.right);
									userScores.add(lb).width(200.0f);
									lb = new Label(userRecord.nick, Assets.instance.skin.labelStyleScoreUserRecordNick);
									lb.setAlignment(Align.center);
									userScores.add(lb).width(500.0f).padLeft(5.0f);
									if(Assets.instance.skin.skin.getAtlas().findRegion("flags/" + userRecord.country) != null)
									{
										userScores.add(new Image(Assets.instance.skin.skin, "flags/" + userRecord.country)).padLeft(5.0f);
									}
									else
									{
										userScores.add(new Image(Assets.instance.skin.skin, "flags/ly")).padLeft(5.0f);
									}
									lb = new Label("" + userRecord.score, Assets.instance.skin.labelStyleScoreUserRecord);
									lb.setAlignment(Align.center);
									userScores.add(lb).width(250.0f).padLeft(10.0f);
									mainContent.add(userScores);

									l.addAction(Actions.sequence(
										Actions.alpha(0.0f),
										Actions.delay(0.2f),
										Actions.alpha(1.0f, 0.4f)
										));
									userScores.addAction(Actions.sequence(
										Actions.alpha(0.0f),
										Actions.delay(0.2f),
										Actions.alpha(1.0f, 0.4f)
										));
								}
								else
								{
									// The pane is laid out first so its content size is known
									// before the scroll position is set; for example rank 20 asks
									// for (20 - 8) * 67 = 804.
									scrollPaneScores.invalidate();
									scrollPaneScores.validate();
									// scroll the list so that the user's own row is in view
									scrollPaneScores.setScrollY((userRecord.rank - 8) * 67);
									mainContent.add(scrollPaneScores);
								}

								// In both branches the list fades in over 0.4 seconds.
								scrollPaneScores.addAction(Actions.sequence(
									Actions.alpha(0.0f),
									Actions.alpha(1.0f, 0.4f)
									));
							}
						});
					}

					// A failed rank request is only logged, so the connecting label stays in place
					// and no list is shown.
					public void failed(Throwable t)
					{
						Gdx.app.postRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								Gdx.app.log("NET", "Too bad. Rank download failed.");
								Gdx.app.log("NET", t.getMessage());
							}
						});
					}

					@Override
					public void cancelled()
					{

					}
				});
			}

			// When the list request fails the rank request is never sent, and if the screen still
			// exists the connecting label is replaced by an offline message.
			public void failed(Throwable t)
			{
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						Gdx.app.log("NET", "Too bad. Highscores download failed.");
						// the screen was left and disposed while the request ran
						if(mainContent == null)
						{
							return;
						}
						mainContent.removeActor(lConnecting);
						Label lb = new Label("No internet connection :(", Assets.instance.skin.labelStyleText);
						lb.setAlignment(Align.center);
						mainContent.add(lb);
						lb.addAction(Actions.sequence(
							Actions.alpha(0.0f),
							Actions.alpha(1.0f, 0.4f)
							));
					}
				});
			}

			@Override
			public void cancelled()
			{

			}
		});
	}

	/**
	 * Builds the title, the mode's tab row, the content table and the edit and back buttons,
	 * assigning the fields the other methods read.
	 */
	private Table buildControlsLayer()
	{
		Table layer = new Table();
		layer.top();
		layer.defaults();
		lbTitle = new Label("Highscores", Assets.instance.skin.labelStyleTitle);
		lbTitle.setAlignment(Align.center);
		layer.add(lbTitle).padTop(80).padBottom(115);
		layer.row();

		// Classic shows only its own active tab; time attack adds a button that switches to the
		// classic list, then a 115 wide gap before the active time attack tab.
		switch (gameMode)
		{
			case CLASSIC:
				Table tTabs = new Table();
				tHighscoresActive = new Table();
				tHighscoresActive.add(new Image(Assets.instance.skin.skin, "btn_classic")).width(90.0f).height(90.0f).padRight(20.0f);
				tHighscoresActive.add(new Label("Classic", Assets.instance.skin.labelStyleTextClassic)).center();
				tTabs.add(tHighscoresActive);
				layer.add(tTabs).row();
				break;
			case TIME_ATTACK:
				tTabs = new Table();
				tHighscoresActive = new Table();
				tHighscoresActive.add(new Image(Assets.instance.skin.skin, "btn_time_attack")).width(90).height(90).padRight(20);
				tHighscoresActive.add(new Label("Time Attack", Assets.instance.skin.labelStyleTextTimeAttack)).center();
				Table tButtonTA = new Table();
				tButtonTA.add(new Image(Assets.instance.skin.skin, "btn_classic")).width(90.0f).height(90.0f).padRight(20.0f);
				tButtonTA.add(new Label("Classic", Assets.instance.skin.labelStyleTextClassic));
				btnTabHighscores = new Button(tButtonTA, Assets.instance.skin.buttonStyle);
				btnTabHighscores.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor)
					{
						onHighscoresClicked(GameMode.CLASSIC);
					}
				});
				tTabs.add(btnTabHighscores);
				tTabs.add().width(115.0f);
				tTabs.add(tHighscoresActive);
				layer.add(tTabs).row();
				break;
			default:
				break;
		}

		mainContent = new Table();
		// The label is kept in lConnecting so the network callbacks can remove it from
		// mainContent.
		mainContent.add(lConnecting = new Label("Connecting...", Assets.instance.skin.labelStyleText));
		// The content area has a fixed height of 1006, so the buttons below do not move when a
		// reply replaces the connecting label.
		layer.add(mainContent).expandY().height(1006.0f).padBottom(60.0f).row();

		Table t = new Table();
		btnEdit = new Button(Assets.instance.skin.buttonStyle);
		Image imgBtnEdit = new Image(Assets.instance.skin.skin, "btn_edit");
		imgBtnEdit.setOrigin(imgBtnEdit.getWidth() / 2.0f, imgBtnEdit.getHeight() / 2.0f);
		btnEdit.add(imgBtnEdit);
		btnEdit.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				onEditClicked();
			}
		});
		t.add(btnEdit).width(110.0f).height(150.0f).padRight(330.0f);
		btnBack = new Button(Assets.instance.skin.buttonStyle);
		Image imgBtnBack = new Image(Assets.instance.skin.skin, "btn_back");
		imgBtnBack.setOrigin(imgBtnBack.getWidth() / 2.0f, imgBtnBack.getHeight() / 2.0f);
		btnBack.add(imgBtnBack);
		btnBack.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				onBackClicked();
			}
		});
		t.add(btnBack);
		t.add().width(110).padRight(300.0f);
		layer.add(t).padBottom(200.0f);
		return layer;
	}

	/**
	 * Plays the click, fades out only the tab row and content after 0.1 s, then 0.9 s later, once
	 * the 0.5 s fades are done, sets a new screen for the chosen mode through the two-argument
	 * constructor, so the title and buttons are not animated again.
	 */
	private void onHighscoresClicked(final GameMode gameMode)
	{
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		stage.addAction(Actions.sequence(
				Actions.delay(0.1f), new Action() {
		            @Override
		            public boolean act( float delta )
		            {
		            	hideControls(true);
		                return true;
		            }
		       },
		       Actions.delay(0.9f), new Action() {
		            @Override
		            public boolean act( float delta )
		            {
		            	game.setScreen(new HighscoresScreen(game, gameMode));
		            	return true;
		            }
		       }
			));
	}

	/**
	 * Same timing as a tab switch, but every control fades out and the menu screen is set about
	 * one second after the click.
	 */
	private void onBackClicked()
	{
		AudioManager.instance.play(Assets.instance.sounds.buttonClickUp);

		stage.addAction(Actions.sequence(
				Actions.delay(0.1f), new Action() {
		            @Override
		            public boolean act( float delta )
		            {
		            	hideControls(false);
		                return true;
		            }
		       },
		       Actions.delay(0.9f), new Action() {
		            @Override
		            public boolean act( float delta )
		            {
		            	game.setScreen(new MenuScreen(game));
		            	return true;
		            }
		       }
			));
	}

	/**
	 * Nulling mainContent is what lets network callbacks that are still pending see that the
	 * screen was left.
	 */
	@Override
	public void dispose()
	{
		gameMode = null;
		if(stage != null)
		{
			stage.dispose();
		}
		stage = null;

		lbTitle = null;

		imgTab = null;

		mainContent = null;
		lConnecting = null;

		tHighscoresActive = null;
		btnTabHighscores = null;

		btnEdit = null;
		btnBack = null;
	}

}
