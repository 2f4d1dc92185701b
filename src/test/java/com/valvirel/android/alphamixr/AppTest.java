/*
 * Base for Robolectric tests that drive the app through its screens. Helpers start Home, take the
 * intent of the next started activity and build that activity from it, find dialogs, and read text
 * views. They also play a timed game by clicking letter buttons. Started intents queue on the
 * shadow application, so each nextIntent or next call consumes one and a later call sees the
 * following intent.
 */
package com.valvirel.android.alphamixr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Starts screens as the app joins them, with the device's part played by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static HomeActivity startHome() {
        // setup runs the activity through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static Intent nextIntent() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Brings up the activity that the app started last. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        // Fails the test when the started activity is of another type. A null intent fails with an
        // exception instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The open dialog shown last that holds the view. */
    static Dialog dialog(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, skipping closed ones, and returns null when no dialog
        // holds the view.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asks Home for a timed game, as the player does. */
    static ActivityController<GameActivity> startGame() {
        startHome().findViewById(R.id.new_game_button).performClick();
        // button1 of the mode dialog picks the timed game, and the resulting intent is built
        // directly.
        dialog().findViewById(R.id.button1).performClick();
        return Robolectric.buildActivity(GameActivity.class, nextIntent()).setup();
    }

    /** Taps the letters of the word, then Enter. */
    static void submit(GameActivity activity, String word) {
        for (char c : word.toCharArray()) {
            // For each letter, the first enabled button among letter_button_1 to 6 whose label
            // starts with that letter is pressed. A letter with no such button is skipped, so
            // "zzz" only presses Enter.
            for (int i = 1; i <= 6; i++) {
                TextView button = activity.findViewById(app().getResources().getIdentifier("letter_button_" + i, "id",
                        app().getPackageName()));
                if (button.isEnabled() && button.getText().charAt(0) == c) {
                    button.performClick();
                    break;
                }
            }
        }
        activity.findViewById(R.id.confirm_button).performClick();
    }

    static String sixLetterWord(Game game) {
        for (String word : game.getPossibleWords()) {
            if (word.length() == 6) {
                return word;
            }
        }
        // Fails the test when the round offers no six-letter word.
        throw new AssertionError();
    }
}
