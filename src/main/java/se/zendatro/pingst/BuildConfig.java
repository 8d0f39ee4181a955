package se.zendatro.pingst;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
