package app.radio.core.settings;

/**
 * The app's identity as the licence server confirms it.
 */
public class AppInfo {

    private String packageName;
    private String appId;

    public AppInfo(String packageName, String appId) {
        this.packageName = packageName;
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }
}
