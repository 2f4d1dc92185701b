/*
 * Shared plumbing for the screens. One private preference file holds every option and record.
 * Dialogs are built from layouts whose optional button1 and button2 dismiss the dialog and then
 * call back. Text is read from whole streams, and themes are applied to views. The theme index
 * stored by the options dialog picks matching entries from two parallel tables, one of background
 * colours and one of typefaces.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valvirel.android.kage.util.AndroidUtils;

import java.io.InputStream;
import java.util.Scanner;

public class Utils {
    static final String PREF_THEME = "theme";
    private static final String PREF_LAST_HIGH_SCORE_NAME = "lastHighScoreName";
    /**
     * The stored theme index reads both arrays, so they must stay the same length; an index of 3
     * or more would throw.
     */
    private static final int[] THEME_COLORS = {0xFF4A79A5, 0xFF3B8450, 0xFF9F57C1};
    private static final Typeface[] THEME_TYPEFACES = {Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};

    private Utils() {
    }

    public interface OnDialogClickListener {
        void onClick(Dialog dialog, View view);
    }

    static SharedPreferences getPreferences(Context context) {
        // Every caller uses this one file, so all keys share one namespace.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Wires the layout's button1 and button2 to the listeners; either button dismisses the dialog,
     * and a null listener does nothing more.
     */
    static Dialog createDialog(Activity activity, int layoutResId, OnDialogClickListener first,
                               OnDialogClickListener second) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId);
        setButtonListener(dialog, R.id.button1, first);
        setButtonListener(dialog, R.id.button2, second);
        return dialog;
    }

    private static void setButtonListener(final Dialog dialog, int buttonId, final OnDialogClickListener listener) {
        // Layouts without this button are allowed; the button is then skipped.
        View button = dialog.findViewById(buttonId);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses before calling the listener, so a listener always sees a closed
                    // dialog, as when the Eula refusal finishes the activity.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, view);
                    }
                }
            });
        }
    }

    static Dialog showDialog(Activity activity, int layoutResId, OnDialogClickListener first,
                             OnDialogClickListener second) {
        Dialog dialog = createDialog(activity, layoutResId, first, second);
        AndroidUtils.show(dialog);
        return dialog;
    }

    static String getAppVersion(Context context) {
        return AndroidUtils.getAppVersionName(context, "?.?");
    }

    static String getLastHighScoreName(Context context) {
        return getPreferences(context).getString(PREF_LAST_HIGH_SCORE_NAME, "");
    }

    static void setLastHighScoreName(Context context, String name) {
        getPreferences(context).edit().putString(PREF_LAST_HIGH_SCORE_NAME, name).apply();
    }

    static String readText(InputStream in) {
        // "\\A" matches only the start of input, so the single token is the whole stream; an empty
        // stream has no token and gives an empty string.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * Adds a trailing space so that the last glyph of a slanted typeface is not clipped.
     */
    static String padForFont(String text) {
        return text + " ";
    }

    /**
     * Applies the theme chosen in Options: a screen's root gets its background colour, and every
     * text view in the given view its typeface.
     */
    static void configureView(View view) {
        // Defaults to theme 0 until one is chosen.
        int theme = getPreferences(view.getContext()).getInt(PREF_THEME, 0);
        // Only a view group gets the colour, so a single view passed in keeps its own background.
        if (view instanceof ViewGroup) {
            view.setBackgroundColor(THEME_COLORS[theme]);
        }
        setTypeface(view, THEME_TYPEFACES[theme]);
    }

    private static void setTypeface(View view, Typeface typeface) {
        // Walks the tree depth first, stopping at text views; buttons are text views too, so they
        // also get the typeface.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeface(group.getChildAt(i), typeface);
            }
        }
    }
}
