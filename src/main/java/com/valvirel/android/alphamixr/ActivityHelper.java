/*
 * Static helpers that the activities call so that every screen behaves the same. Lifecycle hooks
 * pass the package name to AppConfig and open and close an analytics session around each resume
 * and pause. Other helpers show the options, about, news and buy dialogs, or start the share,
 * feedback and store intents. Options, mute and news state all live in the preferences from Utils,
 * so a change made in one screen is seen by the next read in any other. Sounds go through one
 * static SoundPool and a cache of loaded sound ids, both kept for the life of the process.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.valvirel.android.kage.util.AppConfig;

/**
 * Shared parts of the screens: analytics sessions, options, sound, menus, news and buying.
 */
public class ActivityHelper {
    /**
     * Boolean preference; a missing value counts as unmuted.
     */
    private static final String PREF_MUTE = "mute";
    /**
     * Int preference holding the seek bar's progress; it defaults to 100 when never set.
     */
    private static final String PREF_VOLUME = "volume";
    /**
     * Maps a raw resource id to the id that SoundPool.load returned for it. SparseIntArray.get
     * gives 0 for a missing key, which playSound treats as not loaded yet.
     */
    private static final SparseIntArray soundIds = new SparseIntArray();
    /**
     * Built on the first unmuted playSound call and reused after that.
     */
    static SoundPool soundPool;
    /**
     * Static, so it resets only when the process starts again.
     */
    private static boolean naggedThisRun;

    private ActivityHelper() {
    }

    /**
     * Gives AppConfig the package of the running app, which it needs for its lite version check.
     */
    static void onCreate(Activity activity) {
        AppConfig.getInstance().setPackageName(activity.getPackageName());
    }

    static void onResume(Activity activity) {
        // Paired with onPause: each resume opens a session and each pause ends it, so a session
        // spans the time the screen is in front.
        Analytics.startSession(activity, activity.getString(R.string.analytics_id));
    }

    static void onPause(Activity activity) {
        Analytics.endSession(activity);
    }

