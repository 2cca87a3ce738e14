/*
 * Loads and holds the game's textures, fonts, sounds and UI styles through one shared instance.
 * Calls run in a fixed order. preLoad takes a libGDX AssetManager, loads the preloader texture at
 * once and queues the atlases and sounds. Those must finish loading before init, because init and
 * AssetSounds fetch them with get. init then builds the nested groups, and AssetSkin reads the
 * outer fonts field while building its styles, so fonts must exist first. dispose releases the
 * groups and the manager, and error logs any load failure the manager reports.
 */
package pl.selbenex.kittybubbleshooter.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import pl.selbenex.kittybubbleshooter.util.FontGenerator;

/**
 * Class storing and managing assets.
 */
public class Assets implements Disposable, AssetErrorListener {

	/**
	 * Eagerly created singleton behind a private constructor; the group fields stay null until
	 * init runs and are set back to null by dispose.
	 */
	public static final Assets instance = new Assets();

	/**
	 * These paths double as AssetManager keys in preLoad and AssetSounds. Click up and click down
	 * share one path, as do hit-no-points and reflexion, so each pair resolves to the same loaded
	 * Sound.
	 */
	public static final String SOUND_NEW_ROW = "sounds/teleport-darker.mp3";
	public static final String SOUND_HIT_WITH_POINTS = "sounds/retro-coin-collect.mp3";
	public static final String SOUND_HIT_NO_POINTS = "sounds/menu-accepting-the-choice.mp3";
	public static final String SOUND_GAMEOVER = "sounds/timeout.mp3";
	public static final String SOUND_NEW_HIGHSCORE = "sounds/mystic-flutter.mp3";
	public static final String SOUND_CLOCK_TIC_TAC = "sounds/tic-toc.mp3";
	public static final String SOUND_POWERUP_ON = "sounds/bonus-pickup.mp3";
	public static final String SOUND_POWERUP_WRONG_ON = "sounds/wrong.mp3";
	public static final String SOUND_BUTTON_CLICK_DOWN = "sounds/menu-click.mp3";
	public static final String SOUND_BUTTON_CLICK_UP = "sounds/menu-click.mp3";
	public static final String SOUND_REFLEXION = "sounds/menu-accepting-the-choice.mp3";
	public static final String SOUND_CHANGE = "sounds/change.mp3";

	/**
	 * Set by init; its regions belong to the game atlas held by assetManager, so they are usable
	 * only while the manager is alive.
	 */
	public AssetGame game;
	public AssetSkin skin;
	public AssetFonts fonts;
	public AssetSounds sounds;
	public AssetMusic music;
	/**
	 * Set by preLoad and owner of every loaded asset; a non-null value on the next preLoad
	 * triggers dispose before the new manager is taken.
	 */
	public AssetManager assetManager;

	private Assets() {

	}

	/**
	 * Resolves named regions in the game atlas once, so drawing code reads fields instead of
	 * searching by name. findRegion returns null for a name absent from the pack, so a missing
	 * image surfaces later as a null field, not as an error here.
	 */
	public class AssetGame {
		public final AtlasRegion backgroundTop;
		public final AtlasRegion backgroundCenter;
		public final AtlasRegion areaBorderTop;
		public final AtlasRegion cannon;
		public final AtlasRegion cannon_next;
		public final AtlasRegion emptyShoots;
		public final AtlasRegion clock;
		public final AtlasRegion clock_multiply;

		public final AtlasRegion bubble_blue;
		public final AtlasRegion bubble_green;
		public final AtlasRegion bubble_orange;
		public final AtlasRegion bubble_purple;
		public final AtlasRegion bubble_yellow;
		public final AtlasRegion bubble_red;
		public final AtlasRegion bubble_black;
		public final AtlasRegion bubble_allcolor;
		public final AtlasRegion bubble_rowdown;
		public final AtlasRegion bubble_rowup;
		public final AtlasRegion bubble_blackwhite;
		public final AtlasRegion bubble_multiply;

