package pl.selbenex.kittybubbleshooter;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
