/*
 * Drives the app from a JVM test as a scripted user and prints each screen as text. run starts the
 * home screen, then replays the comma-separated taps property. Each tap resolves a resource id and
 * acts on the open popup menu, the front dialog or the front activity. settle then starts the
 * activities the tap launched and removes finished ones, keeping the stack field in step with what
 * a device would show. openDialog and print share the stack's top as the current screen.
 */
package com.valvirel.android.alphamixr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app as the device would and plays the host: -Dtaps=a,b,... names a view id (in the open
 * dialog, else on the screen), a popup menu item id, id=text to type, set a slider or pick a row, or back.
 */
public class Launcher extends AppTest {
    /**
     * Activity controllers with the front one on top; every other method reads the top through
     * peek, so it must be non-empty when tap runs.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        settle(new Intent(app(), HomeActivity.class));
        // Empty taps are skipped, and once the stack empties because the app closed, the remaining
        // taps are ignored.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty() && !stack.isEmpty()) {
                System.out.println("> " + tap);
                // Splitting with limit 2 keeps later equals signs in the text, so "query=a=b"
                // gives id "query" and text "a=b".
                tap(tap.split("=", 2));
                settle(nextIntent());
            }
        }
    }

    private void tap(String[] tap) {
        // getIdentifier returns 0 when no match exists, so an app id wins and the platform package
        // is tried only as a fallback.
        int id = app().getResources().getIdentifier(tap[0], "id", app().getPackageName());
        id = id != 0 ? id : app().getResources().getIdentifier(tap[0], "id", "android");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Dialog dialog = openDialog();
        // A matching view in the front dialog takes precedence over one with the same id in the
        // activity behind it.
        View view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id)
                : stack.peek().get().findViewById(id);
        if (tap[0].equals("back")) {
            stack.peek().get().onBackPressed();
        } else if (popup != null && shadowOf(popup).isShowing() && popup.getMenu().findItem(id) != null) {
            // Dismissing before the action means the next settle no longer lists this menu as
            // showing, unless the action opens it again.
            popup.dismiss();
            popup.getMenu().performIdentifierAction(id, 0);
        } else if (view == null) {
            System.out.println("not on screen: " + tap[0]);
        } else if (tap.length == 1) {
            view.performClick();
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Rows are matched by the prefix of their string form, and the loop does not stop,
                // so each matching row is selected and clicked in turn.
                if (String.valueOf(list.getItemAtPosition(i)).startsWith(tap[1])) {
                    list.setSelection(i);
                    list.performItemClick(null, i, i);
                }
            }
        } else if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgress(Integer.parseInt(tap[1]));
        } else {
            ((TextView) view).setText(tap[1]);
        }
    }

    /** Brings each activity that the app started to the front, drops finished ones and prints the screen. */
    private void settle(Intent intent) {
        // Each pass handles one intent; a null intent ends the loop, which is how a tap that
        // started nothing still reaches the printing below.
        for (; intent != null; intent = nextIntent()) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only intents with a component are started here; others are reported, including the
            // action of a wrapped intent such as a chooser's target.
            if (intent.getComponent() == null) {
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("sent outside: " + intent.getAction() + " " + intent.getData()
                        + (inner != null ? " " + inner.getAction() : ""));
            } else {
                if (!stack.isEmpty()) {
                    // The covered activity is paused and stopped so its lifecycle matches a real
                    // device before the new one is set up.
                    stack.peek().pause().stop();
                }
                stack.push(Robolectric.buildActivity(activityClass(intent), intent).setup());
            }
        }
        // Advancing the clock 100 ms runs work the app posted with short delays, which can finish
        // activities checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                // Restarting and resuming the revealed activity mirrors returning to it, so its
                // onRestart and onResume code runs.
                stack.peek().restart().resume();
            }
        }
        if (stack.isEmpty()) {
            System.out.println("the app closed");
            return;
        }
        System.out.println("== " + stack.peek().get().getClass().getSimpleName());
        print(stack.peek().get().getWindow().getDecorView(), "  ");
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    System.out.println("  menu [" + name(menu.getItem(i).getItemId()) + "] " + menu.getItem(i).getTitle());
                }
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** The front activity's dialog shown last that is still open. */
    private Dialog openDialog() {
        Dialog open = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialog contexts are unwrapped one level so only dialogs owned by the front activity
            // count; the last one found in shown order is returned.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == stack.peek().get()) {
                open = dialog;
            }
        }
        return open;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unloadable component class stops the run rather than leaving the stack out of
            // step.
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // WebView is a ViewGroup, yet it is printed as one leaf with its last URL instead of
        // walking its children.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view.isShown()) {
            String text = view instanceof TextView ? ((TextView) view).getText().toString()
                    : view instanceof WebView ? "url " + shadowOf((WebView) view).getLastLoadedUrl()
                    : view instanceof ProgressBar ? String.valueOf(((ProgressBar) view).getProgress())
                    : view instanceof ImageView ? name(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId())
                    : "";
            // Only leaves are printed, and only when shown; the id appears as its resource entry
            // name.
            System.out.println(indent + (view.getId() != View.NO_ID ? "[" + name(view.getId()) + "] " : "") + text);
        }
    }

    private static String name(int id) {
        // getResourceEntryName throws Resources.NotFoundException for an id with no resource.
        return app().getResources().getResourceEntryName(id);
    }
}