		public AssetGame(TextureAtlas atlas) {

			backgroundTop = atlas.findRegion("background_top");
			backgroundCenter = atlas.findRegion("background_center");
			areaBorderTop = atlas.findRegion("area_border_top");
			cannon = atlas.findRegion("cannon");
			cannon_next = atlas.findRegion("cannon_next");
			emptyShoots = atlas.findRegion("empty_shoots");
			clock = atlas.findRegion("clock");
			clock_multiply = atlas.findRegion("clock_multiply");

			bubble_blue = atlas.findRegion("bubble_blue");
			bubble_green = atlas.findRegion("bubble_green");
			bubble_orange = atlas.findRegion("bubble_orange");
			bubble_purple = atlas.findRegion("bubble_purple");
			bubble_yellow = atlas.findRegion("bubble_yellow");
			bubble_red = atlas.findRegion("bubble_red");
			bubble_black = atlas.findRegion("bubble_black");
			bubble_allcolor = atlas.findRegion("bubble_allcolor");
			bubble_rowdown = atlas.findRegion("bubble_rowdown");
			bubble_rowup = atlas.findRegion("bubble_rowup");
			bubble_blackwhite = atlas.findRegion("bubble_blackwhite");
			bubble_multiply = atlas.findRegion("bubble_multiply");

		}

		/**
		 * Maps each listed BubbleColor constant to the field of the same name; any other constant
		 * falls to default and yields null, and a null argument throws NullPointerException at the
		 * switch.
		 */
		public AtlasRegion getTextureRegion(BubbleColor bubbleColor) {
			AtlasRegion textureRegion;

			switch (bubbleColor) {
			case bubble_blue:
				textureRegion = bubble_blue;
				break;
			case bubble_green:
				textureRegion = bubble_green;
				break;
			case bubble_orange:
				textureRegion = bubble_orange;
				break;
			case bubble_purple:
				textureRegion = bubble_purple;
				break;
			case bubble_yellow:
				textureRegion = bubble_yellow;
				break;
			case bubble_red:
				textureRegion = bubble_red;
				break;
			case bubble_black:
				textureRegion = bubble_black;
				break;
			case bubble_allcolor:
				textureRegion = bubble_allcolor;
				break;
			case bubble_rowdown:
				textureRegion = bubble_rowdown;
				break;
			case bubble_rowup:
				textureRegion = bubble_rowup;
				break;
			case bubble_blackwhite:
				textureRegion = bubble_blackwhite;
				break;
			case bubble_multiply:
				textureRegion = bubble_multiply;
				break;

			default:
				textureRegion = null;
				break;
			}

			return textureRegion;
		}

	}

	/**
	 * Packed atlas files queued in preLoad and fetched in init; the skin atlas also backs the
	 * drawables looked up by name in AssetSkin.
	 */
	private static final String IMAGE_FILE_GAME = "images/kbs.pack";
	private static final String IMAGE_FILE_SKIN = "images/kbs-ui.pack";

	/**
	 * Builds every scene2d style once from the skin atlas and the outer fonts field. Its
	 * constructor reads fonts.fontBig and fonts.fontSmall, so AssetFonts must be built before it
	 * or construction throws NullPointerException.
	 */
	public class AssetSkin implements Disposable {

		public final Skin skin;

		/**
		 * RGBA components in the 0 to 1 range. The styles below store these Color objects by
		 * reference, so changing one at runtime recolours every style that uses it.
		 */
		public final Color colorBlack = new Color(0.00f, 0.00f, 0.00f, 1.00f);
		public final Color colorWhite = new Color(1.00f, 1.00f, 1.00f, 1.00f);
		public final Color colorPrim1 = new Color(1.00f, 0.43529412f, 0.00f, 1.00f);
		public final Color colorPrim2 = new Color(1.00f, 0.627451f, 0.00f, 1.00f);
		public final Color colorPrim3 = new Color(1.00f, 0.75686276f, 0.02745098f, 1.00f);
		public final Color colorSec1 = new Color(1.00f, 0.2509804f, 0.5058824f, 1.00f);

