package com.valvirel.android.alphamixr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirel.android.alphamixr.wiktionary.WiktionaryLookupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a timed round, gives up, and checks the end-of-round screen: its title, score, round
 * number, and word list colours. It also checks the lookup that a tapped word starts, the path
 * from game over through name entry into the high score table, and that the table keeps only the
 * ten best scores.
 */
public class EndOfRoundActivityTest extends AppTest {
    private static TextView row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row on each call.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    @Test
    public void showsTheScoresAndEveryWordFoundOrMissed() {
        GameActivity activity = startGame().get();
        List<String> words = new ArrayList<>(activity.game.getPossibleWords());
        int missed = 0;
        // The first three-letter word is held back as the missed one. Every other word is
        // submitted, a six-letter one among them, so the round counts as passed.
        while (words.get(missed).length() != 3) {
            missed++;
        }
        for (String word : words) {
            if (!word.equals(words.get(missed))) {
                submit(activity, word);
            }
        }
        int found = words.indexOf(sixLetterWord(activity.game));
        int score = activity.game.getScore();
        activity.findViewById(R.id.give_up_button).performClick();
        EndOfRoundActivity end = next(EndOfRoundActivity.class);
        assertEquals("Next round", text(end, R.id.end_round_title));
        // In round one the round and total scores are equal and printed with grouping, so a score
        // of 1250 reads "1,250 / 1,250 ". Each of these text views ends in a space.
        assertEquals(String.format("%,d / %,d ", score, score), text(end, R.id.end_round_score));
        assertTrue(score >= 1000);
        assertEquals("1 ", text(end, R.id.end_round_round));
        ListView list = end.findViewById(android.R.id.list);
        assertEquals(words.size(), list.getCount());
        assertEquals(words.get(found) + " ", row(list, found).getText().toString());
        // Found words are drawn white and missed words black.
        assertEquals(Color.WHITE, row(list, found).getCurrentTextColor());
        assertEquals(words.get(missed) + " ", row(list, missed).getText().toString());
        assertEquals(Color.BLACK, row(list, missed).getCurrentTextColor());
        assertEquals("Tap a word to look it up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAWordLooksItUp() {
        GameActivity activity = startGame().get();
        String word = sixLetterWord(activity.game);
        int position = activity.game.getPossibleWords().indexOf(word);
        submit(activity, word);
        activity.findViewById(R.id.give_up_button).performClick();
        ListView list = next(EndOfRoundActivity.class).findViewById(android.R.id.list);
        // peek leaves the intent queued, so next can still consume it and build the lookup screen
        // from it.
        list.performItemClick(row(list, position), position, position);
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals(word, intent.getStringExtra(SearchManager.QUERY));
        WiktionaryLookupActivity lookup = next(WiktionaryLookupActivity.class);
        assertEquals(word, text(lookup, R.id.title));
        assertEquals("https://en.m.wiktionary.org/wiki/" + word,
                shadowOf((WebView) lookup.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void gameOverLeadsThroughTheNameEntryIntoTheTable() {
        // The stored name is pre-filled in the name entry, and the edited name replaces it once
        // confirmed.
        Utils.setLastHighScoreName(app(), "Ann");
        GameActivity activity = startGame().get();
        for (String word : activity.game.getPossibleWords()) {
            // Only one three-letter word is submitted, worth 3 × 3 × 10 = 90, and no six-letter
            // word. The round therefore ends in game over with 90 in the table.
            if (word.length() == 3) {
                submit(activity, word);
                break;
            }
        }
        activity.findViewById(R.id.give_up_button).performClick();
        EndOfRoundActivity end = next(EndOfRoundActivity.class);
        assertEquals("Game over", text(end, R.id.end_round_title));
        end.findViewById(R.id.end_round_ok).performClick();
        EditHighScoreActivity edit = next(EditHighScoreActivity.class);
        TextView name = edit.findViewById(R.id.high_score_name_edit_view);
        assertEquals("Ann", name.getText().toString());
        name.setText("Bob");
        edit.findViewById(R.id.confirm_button).performClick();
        assertEquals("Bob", Utils.getLastHighScoreName(app()));
        ListView table = next(HighScoresActivity.class).findViewById(android.R.id.list);
        assertEquals("1. Bob  90  Round 1  Mode: Timed  Time: 0:00", row(table, 0).getText().toString());
    }

    @Test
    public void theTableKeepsTheTenBestBestFirst() {
        for (int score : new int[]{50, 120, 10, 90, 70, 110, 30, 100, 60, 80, 40}) {
            // Eleven scores from 10 to 120 go in. The lowest, 10, falls out, leaving 120 down to
            // 30 in steps of ten.
            HighScore.addToTable(app(), new HighScore(0, "P", score, 1, 0, "1.0", 0, 0, false, HighScore.MODE_TIMED));
        }
        List<HighScore> table = HighScore.loadTable(app());
        assertEquals(10, table.size());
        for (int i = 0; i < 10; i++) {
            assertEquals(120 - 10 * i, table.get(i).score);
        }
    }
}
