/*
 * Android activity that hosts the libGDX game view and answers the game's platform requests
 * through IPlatformStuff. onCreate builds the layout: the game view fills a RelativeLayout, a
 * banner ad is docked at its bottom, and an interstitial ad starts loading early. The game may
 * call showAds and showInterstitialAd off the UI thread, so banner visibility goes through a
 * Handler and interstitial work is posted with runOnUiThread. isShowAds, set by showAds, gates
 * interstitials, and the last-shown time is kept in GameStorage, which the game stamps at startup.
 */
package pl.selbenex.kittybubbleshooter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import pl.selbenex.kittybubbleshooter.util.GameStorage;
import pl.selbenex.kittybubbleshooter.util.IPlatformStuff;

public class AndroidLauncher extends AndroidApplication implements IPlatformStuff {

	private AdView					adView;
	private InterstitialAd	adInterstitial;

	/**
	 * Minimum gap between unforced interstitials: 2 * 60 * 1000 = 120000 ms, two minutes.
	 */
	private static final long	INTERISTITIAL_SHOW_INTERVAL_MS	= 2 * 60 * 1000;

	/**
	 * Set only by showAds; while false, showInterstitialAd does nothing, so interstitials stay off
	 * until the game turns ads on.
	 */
	private boolean						isShowAds;

	private final int					SHOW_ADS												= 1;
	private final int					HIDE_ADS												= 0;

	/**
	 * Built when the activity is constructed, so handleMessage runs on that thread; codes other
	 * than SHOW_ADS and HIDE_ADS are ignored.
	 */
	protected Handler					handler													= new Handler() {

																					public void handleMessage(Message msg) {
																						switch (msg.what) {
																						case SHOW_ADS:
																							adView.setVisibility(View.VISIBLE);
																							break;
																						case HIDE_ADS:
																							adView.setVisibility(View.GONE);
																							break;
																						}
																					};
																				};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		buildMainLayout(new KittyBubbleShooter(this), cfg);

	}

	/**
	 * requestWindowFeature has to run before any setContentView, because window features cannot
	 * change once content is set.
	 */
	private void buildMainLayout(ApplicationListener appListener, AndroidApplicationConfiguration cfg) {
		// remove title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

		getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		RelativeLayout.LayoutParams params;
		setContentView(R.layout.main);
		final RelativeLayout layout = findViewById(R.id.mainLayout);

		// initializeForView creates the game's view for appListener; adding it first puts it
		// beneath the banner, since RelativeLayout draws children in the order they are added.
		View gameView = initializeForView(appListener, cfg);

		layout.addView(gameView);

		// ADVERTISEMENT
		adView = new AdView(AndroidLauncher.this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner wraps its content at the bottom edge, so it overlaps the game view rather
		// than shrinking it.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		layout.addView(adView, params);

		// Loading starts now so an ad can be ready by the first showInterstitialAd call, which
		// reloads it whenever it is not loaded.
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest interstitialAdreq = new AdRequest.Builder().build();
		adInterstitial.loadAd(interstitialAdreq);

		setContentView(layout);
	}

	@Override
	public void showAds(boolean show) {
		isShowAds = show;
		// The flag changes at once on the calling thread, while the visibility change is queued to
		// run on the handler's thread.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}

	@Override
	public void showInterstitialAd(final boolean force) {
		if (isShowAds) {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						if (!adInterstitial.isLoaded()) {
							AdRequest interstitialAdreq = new AdRequest.Builder().build();
							adInterstitial.loadAd(interstitialAdreq);
						}
						// Example: with the last ad at t=0, an unforced call at 100000 ms is
						// skipped and one at 120001 ms shows. force skips the time check but still
						// needs a loaded ad; loadAd just above returns before loading ends, so it
						// readies a later call.
						if ((TimeUtils.millis() > GameStorage.lastTimeShowIntAd + INTERISTITIAL_SHOW_INTERVAL_MS || force)
										&& adInterstitial.isLoaded()) {
							// Stamped only when an ad is shown, so skipped calls do not restart
							// the interval.
							GameStorage.lastTimeShowIntAd = TimeUtils.millis();
							adInterstitial.show();
						}
					}
				});
			} catch (Exception e) {}
		}

	}

	@Override
	public void showShareDialog() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Kitty Bubble Shooter");
		share.putExtra(Intent.EXTRA_TEXT,
						"http://play.google.com/store/apps/details?id=com.example.kittybubbleshooter");
		startActivity(Intent.createChooser(share, "Share game with your friends"));
	}

	@Override
	public void rateApp() {
		Intent i;
		// The market: URI opens the store app; if no app handles it, startActivity throws
		// ActivityNotFoundException and the same page opens as a web URL.
		try {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.kittybubbleshooter"));
			startActivity(i);
		} catch (ActivityNotFoundException anfe) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.kittybubbleshooter"));
			startActivity(i);
		}
	}

	@SuppressLint("DefaultLocale")
  @Override
	public String getCountryCode() {
		String countryCode = null;
		TelephonyManager tm = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
		if (tm != null) {
			countryCode = tm.getSimCountryIso().toLowerCase();
		}
		// Falls back to the locale's country when there is no telephony service or the SIM reports
		// an empty code; either way the result is lower case, e.g. "PL" becomes "pl".
		if (countryCode == null || "".equals(countryCode)) {
			countryCode = getResources().getConfiguration().locale.getCountry().toLowerCase();
		}
		return countryCode;
	}

}
