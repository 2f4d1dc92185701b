package com.valvirel.android.alphamixr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

/**
 * Robolectric tests of the home screen and everything it opens: the licence dialog on first start,
 * the logo pulse, mode choice and the lite limits, save handling, options, help and mute. They
 * also cover the menu entries, the store and info buttons, news fetched from a local HTTP server,
 * and install tracking. Settings and saves persist between startHome calls within a test, so a
 * later start sees what an earlier one stored.
 */
public class HomeActivityTest extends AppTest {
    @Test
    public void startShowsHomeAndTheEulaUntilAccepted() {
        HomeActivity home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.new_game_button).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.resume_game_button).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.buy_full_button).getVisibility());
        assertNotNull(home.findViewById(R.id.title_logo).getAnimation());
        // Looking the licence dialog up by its title view finds it even if another dialog was
        // shown after it.
        Dialog eula = dialog(R.id.dialog_title);
        assertEquals("End user licence agreement", text(eula, R.id.dialog_title));
        eula.findViewById(R.id.button1).performClick();
        // Accepting the licence and starting Home again brings the total of dialogs shown in this
        // test to three.
        startHome();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aQuickPauseLeavesOneLogoPulse() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of running, a pause and resume must keep the same Animation object on
        // the logo for ten more seconds, so resuming does not add a second pulse.
        controller.pause().resume();
        Animation pulse = controller.get().findViewById(R.id.title_logo).getAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(pulse, controller.get().findViewById(R.id.title_logo).getAnimation());
    }

    @Test
    public void refusingTheEulaClosesTheApp() {
        HomeActivity home = startHome();
        // button2 on the licence dialog declines it.
        dialog(R.id.dialog_title).findViewById(R.id.button2).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newGameAsksTheModeAndUntimedNeedsTheFullGame() {
        HomeActivity home = startHome();
        home.findViewById(R.id.new_game_button).performClick();
        Dialog modes = dialog();
        assertEquals("Untimed play comes with the full game.", text(modes, R.id.untimed_description));
        // button2 in the mode dialog asks for untimed play. The lite build answers with the buy
        // dialog, and Home stays open.
        modes.findViewById(R.id.button2).performClick();
        assertEquals("Get the full game for untimed play and no nags.", text(dialog(), R.id.dialog_text));
        assertFalse(home.isFinishing());
        home.findViewById(R.id.new_game_button).performClick();
        // button1 starts the timed game at round 1 and finishes Home.
        dialog().findViewById(R.id.button1).performClick();
        assertTrue(next(GameActivity.class).game.getRound() == 1 && home.isFinishing());
    }

    @Test
    public void newGameOverASaveWarnsAndDeletesIt() {
        // Pausing a running game leaves a save behind for the next Home.
        startGame().pause();
        HomeActivity home = startHome();
        // The click handler is called directly. Confirming its warning deletes the save and goes
        // on to the mode dialog.
        home.onNewGameClick(null);
        dialog().findViewById(R.id.button1).performClick();
        assertFalse(Game.hasSave(app()));
        assertNotNull(dialog().findViewById(R.id.untimed_description));
    }

    @Test
    public void highScoresOpensTheTableAndBackReturnsHome() {
        HomeActivity home = startHome();
        home.findViewById(R.id.high_scores_button).performClick();
        assertTrue(home.isFinishing());
        next(HighScoresActivity.class).onBackPressed();
        next(HomeActivity.class);
    }

    @Test
    public void optionsKeepTheVolumeForSoundsAndTheThemeForTheNextScreen() {
        startHome().findViewById(R.id.options_button).performClick();
        Dialog options = dialog();
        ((SeekBar) options.findViewById(R.id.volume_setting)).setProgress(40);
        ((Spinner) options.findViewById(R.id.theme_spinner)).setSelection(2);
        // Idling the main looper lets the queued selection handling run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The theme applies from the next screen.", ShadowToast.getTextOfLatestToast());

        HomeActivity home = startHome();
        // The theme picked at index 2 shows on the next Home as a solid background colour and a
        // monospace logo.
        assertEquals(0xFF9F57C1, ((ColorDrawable) home.findViewById(R.id.homeview).getBackground()).getColor());
        assertEquals(Typeface.MONOSPACE, ((TextView) home.findViewById(R.id.title_logo)).getTypeface());
        home.findViewById(R.id.options_button).performClick();
        assertEquals(40, ((SeekBar) dialog().findViewById(R.id.volume_setting)).getProgress());
        submit(startGame().get(), "zzz");
        List<ShadowSoundPool.Playback> plays =
                shadowOf(ActivityHelper.soundPool).getResourcePlaybacks(R.raw.failed_matched_word);
        // Volume 40 on the seek bar plays sounds at 0.4 on the left channel.
        assertEquals(0.4f, plays.get(plays.size() - 1).leftVolume, 0.001f);
    }

    @Test
    public void helpShowsTheRules() {
        startHome().findViewById(R.id.help_button).performClick();
        WebView webView = next(HelpActivity.class).findViewById(R.id.help_web_view);
        assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void muteIsKeptShownAndSilencesTheGame() {
        startHome().findViewById(R.id.mute_button).performClick();
        ImageButton mute = startHome().findViewById(R.id.mute_button);
        assertEquals(R.drawable.ic_volume_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        GameActivity game = startGame().get();
        // While muted the sound pool may be null, so every check on it is guarded.
        if (ActivityHelper.soundPool != null) {
            shadowOf(ActivityHelper.soundPool).clearPlayed();
        }
        submit(game, "zzz");
        assertFalse(ActivityHelper.soundPool != null
                && shadowOf(ActivityHelper.soundPool).wasResourcePlayed(R.raw.failed_matched_word));
        // mute still refers to the second Home's button, so this click unmutes and brings back the
        // volume icon.
        mute.performClick();
        assertEquals(R.drawable.ic_volume, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }

    private static PopupMenu openMenu(HomeActivity home) {
        home.findViewById(R.id.question_mark_button).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void menuItemsDoTheirPart() {
        HomeActivity home = startHome();
        PopupMenu menu = openMenu(home);
        assertTrue(shadowOf(menu).isShowing());
        // The news entry stays hidden while no news has been fetched.
        assertFalse(menu.getMenu().findItem(R.id.menu_news_option).isVisible());
        menu.getMenu().performIdentifierAction(R.id.menu_share_option, 0);
        Intent share = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        menu.getMenu().performIdentifierAction(R.id.menu_feedback_option, 0);
        Intent feedback = nextIntent();
        assertEquals("mailto:feedback@example.com", feedback.getDataString());
        // The feedback subject carries the lite name and the version.
        assertEquals("AlphaMixr Lite version 1.0", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        menu.getMenu().performIdentifierAction(R.id.menu_settings, 0);
        assertNotNull(dialog().findViewById(R.id.theme_spinner));
        menu.getMenu().performIdentifierAction(R.id.menu_about_option, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        menu.getMenu().performIdentifierAction(R.id.menu_eula_option, 0);
        assertEquals("End user licence agreement", text(dialog(), R.id.dialog_title));
        menu.getMenu().performIdentifierAction(R.id.menu_more_games_option, 0);
        // More games opens an activity that starts the store search and finishes itself at once.
        MoreGamesActivity moreGames = next(MoreGamesActivity.class);
        assertEquals("market://search?q=pub:Valvirel", nextIntent().getDataString());
        assertTrue(moreGames.isFinishing());
        menu.getMenu().performIdentifierAction(R.id.menu_exit, 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void buyOpensTheFullGamesStorePageAndHomeNagsInLite() {
        HomeActivity home = startHome();
        // The latest dialog on start is accepted and, like the buy button, opens the full game's
        // store page.
        dialog().findViewById(R.id.button1).performClick();
        assertEquals("market://details?id=com.valvirel.android.alphamixr", nextIntent().getDataString());
        home.findViewById(R.id.buy_full_button).performClick();
        assertEquals("market://details?id=com.valvirel.android.alphamixr", nextIntent().getDataString());
        int shown = ShadowDialog.getShownDialogs().size();
        // Two more nags with false add no dialog to those already shown.
        ActivityHelper.nagToBuyFullGame(home, false);
        ActivityHelper.nagToBuyFullGame(home, false);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void infoShowsNameAndVersion() {
        startHome().findViewById(R.id.info_button).performClick();
        assertEquals("AlphaMixr Lite version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void newsIsFetchedShownOnceAndAgainFromTheMenu() throws Exception {
        // A local HTTP server on port 8642 serves /news.html for the news fetch that Home starts.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
        server.createContext("/news.html", exchange -> {
            byte[] page = "<p>Fresh news</p>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            startHome();
            // Polls up to 100 times at 50 ms, about five seconds, until the fetch has stored news.
            for (int i = 0; i < 100 && !News.hasNews(app()); i++) {
                Thread.sleep(50);
            }
        } finally {
            // Stopping in finally frees the port even when the wait throws.
            server.stop(0);
        }
        // The next start shows the stored page in the news dialog.
        startHome();
        WebView news = dialog(R.id.news_web_view).findViewById(R.id.news_web_view);
        assertEquals("<p>Fresh news</p>", shadowOf(news).getLastLoadDataWithBaseURL().data);
        int shown = ShadowDialog.getShownDialogs().size();
        HomeActivity home = startHome();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        PopupMenu menu = openMenu(home);
        // Once news is stored, the menu shows the news entry, and choosing it opens the news
        // dialog again.
        assertTrue(menu.getMenu().findItem(R.id.menu_news_option).isVisible());
        menu.getMenu().performIdentifierAction(R.id.menu_news_option, 0);
        assertTrue(dialog(R.id.news_web_view).isShowing());
    }

    @Test
    public void firstStartOfAVersionIsRecordedAsAnInstall() {
        // A session left open by another test would skip the install check.
        Analytics.endSession(app());
        startHome();
        // The first start stores the running version under last_known_version in the install
        // preferences.
        assertEquals("1.0", app().getSharedPreferences("install", 0).getString("last_known_version", null));
    }
}
