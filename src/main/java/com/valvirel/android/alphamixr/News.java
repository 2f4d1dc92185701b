/*
 * checkForNewsInBackground reads the whole page on a new thread. It stores the page with the seen
 * flag cleared only when its text differs from the stored page. ActivityHelper.showNews displays
 * the page and sets the flag, and hasNews reports whether any page was ever stored. A failed fetch
 * only logs a warning and keeps whatever was stored before.
 */
package com.valvirel.android.alphamixr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the news page from the news_url setting and keeps it, as not yet seen, when it changed.
 */
public class News {
    private static final String TAG = News.class.getSimpleName();
    static final String PREF_NEWS = "news";
    static final String PREF_NEWS_SEEN = "newsSeen";

    private News() {
    }

    static void checkForNewsInBackground(Context context) {
        // Uses the application context, so the thread holds no reference to an activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection =
                            (HttpURLConnection) new URL(appContext.getString(R.string.news_url)).openConnection();
                    String news;
                    try {
                        news = Utils.readText(connection.getInputStream());
                    } finally {
                        // Disconnects even when reading fails.
                        connection.disconnect();
                    }
                    SharedPreferences prefs = Utils.getPreferences(appContext);
                    // The same page leaves the seen flag as it was, so a page already shown is not
                    // shown again.
                    if (!news.equals(prefs.getString(PREF_NEWS, null))) {
                        prefs.edit().putString(PREF_NEWS, news).putBoolean(PREF_NEWS_SEEN, false).apply();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "No news: " + e);
                }
            }
        }).start();
    }

    static boolean hasNews(Context context) {
        return Utils.getPreferences(context).contains(PREF_NEWS);
    }
}
