package id.co.bravinix.sihuda;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "id.co.bravinix.sihuda";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.2.0";
    // The system property sihuda.baseUrl points the app at another server (the stand-in on this
    // machine); without it the committed URL stands.
    public static final String BASE_URL = System.getProperty("sihuda.baseUrl", "https://hris.example/api/v1/");
    public static final boolean FCM_CONFIGURED = false;
}
