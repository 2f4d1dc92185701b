/*
 * Decides from a stored flag whether to show the licence dialog. The dialog's first button stores
 * acceptance, its second finishes the calling activity, and both dismiss it first.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.valvirel.android.kage.util.AndroidUtils;

import java.io.IOException;

/**
 * The end user licence agreement, shown until it is accepted; refusing it closes the activity.
 */
public class Eula {
    private static final String PREF_EULA_ACCEPTED = "eulaAccepted";

    private Eula() {
    }

    static void show(final Activity activity, boolean force) {
        final SharedPreferences prefs = Utils.getPreferences(activity);
        // force shows the dialog even after acceptance; accepting again only rewrites true.
        if (force || !prefs.getBoolean(PREF_EULA_ACCEPTED, false)) {
            Dialog dialog = Utils.createDialog(activity, R.layout.simple_text_dialog, new Utils.OnDialogClickListener() {
                @Override
                public void onClick(Dialog dialog, View view) {
                    prefs.edit().putBoolean(PREF_EULA_ACCEPTED, true).apply();
                }
            }, new Utils.OnDialogClickListener() {
                @Override
                public void onClick(Dialog dialog, View view) {
                    activity.finish();
                }
            });
            // Not cancelable, so Back or a touch outside cannot close it without a choice.
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.eula_title);
            // The text is read from assets/eula.txt. A failed read becomes an unchecked exception,
            // so the dialog never shows with an empty licence.
            try {
                ((TextView) dialog.findViewById(R.id.dialog_text)).setText(
                        Utils.readText(activity.getAssets().open("eula.txt")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            AndroidUtils.show(dialog);
        }
    }
}