		public final ButtonStyle buttonStyle;
		public final LabelStyle labelStyleDialogText;
		public final WindowStyle windowStyle;
		public final TextButtonStyle textButtonStyleDialogButton;
		public final LabelStyle labelStyleScoreUserRecord;
		public final LabelStyle labelStyleScoreUserRecordNick;
		public final LabelStyle labelStyleScoreRank;
		public final LabelStyle labelStyleScoreNick;
		public final LabelStyle labelStyleScorePoints;
		public final LabelStyle labelStyleClassic;
		public final LabelStyle labelStyleTimeAttack;
		public final LabelStyle labelStylePuzzle;
		public final LabelStyle labelStyleLevelNumber;
		public final LabelStyle labelStyleLevelName;
		public final LabelStyle labelStyleLevelRecord;
		public final LabelStyle labelStyleTitle;
		public final LabelStyle labelStyleText;
		public final LabelStyle labelStyleTextClassic;
		public final LabelStyle labelStyleTextTimeAttack;
		public final LabelStyle labelStyleTextPuzzle;
		public final LabelStyle labelStyleTextHighlight;
		public final TextFieldStyle textFieldStyle;

		public AssetSkin(TextureAtlas atlas) {

			// A Skin built on the atlas exposes its regions as drawables by name, such as
			// "ui-window" and "ui-textfield"; getDrawable throws if a name is not in the atlas.
			skin = new Skin(atlas);

			buttonStyle = new ButtonStyle();
			// Button content is drawn 5 units lower while pressed; the dialog text button below
			// shifts 10.
			buttonStyle.pressedOffsetY = -5f;

			labelStyleDialogText = new LabelStyle();
			labelStyleDialogText.font = fonts.fontBig;
			labelStyleDialogText.fontColor = colorBlack;

			windowStyle = new WindowStyle(fonts.fontBig, Color.WHITE,
					skin.getDrawable("ui-window"));
			// newDrawable makes a copy of "ui-white" tinted black at alpha 0.45, drawn across the
			// stage behind the window to dim it.
			windowStyle.stageBackground = skin.newDrawable("ui-white",
					new Color(0f, 0f, 0f, 0.45f));

			textButtonStyleDialogButton = new TextButtonStyle();
			textButtonStyleDialogButton.pressedOffsetY = -10f;
			textButtonStyleDialogButton.font = fonts.fontBig;
			textButtonStyleDialogButton.fontColor = colorWhite;
			// Disabled dialog buttons show black text at 35 percent opacity instead of white.
			textButtonStyleDialogButton.disabledFontColor = new Color(0f, 0f,
					0f, 0.35f);

			labelStyleScoreUserRecord = new LabelStyle();
			labelStyleScoreUserRecord.font = fonts.fontSmall;
			labelStyleScoreUserRecord.fontColor = colorPrim1;

			labelStyleScoreUserRecordNick = new LabelStyle();
			labelStyleScoreUserRecordNick.font = fonts.fontSmall;
			labelStyleScoreUserRecordNick.fontColor = colorPrim2;

			labelStyleScoreRank = new LabelStyle();
			labelStyleScoreRank.font = fonts.fontSmall;
			labelStyleScoreRank.fontColor = colorPrim1;

			labelStyleScoreNick = new LabelStyle();
			labelStyleScoreNick.font = fonts.fontSmall;
			labelStyleScoreNick.fontColor = colorPrim2;

			labelStyleScorePoints = new LabelStyle();
			labelStyleScorePoints.font = fonts.fontSmall;
			labelStyleScorePoints.fontColor = colorPrim1;

			labelStyleClassic = new LabelStyle();
			labelStyleClassic.font = fonts.fontBig;
			labelStyleClassic.fontColor = colorPrim1;

			labelStyleTimeAttack = new LabelStyle();
			labelStyleTimeAttack.font = fonts.fontBig;
			labelStyleTimeAttack.fontColor = colorPrim2;

			labelStylePuzzle = new LabelStyle();
			labelStylePuzzle.font = fonts.fontBig;
			labelStylePuzzle.fontColor = colorPrim3;

			labelStyleLevelNumber = new LabelStyle();
			labelStyleLevelNumber.font = fonts.fontSmall;
			labelStyleLevelNumber.fontColor = colorWhite;

			labelStyleLevelName = new LabelStyle();
			labelStyleLevelName.font = fonts.fontSmall;
			labelStyleLevelName.fontColor = colorPrim1;

			labelStyleLevelRecord = new LabelStyle();
			labelStyleLevelRecord.font = fonts.fontSmall;
			labelStyleLevelRecord.fontColor = colorPrim2;

			labelStyleTitle = new LabelStyle();
			labelStyleTitle.font = fonts.fontBig;
			labelStyleTitle.fontColor = colorWhite;

			labelStyleText = new LabelStyle();
			labelStyleText.font = fonts.fontSmall;
			labelStyleText.fontColor = colorBlack;

			labelStyleTextClassic = new LabelStyle();
			labelStyleTextClassic.font = fonts.fontSmall;
			labelStyleTextClassic.fontColor = colorBlack;

			labelStyleTextTimeAttack = new LabelStyle();
			labelStyleTextTimeAttack.font = fonts.fontSmall;
			labelStyleTextTimeAttack.fontColor = colorBlack;

			labelStyleTextPuzzle = new LabelStyle();
			labelStyleTextPuzzle.font = fonts.fontSmall;
			labelStyleTextPuzzle.fontColor = colorBlack;

			labelStyleTextHighlight = new LabelStyle();
			labelStyleTextHighlight.font = fonts.fontBig;
			labelStyleTextHighlight.fontColor = colorBlack;

			textFieldStyle = new TextFieldStyle();
			textFieldStyle.font = fonts.fontSmall;
			textFieldStyle.background = skin.getDrawable("ui-textfield");
			textFieldStyle.fontColor = colorBlack;
			textFieldStyle.cursor = skin.getDrawable("ui-cursor");

		}

