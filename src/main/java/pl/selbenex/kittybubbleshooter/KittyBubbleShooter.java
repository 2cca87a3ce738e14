/*
 * Shared game object: create sets up services in order, then hands control to PreloaderScreen, and
 * dispose releases audio and assets after the base class. The platform bridge and the TweenManager
 * live in static fields so other game code can reach them without a reference to this object.
 * lastTimeShowIntAd is set to the launch time after GameStorage loads, so an unforced interstitial
 * cannot appear within the launcher's interval from startup.
 */
package pl.selbenex.kittybubbleshooter;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;

import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.screen.PreloaderScreen;
import pl.selbenex.kittybubbleshooter.util.ActorAccessor;
import pl.selbenex.kittybubbleshooter.util.AudioManager;
import pl.selbenex.kittybubbleshooter.util.GamePreferences;
import pl.selbenex.kittybubbleshooter.util.GameStorage;
import pl.selbenex.kittybubbleshooter.util.IPlatformStuff;
import pl.selbenex.kittybubbleshooter.util.MyGame;

public class KittyBubbleShooter extends MyGame {

	public static IPlatformStuff platformStuff;

	public static TweenManager tweenManager;

	public KittyBubbleShooter(IPlatformStuff _platformStuff) {
		platformStuff = _platformStuff;	}

	@Override
	public void create() {
		Gdx.input.setCatchBackKey(true);
		tweenManager = new TweenManager();
		// Accessors may tween up to four values at once; ActorAccessor is registered for Actor so
		// scene2d actors can be animated through tweenManager.
		Tween.setCombinedAttributesLimit(4);
		Tween.registerAccessor(Actor.class, new ActorAccessor());

		GamePreferences.instance.load();
		GameStorage.instance.load();
		GameStorage.lastTimeShowIntAd = TimeUtils.millis();

		// platformStuff is null when no bridge was passed in; the game then runs without asking
		// for banners.
		if (platformStuff != null) {
			platformStuff.showAds(true);
		}

		// Assets receives its AssetManager before PreloaderScreen is created.
		Assets.instance.preLoad(new AssetManager());

		setScreen(new PreloaderScreen(this));
	}

	@Override
	public void dispose() {
		super.dispose();
		AudioManager.instance.dispose();
		Assets.instance.dispose();
	}

}
