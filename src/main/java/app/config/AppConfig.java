package app.config;

/**
 * Where the app's servers are. Both point at this machine, where the stand-ins in stubs/ listen.
 */
public class AppConfig {

    /**
     * The radio API; requests append "api.php?...".
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    /**
     * The licence server that LicenseCheckTask asks.
     */
    public static String licenseUrl = "http://127.0.0.1:8080/license.php";

    public static String appId = "1";
}