		@Override
		public void dispose() {
			// Skin.dispose also disposes the atlas passed to its constructor and any disposable
			// resources the skin holds.
			skin.dispose();
		}

	}

	/**
	 * Builds the two bitmap fonts from a TrueType file, keeping generated .fnt files through
	 * FontGenerator so later starts can reuse them instead of generating again.
	 */
	public class AssetFonts implements Disposable {

		/**
		 * TrueType source, read from internal files only when the cached fonts cannot be opened.
		 */
		private static final String FONT_FILE = "fonts/ARLRDBD.TTF";
		private static final String FONT_SMALL = "font-small";
		private static final String FONT_BIG = "font-big";

		public BitmapFont fontSmall;
		public BitmapFont fontBig;

		public AssetFonts() {

			// Stays true only if both cached fonts open without a GdxRuntimeException.
			boolean isFontGenerated = true;
			try {
				Gdx.app.debug(FontGenerator.class.getName(),
						"Loading generated fonts from file cache");
				fontSmall = new BitmapFont(
						FontGenerator.getFontFile(FONT_SMALL + ".fnt"));
				fontBig = new BitmapFont(
						FontGenerator.getFontFile(FONT_BIG + ".fnt"),
						FontGenerator.getFontImageFile(FONT_BIG), false, false);
				// These only check the cache; the fonts kept are built below.
				fontSmall.dispose();
				fontBig.dispose();
			} catch (GdxRuntimeException e) {
				// A failure opening either cached font counts as a cache miss, and both fonts are
				// regenerated.
				isFontGenerated = false;
			}

			if (!isFontGenerated) {
				Gdx.app.debug(FontGenerator.class.getName(), "Generate fonts.");
				// Font sizes passed to FontGenerator, 60 for the small font and 90 for the big
				// one, with 1024 by 1024 as the width and height arguments.
				int sizeSmall = 60;
				int sizeBig = 90;
				FileHandle fontFileHandle = Gdx.files.internal(FONT_FILE);
				int width = 1024;
				int height = 1024;

				FontGenerator.generateFontWriteFiles(FONT_SMALL,
						fontFileHandle, sizeSmall, width, height);
				FontGenerator.generateFontWriteFiles(FONT_BIG, fontFileHandle,
						sizeBig, width, height);
			}

			// Whichever branch ran, the fonts kept are read from the cache files. fontSmall
			// locates its page image through its .fnt file, while fontBig is given its image file
			// explicitly, unflipped and without integer positioning.
			fontSmall = new BitmapFont(
					FontGenerator.getFontFile(FONT_SMALL + ".fnt"));
			// Linear filtering smooths glyph edges when text is scaled.
			fontSmall.getRegion().getTexture()
					.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			fontBig = new BitmapFont(
					FontGenerator.getFontFile(FONT_BIG + ".fnt"),
					FontGenerator.getFontImageFile(FONT_BIG), false, false);
			fontBig.getRegion().getTexture()
					.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}

