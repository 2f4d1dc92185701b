/*
 * Holds one finished game's score together with its name, round, play time, version, location,
 * mode and online flag. The local table is stored in preferences as one serialized score per line.
 * addToTable reloads the table, inserts the new score in order and writes back at most ten lines,
 * so once the table is full the lowest score is dropped.
 */
package com.valvirel.android.alphamixr;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A score of a finished game; the local table keeps the ten best, best first.
 */
public class HighScore {
    /**
     * Values of mode; HighScoresActivity shows any value other than MODE_TIMED as untimed.
     */
    static final int MODE_TIMED = 0;
    static final int MODE_UNTIMED = 1;
    private static final String PREF_HIGH_SCORES = "highScores";
    private static final int MAX_HIGH_SCORES = 10;

    final long time;
    String name;
    final int score;
    final int round;
    /**
     * HighScoresActivity shows it as playTime / 60 and playTime % 60.
     */
    final int playTime;
    final String appVersion;
    final double latitude;
    final double longitude;
    final boolean canSubmitOnline;
    final int mode;

    HighScore(long time, String name, int score, int round, int playTime, String appVersion, double latitude,
              double longitude, boolean canSubmitOnline, int mode) {
        this.time = time;
        this.name = name;
        this.score = score;
        this.round = round;
        this.playTime = playTime;
        this.appVersion = appVersion;
        this.latitude = latitude;
        this.longitude = longitude;
        this.canSubmitOnline = canSubmitOnline;
        this.mode = mode;
    }

    /**
     * The fields joined by "|", the name last so that it may hold any character but a line break.
     */
    String serialize() {
        return time + "|" + score + "|" + round + "|" + playTime + "|" + appVersion + "|" + latitude + "|"
                + longitude + "|" + canSubmitOnline + "|" + mode + "|" + name;
    }

    static HighScore deserialize(String serialized) {
        // A limit of 10 stops the split after nine separators, so any "|" in the name stays in
        // fields[9]; e.g. the name a|b comes back whole.
        String[] fields = serialized.split("\\|", 10);
        return new HighScore(Long.parseLong(fields[0]), fields[9], Integer.parseInt(fields[1]),
                Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), fields[4], Double.parseDouble(fields[5]),
                Double.parseDouble(fields[6]), Boolean.parseBoolean(fields[7]), Integer.parseInt(fields[8]));
    }

    static List<HighScore> loadTable(Context context) {
        List<HighScore> table = new ArrayList<HighScore>();
        // A missing table splits into one empty string, which the check below skips.
        for (String line : Utils.getPreferences(context).getString(PREF_HIGH_SCORES, "").split("\n")) {
            if (!line.isEmpty()) {
                table.add(deserialize(line));
            }
        }
        return table;
    }

    static void addToTable(Context context, HighScore highScore) {
        List<HighScore> table = loadTable(context);
        int index = 0;
        // Walks past every score at least as high, so a tie goes below older entries; e.g. with
        // 500, 300, 300 a new 300 lands at index 3.
        while (index < table.size() && table.get(index).score >= highScore.score) {
            index++;
        }
        table.add(index, highScore);
        StringBuilder lines = new StringBuilder();
        // Only the first ten entries are written, so a new score that lands at index 10 or later
        // is dropped.
        for (int i = 0; i < Math.min(table.size(), MAX_HIGH_SCORES); i++) {
            lines.append(table.get(i).serialize()).append('\n');
        }
        Utils.getPreferences(context).edit().putString(PREF_HIGH_SCORES, lines.toString()).apply();
    }
}
