package com.valvirel.android.alphamixr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Random;

/**
 * Unit tests of Game without the Android screens: which words a round offers and how they score,
 * and how play time affects the clock in timed and untimed games.
 */
public class GameTest {
    @Test
    public void wordsUseEachLetterAtMostAsOftenAsItIsThereAndASixLetterWordPasses() {
        Game game = new Game(false);
        game.startRound(Arrays.asList("better", "bet", "tree", "beet", "bee", "eerie", "tab"), new Random());
        // "eerie" needs three e's but the letters hold two, and "tab" needs an a, so both are left
        // out. The letters are those of "better".
        assertEquals(Arrays.asList("better", "bet", "tree", "beet", "bee"), game.getPossibleWords());
        char[] letters = game.getLetters().toCharArray();
        Arrays.sort(letters);
        assertEquals("beertt", new String(letters));
        assertEquals(0, game.submit("eerie"));
        assertEquals(90, game.submit("bet"));
        assertFalse(game.isRoundPassed());
        // 90 for bet plus 360 for better makes the 450 total carried into round 2, whose round
        // score starts at 0.
        assertEquals(360, game.submit("better"));
        assertTrue(game.isRoundPassed());
        game.startRound(Arrays.asList("better"), new Random());
        assertEquals(2, game.getRound());
        assertEquals(0, game.getRoundScore());
        assertEquals(450, game.getScore());
    }

    @Test
    public void onlyATimedGamesClockRunsDown() {
        Game timed = new Game(false);
        Game untimed = new Game(true);
        for (Game game : Arrays.asList(timed, untimed)) {
            game.startRound(Arrays.asList("better"), new Random());
            game.addPlayTime(5000);
            assertEquals(5000, game.getAccumulatedPlayTime());
        }
        // Both games add up play time, but only the timed one takes it off the time left.
        assertEquals(Game.ROUND_TIME - 5000, timed.getTimeLeft());
        assertEquals(Game.ROUND_TIME, untimed.getTimeLeft());
    }
}
