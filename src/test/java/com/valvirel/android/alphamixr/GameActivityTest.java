package com.valvirel.android.alphamixr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Drives GameActivity through Robolectric. The tests submit words and check score, matched words
 * and sounds, pass a round and carry on with the score kept, and let the clock run out. They also
 * leave mid-round so that Home offers to resume the saved game with its letters, score and time.
 */
public class GameActivityTest extends AppTest {
    @Test
    public void playsARoundWithScoringAndSounds() {
        GameActivity activity = startGame().get();
        Game game = activity.game;
        assertEquals("Round 1", text(activity, R.id.round_number));
        assertEquals("Time: 3:00", text(activity, R.id.time_left));
        assertEquals(6, game.getLetters().length());
        String word = game.getPossibleWords().get(0);
        submit(activity, word);
        // Scoring is the word length squared times ten, so a four-letter word gives 160.
        int points = word.length() * word.length() * 10;
        assertEquals("Score: " + points, text(activity, R.id.score));
        assertEquals(word, text(activity, R.id.game_view_matched_words));
        assertTrue(shadowOf(ActivityHelper.soundPool).wasResourcePlayed(R.raw.matched_word));
        // A repeated word and one made of absent letters add nothing and play the failure sound.
        submit(activity, word);
        submit(activity, "zzz");
        assertEquals(points, game.getScore());
        assertTrue(shadowOf(ActivityHelper.soundPool).wasResourcePlayed(R.raw.failed_matched_word));

        // A pressed letter button stays disabled until the selection is cleared. The test then
        // checks that it is enabled again after a shuffle.
        activity.findViewById(R.id.letter_button_1).performClick();
        assertFalse(activity.findViewById(R.id.letter_button_1).isEnabled());
        activity.findViewById(R.id.clear_button).performClick();
        assertEquals("", text(activity, R.id.selected_area));
        activity.findViewById(R.id.shuffle_button).performClick();
        assertTrue(activity.findViewById(R.id.letter_button_1).isEnabled());
    }

    @Test
    public void passedRoundLeadsIntoTheNextWithTheScoreKept() {
        ActivityController<GameActivity> controller = startGame();
        GameActivity activity = controller.get();
        submit(activity, sixLetterWord(activity.game));
        activity.findViewById(R.id.give_up_button).performClick();
        EndOfRoundActivity end = next(EndOfRoundActivity.class);
        assertEquals("Next round", text(end, R.id.end_round_title));
        end.findViewById(R.id.end_round_ok).performClick();
        assertTrue(end.isFinishing());
        // Cycling the controller brings the activity back after the end screen finishes. It then
        // shows round 2 with the 360 points from the six-letter word, 6 × 6 × 10.
        controller.pause().stop().restart().resume();
        assertEquals("Round 2", text(activity, R.id.round_number));
        assertEquals("Score: 360", text(activity, R.id.score));
        assertEquals(0, activity.game.getMatchedWords().size());
    }

    @Test
    public void timeRunningOutWithoutASixLetterWordEndsTheGame() {
        GameActivity activity = startGame().get();
        // Idling to two seconds before ROUND_TIME starts nothing. Three more seconds pass the
        // limit, which starts the game-over screen, finishes the game and leaves no save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Game.ROUND_TIME - 2000));
        assertNull(nextIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        EndOfRoundActivity end = next(EndOfRoundActivity.class);
        assertEquals("Game over", text(end, R.id.end_round_title));
        assertTrue(activity.isFinishing());
        assertFalse(Game.hasSave(app()));
    }

    @Test
    public void leavingSavesAndResumeRestoresTheGame() {
        ActivityController<GameActivity> controller = startGame();
        GameActivity activity = controller.get();
        String word = activity.game.getPossibleWords().get(0);
        submit(activity, word);
        // Ten seconds of play are saved on back. The resumed clock therefore reads 3:00 less 0:10,
        // and the accumulated time is 10000 ms within 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        activity.onBackPressed();
        controller.pause().stop().destroy();
        HomeActivity home = next(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.resume_game_button).getVisibility());
        // With a save present, Home shows Resume and hides New game.
        assertEquals(View.GONE, home.findViewById(R.id.new_game_button).getVisibility());

        home.findViewById(R.id.resume_game_button).performClick();
        assertTrue(home.isFinishing());
        GameActivity resumed = next(GameActivity.class);
        assertEquals(activity.game.getLetters(), resumed.game.getLetters());
        assertEquals(word, text(resumed, R.id.game_view_matched_words));
        assertEquals(activity.game.getScore(), resumed.game.getScore());
        assertEquals("Round 1", text(resumed, R.id.round_number));
        assertEquals("Time: 2:50", text(resumed, R.id.time_left));
        assertEquals(10000, resumed.game.getAccumulatedPlayTime(), 100);
    }
}
