/*
 * Runs one game on screen: either a new game built from the timed extra, or the game loaded from
 * the save. Time in front of the player is measured with SystemClock.uptimeMillis between resume,
 * ticks and pause. Each span is passed to Game.addPlayTime, which in timed games also runs the
 * clock down. Letter buttons build a word that Enter submits. When every word is found, time runs
 * out or the player gives up, endRound either starts the next round or ends the game and deletes
 * its save. onPause saves on every pause, so a later resume or recreation loads that save.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valvirel.android.kage.util.AndroidUtils;

import java.util.Random;

public class GameActivity extends Activity {
    /**
     * Present only for new games; when it is absent, onCreate loads the save instead.
     */
    private static final String EXTRA_TIMED = "timed";
    /**
     * One button per letter of the round's six letters, matched by index to Game.getLetters.
     */
    private static final int[] LETTER_BUTTON_IDS = {R.id.letter_button_1, R.id.letter_button_2, R.id.letter_button_3,
            R.id.letter_button_4, R.id.letter_button_5, R.id.letter_button_6};
    private final Random random = new Random();
    /**
     * Letters picked so far; every updateViews clears it.
     */
    private final StringBuilder word = new StringBuilder();
    Game game;
    /**
     * Uptime of the last resume or accounting step; addPlayTime counts from here.
     */
    private long resumedAt;

    static void startGameActivityForNew(Context context, boolean isTimed) {
        context.startActivity(new Intent(context, GameActivity.class).putExtra(EXTRA_TIMED, isTimed));
    }

    static void startGameActivityForResume(Context context) {
        context.startActivity(new Intent(context, GameActivity.class));
    }

    /**
     * Re-posts itself each second while time is left. onPause removes it, so only one chain runs
     * per resume.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            addPlayTime();
            if (game.getTimeLeft() <= 0) {
                endRound();
            } else {
                showTimeLeft();
                AndroidUtils.getHandlerForUI().postDelayed(this, 1000L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.setLandscapeIfNotGTV(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_view);
        // A recreated screen goes on with the game that onPause saved.
        if (savedInstanceState == null && getIntent().hasExtra(EXTRA_TIMED)) {
            // A true timed extra means timed, but Game takes untimedMode, hence the negation. A
            // missing value defaults to timed.
            game = new Game(!getIntent().getBooleanExtra(EXTRA_TIMED, true));
            game.startRound(Game.loadWordList(this), random);
        } else {
            // Game.load throws if the save cannot be read.
            game = Game.load(this);
        }
        Utils.configureView(findViewById(R.id.gameview));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the span; time spent paused is never counted, because addPlayTime moves resumedAt
        // forward.
        resumedAt = SystemClock.uptimeMillis();
        // Untimed games run no tick, but their play time is still counted on pause and at round
        // end.
        if (!game.isUntimedMode()) {
            AndroidUtils.getHandlerForUI().postDelayed(tick, 1000L);
        }
        updateViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tick first, so it cannot fire after the save.
        AndroidUtils.getHandlerForUI().removeCallbacks(tick);
        // game is null once the game is over and its save deleted.
        if (game != null) {
            // Counts the span up to now before saving, so the saved play time is current.
            addPlayTime();
            game.save(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Home finished itself when the game started.
        HomeActivity.startActivity(this);
        finish();
    }

    private void addPlayTime() {
        // Adds the time since resumedAt, then moves resumedAt to now, so each span is counted
        // once. E.g. resumed at 10000 and ticked at 11000 adds 1000 ms.
        long now = SystemClock.uptimeMillis();
        game.addPlayTime(now - resumedAt);
        resumedAt = now;
    }

    private void updateViews() {
        // Clearing the word and re-enabling every button is also how Clear and Shuffle reset the
        // pick.
        word.setLength(0);
        ((TextView) findViewById(R.id.selected_area)).setText(word);
        for (int i = 0; i < LETTER_BUTTON_IDS.length; i++) {
            Button button = findViewById(LETTER_BUTTON_IDS[i]);
            button.setText(String.valueOf(game.getLetters().charAt(i)));
            button.setEnabled(true);
        }
        ((TextView) findViewById(R.id.score)).setText(getString(R.string.game_score, game.getScore()));
        ((TextView) findViewById(R.id.round_number)).setText(getString(R.string.game_round, game.getRound()));
        ((TextView) findViewById(R.id.game_view_matched_words)).setText(TextUtils.join(" ", game.getMatchedWords()));
        showTimeLeft();
    }

    private void showTimeLeft() {
        TextView timeLeft = findViewById(R.id.time_left);
        // Rounds up to whole seconds, so 1 ms left still shows one second and zero shows only when
        // time is out. E.g. 61500 ms gives 62 s, shown as 1 and 2.
        long seconds = (game.getTimeLeft() + 999L) / 1000L;
        timeLeft.setText(getString(R.string.game_time_left, seconds / 60, seconds % 60));
        // Hidden in untimed games, though still computed.
        timeLeft.setVisibility(game.isUntimedMode() ? View.GONE : View.VISIBLE);
    }

    public void onLetterClick(View view) {
        // Disabling the button keeps each letter from being used twice in one word.
        view.setEnabled(false);
        word.append(((Button) view).getText());
        ((TextView) findViewById(R.id.selected_area)).setText(word);
    }

    public void onEnterClick(View view) {
        // Any positive score means a new listed word; 0 covers unlisted and repeated words.
        boolean matched = game.submit(word.toString()) > 0;
        ActivityHelper.playSound(this, matched ? R.raw.matched_word : R.raw.failed_matched_word);
        // The round's six-letter word spells itself and is in the list, so finding all words
        // always passes the round.
        if (game.isAllFound()) {
            endRound();
        } else {
            updateViews();
        }
    }

    public void onClearClick(View view) {
        updateViews();
    }

    public void onShuffleClick(View view) {
        // Shuffling moves letters between buttons, so updateViews also drops the half-built word.
        game.shuffle(random);
        updateViews();
    }

    public void onGiveUpClick(View view) {
        // Giving up still passes the round if a six-letter word was found.
        endRound();
    }

    /**
     * A passed round shows its end and sets up the next, shown when the player comes back; else
     * the game is over and its save deleted.
     */
    private void endRound() {
        // Stops the tick so it cannot call endRound again.
        AndroidUtils.getHandlerForUI().removeCallbacks(tick);
        addPlayTime();
        if (game.isRoundPassed()) {
            EndOfRoundActivity.startActivity(this, game, R.string.next_round_label);
            // Started after the end screen is launched; the onPause that follows saves the new
            // round.
            game.startRound(Game.loadWordList(this), random);
        } else {
            EndOfRoundActivity.startActivityForGameOver(this, game, R.string.game_over_label);
            Game.deleteSave(this);
            // A null game tells onPause not to save again.
            game = null;
            finish();
        }
    }
}
