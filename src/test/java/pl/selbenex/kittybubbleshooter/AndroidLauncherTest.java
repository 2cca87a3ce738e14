/*
 * Checks AndroidLauncher's layout and its platform calls under Robolectric, with no game running
 * on the launcher. Each test calls a launcher method and reads the outcome back through
 * Robolectric shadows: started intents, package-manager matches, view visibility and the SIM
 * country. Where the launcher's work may be posted to the main looper, the test idles that looper
 * before it checks. The interstitial test reads and writes GameStorage's static lastTimeShowIntAd,
 * and whether that value changes is how it tells a shown ad from a skipped one.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

/**
 * AndroidLauncher's layout and its platform calls (IPlatformStuff), with no surface made.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Device and its
	 * own launcher activity.
	 */
	private final Device device = new Device();
	private final AndroidLauncher launcher = device.launcher;

	@Test
	public void layoutHoldsGameViewWithBannerAboveItAndShowAdsTogglesBanner() {
		RelativeLayout layout = launcher.findViewById(R.id.mainLayout);
		// The game view is the layout's first child and the banner its second, so the banner is
		// drawn over the game view.
		assertSame(device.gameView(), layout.getChildAt(0));
		View banner = layout.getChildAt(1);
		assertTrue(banner instanceof AdView);
		// The banner's layout params must carry ALIGN_PARENT_BOTTOM set to RelativeLayout.TRUE,
		// which pins it to the bottom edge of the layout.
		assertEquals(RelativeLayout.TRUE,
				((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		launcher.showAds(false);
		// Idling runs anything showAds posted to the main looper, so the visibility is read only
		// after that work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
		launcher.showAds(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void interstitialShowsOnlyWithBannersAndAtMostEveryTwoMinutesUnlessForced() {
		// onCreate's load is done: the main looper ran with setup.
		GameStorage.lastTimeShowIntAd = 5;
		// With banners off, even a call passing true shows nothing, and the timestamp stays at 5.
		launcher.showAds(false);
		launcher.showInterstitialAd(true);
		assertEquals(5, GameStorage.lastTimeShowIntAd);

		launcher.showAds(true);
		long now = TimeUtils.millis();
		// The last show is "now", so an unforced call falls inside the interval and leaves the
		// timestamp untouched.
		GameStorage.lastTimeShowIntAd = now;
		launcher.showInterstitialAd(false);
		assertEquals(now, GameStorage.lastTimeShowIntAd);

		// Passing true with a loaded ad shows it, and the launcher stores a new show time in place
		// of 5.
		GameStorage.lastTimeShowIntAd = 5;
		launcher.showInterstitialAd(true);
		assertNotEquals(5, GameStorage.lastTimeShowIntAd);

		// The shown ad is used up: this call only loads another, which is ready on a later turn.
		GameStorage.lastTimeShowIntAd = 5;
		launcher.showInterstitialAd(true);
		assertEquals(5, GameStorage.lastTimeShowIntAd);
		// Idling lets the reload started by the call above complete, so the next call has an ad
		// ready.
		shadowOf(Looper.getMainLooper()).idle();

		// For example, 2 * 60 * 1000 = 120000 ms, so the stamp is 120001 ms old, one past two
		// minutes, and an unforced call shows the ad and stamps a time at or after now.
		GameStorage.lastTimeShowIntAd = now - 2 * 60 * 1000 - 1;
		launcher.showInterstitialAd(false);
		assertTrue(GameStorage.lastTimeShowIntAd >= now);
	}

	@Test
	public void shareDialogIsAChooserCarryingTheShareText() {
		launcher.showShareDialog();
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id="));
	}

	@Test
	public void rateAppOpensTheMarketElseTheWebPage() {
		// With checkActivities on, Robolectric's startActivity throws when no activity resolves
		// the intent, so only the schemes registered through handle can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// At first only https is handled, so the market link cannot open and rateApp falls back to
		// the web page.
		handle("https");
		launcher.rateApp();
		assertEquals("https", shadowOf(launcher).getNextStartedActivity().getData().getScheme());

		// Once a market handler exists, rateApp's first choice resolves and the web page is not
		// used.
		handle("market");
		launcher.rateApp();
		assertEquals("market", shadowOf(launcher).getNextStartedActivity().getData().getScheme());
	}

	/**
	 * Registers a fake activity for ACTION_VIEW on this scheme; the DEFAULT category is needed for
	 * an implicit startActivity to match the filter.
	 */
	private void handle(String scheme) {
		ComponentName app = new ComponentName(scheme, scheme + ".App");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void countryCodeComesFromTheSimElseTheLocale() {
		TelephonyManager tm = (TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("PL");
		// A SIM country of "PL" comes back lower-cased as "pl".
		assertEquals("pl", launcher.getCountryCode());
		shadowOf(tm).setSimCountryIso("");
		// An empty SIM country makes the launcher use the locale's country, "de".
		assertEquals("de", launcher.getCountryCode());
	}
}
