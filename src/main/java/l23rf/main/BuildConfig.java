package l23rf.main;

/**
 * This class defines global flags that should have different values on debug and release builds
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
}
