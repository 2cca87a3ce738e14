package pl.selbenex.kittybubbleshooter.util;

/**
 * Interface for stuff implemented differently on differents platforms.
 * 
 */
public interface IPlatformStuff {

    /**
     * Implemented per platform. The boolean shows or hides ads.
     */
    public void rateApp();
    public void showInterstitialAd(boolean show);
    public void showAds(boolean show);
    public void showShareDialog();
    public String getCountryCode();
}
