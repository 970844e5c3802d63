package air.com.jaldetix.sanguo.dangle;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
