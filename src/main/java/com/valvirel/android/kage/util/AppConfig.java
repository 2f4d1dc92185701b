package com.valvirel.android.kage.util;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private String packageName;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The demo build's package ends in ".demo"; until the package is known the app counts as lite.
     */
    public boolean isLiteVersion() {
        return packageName == null || packageName.endsWith(".demo");
    }
}
