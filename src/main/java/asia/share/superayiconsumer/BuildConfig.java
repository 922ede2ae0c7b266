package asia.share.superayiconsumer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