    static void setLandscapeIfNotGTV(Activity activity) {
        // Locks landscape unless the is_gtv boolean resource is true, in which case the
        // orientation is left as it is.
        if (!activity.getResources().getBoolean(R.bool.is_gtv)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    static void showOptions(final Activity activity) {
        final SharedPreferences prefs = Utils.getPreferences(activity);
        // No button listeners are passed, so any button only dismisses the dialog. The controls
        // write straight to preferences, so nothing needs confirming.
        Dialog dialog = Utils.showDialog(activity, R.layout.options_view, null, null);
        SeekBar volume = dialog.findViewById(R.id.volume_setting);
        volume.setProgress(prefs.getInt(PREF_VOLUME, 100));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saved on every change, not only when the touch ends, so the last value wins even
                // if the dialog is closed mid-drag.
                prefs.edit().putInt(PREF_VOLUME, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        Spinner theme = dialog.findViewById(R.id.theme_spinner);
        // The spinner position is the theme index that Utils.configureView uses to pick a colour
        // and a typeface.
        theme.setSelection(prefs.getInt(Utils.PREF_THEME, 0));
        theme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener can be called for the position already stored, so this compare
                // saves and toasts only on a real change. The new theme shows when a screen next
                // calls configureView.
                if (position != prefs.getInt(Utils.PREF_THEME, 0)) {
                    prefs.edit().putInt(Utils.PREF_THEME, position).apply();
                    Toast.makeText(activity, R.string.theme_changed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private static boolean isSoundMuted(Context context) {
        return Utils.getPreferences(context).getBoolean(PREF_MUTE, false);
    }

    static void toggleSoundMute(Activity activity) {
        // Reads the current flag and writes its inverse; since a missing flag counts as unmuted,
        // the first toggle mutes.
        Utils.getPreferences(activity).edit().putBoolean(PREF_MUTE, !isSoundMuted(activity)).apply();
    }

    static void configureMuteIcon(ImageButton button) {
        // Reads the flag at call time, so the icon must be set again after toggleSoundMute to
        // match.
        button.setImageResource(isSoundMuted(button.getContext()) ? R.drawable.ic_volume_off : R.drawable.ic_volume);
    }

    /**
     * Plays a res/raw sound at the volume set in Options, unless sound is muted.
     */
    static void playSound(Context context, int soundResId) {
        // Returns before the pool is built, so a muted app never creates it.
        if (isSoundMuted(context)) {
            return;
        }
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().build();
        }
        // Each sound is loaded once per process: the first call loads it and caches its id, and
        // later calls reuse it.
        int soundId = soundIds.get(soundResId);
        if (soundId == 0) {
            soundId = soundPool.load(context, soundResId, 1);
            soundIds.put(soundResId, soundId);
        }
        // Maps the stored 0 to 100 value onto SoundPool's 0.0 to 1.0 scale; e.g. 75 gives 0.75 for
        // both channels. The play call then uses priority 1, no loop and normal rate.
        float volume = Utils.getPreferences(context).getInt(PREF_VOLUME, 100) / 100f;
        soundPool.play(soundId, volume, volume, 1, 0, 1f);
    }

    static void configureCommonMenuItems(Activity activity, Menu menu) {
        // The news item stays hidden until News has stored a page, which happens only after a
        // successful fetch.
        menu.findItem(R.id.menu_news_option).setVisible(News.hasNews(activity));
    }

    static void startShare(Activity activity) {
        // share_text is formatted with the app name as its first argument and the full game link
        // as its second.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                activity.getString(R.string.share_text, activity.getString(R.string.app_name),
                        activity.getString(R.string.full_game_url)));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }

    /**
     * Used both as the feedback mail subject and as the about message, so both show the same name
     * and version.
     */
    private static String getAboutText(Activity activity) {
        return activity.getString(R.string.about_format, activity.getString(R.string.app_name),
                Utils.getAppVersion(activity));
    }

    static void startFeedback(Activity activity) {
        // SENDTO with a mailto URI limits the choice to mail apps, addressed to feedback_email.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        activity.startActivity(intent.putExtra(Intent.EXTRA_SUBJECT, getAboutText(activity)));
    }

    static void showAboutInfo(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(getAboutText(activity))
                .setPositiveButton(R.string.dialog_ok, null).show();
    }

    /**
     * Shows the news that News kept, once, or again whenever forced.
     */
    static void showNews(Activity activity, boolean force) {
        SharedPreferences prefs = Utils.getPreferences(activity);
        String news = prefs.getString(News.PREF_NEWS, null);
        // Nothing shows until News has stored a page. Unforced, a page shows only once, because
        // the seen flag is set here and News clears it only when a different page arrives.
        if (news != null && (force || !prefs.getBoolean(News.PREF_NEWS_SEEN, false))) {
            prefs.edit().putBoolean(News.PREF_NEWS_SEEN, true).apply();
            Dialog dialog = Utils.showDialog(activity, R.layout.news_dialog, null, null);
            ((WebView) dialog.findViewById(R.id.news_web_view)).loadDataWithBaseURL(null, news, "text/html", "UTF-8",
                    null);
        }
    }

    static void startBuyFullGame(Activity activity) {
        // Opens full_game_url in whatever app handles that link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.full_game_url))));
    }

    static void showBuyFullDialog(final Activity activity) {
        // Only the first button has a listener; a second button, if the layout has one, only
        // dismisses.
        Utils.showDialog(activity, R.layout.buy_full_dialog, new Utils.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                startBuyFullGame(activity);
            }
        }, null);
    }

    /**
     * In the lite version shows the buy dialog: every time when forced, else once per run.
     */
    static void nagToBuyFullGame(Activity activity, boolean force) {
        // The full version never nags. Within one run, unforced calls show the dialog on the first
        // call only. A forced call always shows it and also counts as this run's nag.
        if (AppConfig.getInstance().isLiteVersion() && (force || !naggedThisRun)) {
            naggedThisRun = true;
            showBuyFullDialog(activity);
        }
    }
}
