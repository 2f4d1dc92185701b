package com.valvirel.android.alphamixr;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * A game of rounds: each round shows the letters of a six-letter word, and every listed word that
 * they spell can be found once. A round is passed when a six-letter word is found.
 */
public class Game implements Serializable {
    private static final long serialVersionUID = 1L;
    static final long ROUND_TIME = 180000L;
    private static final String SAVE_FILE = "game.sav";

    private final boolean untimedMode;
    private int round;
    private int score;
    private int roundScore;
    private long accumulatedPlayTime;
    private long timeLeft;
    private String letters;
    private final ArrayList<String> possibleWords = new ArrayList<String>();
    private final ArrayList<String> matchedWords = new ArrayList<String>();

    Game(boolean untimedMode) {
        this.untimedMode = untimedMode;
    }

    static List<String> loadWordList(Context context) {
        try {
            return Arrays.asList(Utils.readText(context.getAssets().open("words.txt")).split("\n"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void startRound(List<String> words, Random random) {
        List<String> sixLetterWords = new ArrayList<String>();
        for (String word : words) {
            if (word.length() == 6) {
                sixLetterWords.add(word);
            }
        }
        letters = sixLetterWords.get(random.nextInt(sixLetterWords.size()));
        possibleWords.clear();
        for (String word : words) {
            if (spells(letters, word)) {
                possibleWords.add(word);
            }
        }
        matchedWords.clear();
        round++;
        roundScore = 0;
        timeLeft = ROUND_TIME;
        shuffle(random);
    }

    /**
     * True when the word uses each of the letters at most as often as it is there.
     */
    private static boolean spells(String letters, String word) {
        StringBuilder left = new StringBuilder(letters);
        for (char c : word.toCharArray()) {
            int index = left.indexOf(String.valueOf(c));
            if (index < 0) {
                return false;
            }
            left.deleteCharAt(index);
        }
        return true;
    }

    void shuffle(Random random) {
        char[] chars = letters.toCharArray();
        for (int i = chars.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            char c = chars[i];
            chars[i] = chars[j];
            chars[j] = c;
        }
        letters = new String(chars);
    }

    /**
     * Scores a possible word that was not found yet, the square of its length times ten, e.g. 90
     * for three letters and 360 for six; any other word scores 0.
     */
    int submit(String word) {
        if (!possibleWords.contains(word) || isMatched(word)) {
            return 0;
        }
        matchedWords.add(word);
        int points = word.length() * word.length() * 10;
        roundScore += points;
        score += points;
        return points;
    }

    boolean isRoundPassed() {
        for (String word : matchedWords) {
            if (word.length() == 6) {
                return true;
            }
        }
        return false;
    }

    boolean isAllFound() {
        return matchedWords.size() == possibleWords.size();
    }

    /**
     * Time in front of the player counts as play time and, in a timed game, runs the clock down.
     */
    void addPlayTime(long elapsed) {
        accumulatedPlayTime += elapsed;
        if (!untimedMode) {
            timeLeft -= elapsed;
        }
    }

    String getLetters() {
        return letters;
    }

    List<String> getMatchedWords() {
        return matchedWords;
    }

    List<String> getPossibleWords() {
        return possibleWords;
    }

    boolean isMatched(String word) {
        return matchedWords.contains(word);
    }

    int getRoundScore() {
        return roundScore;
    }

    int getScore() {
        return score;
    }

    int getRound() {
        return round;
    }

    long getTimeLeft() {
        return timeLeft;
    }

    boolean isUntimedMode() {
        return untimedMode;
    }

    long getAccumulatedPlayTime() {
        return accumulatedPlayTime;
    }

    void save(Context context) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(SAVE_FILE, Context.MODE_PRIVATE))) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Game load(Context context) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(SAVE_FILE))) {
            return (Game) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean hasSave(Context context) {
        return context.getFileStreamPath(SAVE_FILE).exists();
    }

    static void deleteSave(Context context) {
        context.deleteFile(SAVE_FILE);
    }
}