		@Override
		public void dispose() {

			// These are the fonts built at the end of the constructor; the cache-check instances
			// were already disposed there.
			fontSmall.dispose();
			fontBig.dispose();

		}

	}

	/**
	 * Takes already loaded sounds from the manager. get throws if a path has not finished loading,
	 * so this group can only be built once loading is complete.
	 */
	public class AssetSounds implements Disposable {

		public final Sound buttonClickUp;
		public final Sound buttonClickDown;
		public final Sound reflexion;
		public final Sound hitNoPoints;
		public final Sound hitWithPoints;
		public final Sound newRow;
		public final Sound gameOver;
		public final Sound newHighscore;
		public final Sound clockTicTac;
		public final Sound powerupOn;
		public final Sound powerupWrongOn;
		public final Sound swap;

		public AssetSounds(AssetManager am) {

			buttonClickUp = am.get(SOUND_BUTTON_CLICK_UP, Sound.class);
			buttonClickDown = am.get(SOUND_BUTTON_CLICK_DOWN, Sound.class);
			reflexion = am.get(SOUND_REFLEXION, Sound.class);
			hitNoPoints = am.get(SOUND_HIT_NO_POINTS, Sound.class);
			hitWithPoints = am.get(SOUND_HIT_WITH_POINTS, Sound.class);
			newRow = am.get(SOUND_NEW_ROW, Sound.class);
			gameOver = am.get(SOUND_GAMEOVER, Sound.class);
			newHighscore = am.get(SOUND_NEW_HIGHSCORE, Sound.class);
			clockTicTac = am.get(SOUND_CLOCK_TIC_TAC, Sound.class);
			powerupOn = am.get(SOUND_POWERUP_ON, Sound.class);
			powerupWrongOn = am.get(SOUND_POWERUP_WRONG_ON, Sound.class);
			swap = am.get(SOUND_CHANGE, Sound.class);

		}

		@Override
		public void dispose() {

			buttonClickUp.dispose();
			buttonClickDown.dispose();
			reflexion.dispose();
			hitNoPoints.dispose();
			hitWithPoints.dispose();
			newRow.dispose();
			gameOver.dispose();
			newHighscore.dispose();
			clockTicTac.dispose();
			powerupOn.dispose();
			powerupWrongOn.dispose();
			swap.dispose();

		}

	}

	/**
	 * Built and disposed alongside the other groups; it holds no assets and does not use the
	 * manager it receives.
	 */
	public class AssetMusic implements Disposable {

		public AssetMusic(AssetManager am) {

		}

