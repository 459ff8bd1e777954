package pritetra.zalnovio;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "pritetra.zalnovio";
    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 425;

    public static final String VERSION_NAME = "1.0.425";

    public static final boolean IS_GOOGLE_VERSION = true;

    public static final int TYPE_OF_STORE = 1;
}
