package app.telmedex.openvideo;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