		@Override
		public void dispose() {

		}

	}

	/**
	 * Sets this object as error listener before the first load, so failures reach error.
	 * finishLoading blocks until the preloader texture is ready, so getPreloaderImage works right
	 * after this call. The remaining loads are only queued and complete as the manager is updated,
	 * and init requires them done.
	 */
	public void preLoad(AssetManager am) {

		if (assetManager != null) {
			dispose();
		}

		assetManager = am;
		assetManager.setErrorListener(this);

		assetManager.load("images/preloader.png", Texture.class);
		assetManager.finishLoading();

		// A path queued more than once is held as one asset by the manager, which keys assets by
		// file name.
		am.load(IMAGE_FILE_GAME, TextureAtlas.class);
		am.load(IMAGE_FILE_SKIN, TextureAtlas.class);
		am.load(SOUND_BUTTON_CLICK_UP, Sound.class);
		am.load(SOUND_BUTTON_CLICK_DOWN, Sound.class);
		am.load(SOUND_REFLEXION, Sound.class);
		am.load(SOUND_REFLEXION, Sound.class);
		am.load(SOUND_HIT_WITH_POINTS, Sound.class);
		am.load(SOUND_NEW_ROW, Sound.class);
		am.load(SOUND_GAMEOVER, Sound.class);
		am.load(SOUND_NEW_HIGHSCORE, Sound.class);
		am.load(SOUND_CLOCK_TIC_TAC, Sound.class);
		am.load(SOUND_POWERUP_ON, Sound.class);
		am.load(SOUND_POWERUP_WRONG_ON, Sound.class);
		am.load(SOUND_CHANGE, Sound.class);

	}

	/**
	 * Requires preLoad first, since assetManager is null before it. Sets linear filtering on every
	 * call; the texture stays owned by the manager and is released by its dispose.
	 */
	public Texture getPreloaderImage() {
		Texture tx = assetManager.get("images/preloader.png",
				Texture.class);
		tx.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return tx;
	}

	/**
	 * Turns the loaded assets into the public groups. Calling it before the queued loads finish
	 * makes the first get throw.
	 */
	public void init() {

		// get without a type works because this path was queued as a TextureAtlas in preLoad.
		TextureAtlas atlas = assetManager.get(IMAGE_FILE_GAME);

		// enable texture filtering for pixel smoothing
		for (Texture t : atlas.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}

		// create game asset
		game = new AssetGame(atlas);

		// TextureAtlas for skins
		TextureAtlas atlasSkin = assetManager
				.get(IMAGE_FILE_SKIN);

		// enable texture filtering for pixel smoothing
		for (Texture t : atlasSkin.getTextures()) {
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}

		// On a run without cached font files this generates and writes them, so the call can take
		// noticeably longer than the rest.
		fonts = new AssetFonts();
		sounds = new AssetSounds(assetManager);
		music = new AssetMusic(assetManager);
		// Built last because its constructor reads the fonts field assigned above.
		skin = new AssetSkin(atlasSkin);

	}

	/**
	 * Releases each group, then the manager, which unloads everything it loaded, including both
	 * atlases, the sounds and the preloader texture. The game regions are only dropped, since
	 * their textures go with the manager. Each group is dereferenced without a null check, so init
	 * must have run.
	 */
	@Override
	public void dispose() {

		fonts.dispose();
		fonts = null;

		sounds.dispose();
		sounds = null;

		music.dispose();
		music = null;

		skin.dispose();
		skin = null;

		game = null;
		fonts = null;
		sounds = null;
		music = null;

		assetManager.dispose();
		assetManager = null;

	}

	/**
	 * AssetErrorListener callback: logs the absolute path of the failing file with the throwable
	 * under an empty tag and does not rethrow.
	 */
	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
		Gdx.app.error("", "Couldn't load asset '"
				+ asset.file.file().getAbsolutePath() + "'",
				throwable);
	}

}
