/*
 * Static helpers that read the app's version name, show a dialog, and share one main-looper
 * Handler.
 */
package com.valvirel.android.kage.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AndroidUtils {
    private static Handler handlerForUI;

    private AndroidUtils() {
    }

    public static String getAppVersionName(Context context, String fallback) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returned when the package manager cannot find this package.
            return fallback;
        }
    }

    public static void show(Dialog dialog) {
        dialog.show();
    }

    public static Handler getHandlerForUI() {
        if (handlerForUI == null) {
            // Created on first use and then reused. It is tied to the main looper, so posted work
            // runs on the UI thread whichever thread posts it.
            handlerForUI = new Handler(Looper.getMainLooper());
        }
        return handlerForUI;
    }
}
