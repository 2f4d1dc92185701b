/*
 * Keeps one static flag marking whether an analytics session is open. startSession checks that the
 * id has exactly two pipe-separated parts, opens the session and reports build info. Build info
 * covers the app version, whether this is a new install or an update (remembered in shared
 * preferences), and the static fields of Build. endSession flushes and closes the session, so the
 * next startSession reports everything again.
 */
package com.valvirel.android.alphamixr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.valvirel.android.kage.util.AndroidUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * Set of analytics hooks. Currently most of the tracking methods are noops.
 */
public class Analytics {
	private static final String LOG_TAG = Analytics.class.getSimpleName();

	/**
	 * Static, so it is shared by every caller in the process; true only between startSession and
	 * endSession.
	 */
	private static boolean analyticsEnabled;

	private Analytics() {
	}

	public static void startSession(Context context, String analyticsId) {
		// Repeated startSession calls while a session is open do nothing, so build info is
		// reported once per session.
		if (!analyticsEnabled) {
			analyticsEnabled = true;

            // The pipe is escaped because split takes a regex. "a|b" gives 2 parts and passes;
            // "a|b|c" and "abc" throw. "a|" also throws, because split drops trailing empty
            // strings and leaves 1 part.
            String[] ids = analyticsId.split("\\|");
            if (ids.length == 2) {
                String gaKey = ids[0];
                String hasOffersKey = ids[1];
            } else {
                throw new RuntimeException("Bad analyticsId: " + analyticsId);
            }

			trackBuildInfo(context);
		}
	}

	private static void trackBuildInfo(Context context) {

		// get version name
		String appVersion = AndroidUtils.getAppVersionName(context, "?.?");
		trackInstall(context, appVersion);
		trackEvent("stateInfo", "appVersion", appVersion);

		for (Field field : Build.class.getFields()) {

			// getFields also returns public instance fields, and field.get(null) only works for
			// static ones, so only static fields are read.
			if ((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
				String name = field.getName();
				if ("TIME".equals(name)) {
					continue;
				}
				String value = "?";
				try {
					// If a field holds null, toString throws, the exception is swallowed and the
					// event reports "?".
					value = field.get(null).toString();
				} catch (Exception e) {
				}
				trackEvent("buildInfo", name, value);
			}
		}
	}

	// Determine if the install is a new install. Or, if it is an update:
	private static void trackInstall(Context context, String appVersion) {
		String update = null;

		SharedPreferences prefs = context.getSharedPreferences("install",
			Context.MODE_PRIVATE);

		String version = prefs.getString("last_known_version", null);

		// No stored version means the app has never recorded one, so it counts as a new install; a
		// stored value that matches means no event and no write.
		if (version == null) {
			update = "newInstall";
		}
		else if (!version.equals(appVersion)) {
			update = "updatedInstall";
		}

		if (update != null) {
			// One of these events happens exactly once per version
			// i.e. one-time for new install, and on version updates:

			trackEvent(update, appVersion, "");
			trackEvent("newOrUpdatedInstall", appVersion, "");

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("last_known_version", appVersion);
			// commit writes synchronously, so the next launch sees this version and does not
			// report the install again.
			editor.commit();
		}
	}

	public static void flush() {
	}

	public static void endSession(Context context) {
		if (analyticsEnabled) {
			flush();
			analyticsEnabled = false;
		}
	}

	public static void trackPageView(String page) {
	}

	private static final String urlEncode(String value) {
		String encoded = "encoding-error";
		try {
			encoded = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return encoded;
	}

	public static void trackEvent(String id) {
	}

	public static void trackEvent(String id, String parameter, String value) {
	}
}
