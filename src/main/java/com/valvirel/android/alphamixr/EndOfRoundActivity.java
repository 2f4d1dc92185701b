/*
 * Shows the results of a round. Each starting method packs the round score, game score, round
 * number and possible words into intent extras, and each word gets a one-character suffix: "+" if
 * matched, "-" if not. onCreate reads the extras back, shows the scores and lists the words
 * without the suffix, colored by match. Tapping a word opens a dictionary lookup for it. The
 * game-over path also attaches a serialized high score, and onContinue passes it on to the high
 * score editor before closing.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.android.alphamixr.wiktionary.WiktionaryLookupActivity;
import com.valvirel.android.imported.SimpleArrayAdapter;
import com.valvirel.android.kage.util.AppConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EndOfRoundActivity extends Activity {
    private static final String TAG = EndOfRoundActivity.class.getSimpleName();

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ROUND_SCORE = "roundScore";
    private static final String EXTRA_GAME_SCORE = "gameScore";
    private static final String EXTRA_ROUND_NUM = "roundNum";
    private static final String EXTRA_WORDS = "words";
    private static final String EXTRA_HIGH_SCORE = "highScore";
    /**
     * Holds the suffixed strings exactly as received, so a list position maps straight to an entry
     * here.
     */
    private List<String> words;
    /**
     * Non-null only when the activity was started through the game-over path.
     */
    private HighScore highScore;

    static void startActivity(Context context, Game game, int titleResId) {
        Log.d(TAG, "startActivity()");
        Intent intent = createBaseIntent(context, game, titleResId);
        context.startActivity(intent);
    }

    private static Intent createBaseIntent(Context context, Game game, int titleResId) {
        final List<String> words = game.getPossibleWords();

        ArrayList<String> flaggedWords = new ArrayList<String>(words.size());
        for (String word : words) {
            String flag = game.isMatched(word) ? "+" : "-";
            // For example, a matched "cat" becomes "cat+" and an unmatched "dog" becomes "dog-";
            // readers strip the last character to get the word back.
            flaggedWords.add(word + flag);
        }

        Intent intent = new Intent(context, EndOfRoundActivity.class);
        intent.putExtra(EXTRA_TITLE, titleResId);
        intent.putExtra(EXTRA_ROUND_SCORE, game.getRoundScore());
        intent.putExtra(EXTRA_GAME_SCORE, game.getScore());
        intent.putExtra(EXTRA_ROUND_NUM, game.getRound());
        intent.putStringArrayListExtra(EXTRA_WORDS, flaggedWords);
        return intent;
    }

    static void startActivityForGameOver(Context context, Game game, int titleResId) {
        Log.d(TAG, "startActivityForGameOver()");

        // Online submission is allowed only in the full version and only in timed mode.
        boolean canSubmitOnline = !AppConfig.getInstance().isLiteVersion() && !game.isUntimedMode();

        double latitude = 0;
        double longitude = 0;

        // The play time is stored in milliseconds and converted to whole seconds by integer
        // division, for example 65432 ms becomes 65.
        HighScore highScore = new HighScore(System.currentTimeMillis(),
                Utils.getLastHighScoreName(context),
                game.getScore(),
                game.getRound(),
                (int) (game.getAccumulatedPlayTime() / 1000L),
                Utils.getAppVersion(context),
                latitude, longitude,
                canSubmitOnline,
                game.isUntimedMode() ? HighScore.MODE_UNTIMED : HighScore.MODE_TIMED);

        Intent intent = createBaseIntent(context, game, titleResId);
        // The high score travels as its serialized string form and is turned back into an object
        // by HighScore.deserialize in onCreate.
        intent.putExtra(EXTRA_HIGH_SCORE, highScore.serialize());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.setLandscapeIfNotGTV(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_round_view);

        final int titleResId = getIntent().getIntExtra(EXTRA_TITLE, -1);
        int roundScore = getIntent().getIntExtra(EXTRA_ROUND_SCORE, 0);
        int roundNum = getIntent().getIntExtra(EXTRA_ROUND_NUM, 0);
        int gameScore = getIntent().getIntExtra(EXTRA_GAME_SCORE, 0);
        // The pattern groups thousands and shows no decimals, for example 12345 becomes "12,345".
        DecimalFormat formatter = new DecimalFormat("#,##0");
        words = getIntent().getStringArrayListExtra(EXTRA_WORDS);
        if (words == null) {
            // A missing extra becomes an empty list, so the adapter and the click handler still
            // work and simply show no rows.
            words = Collections.emptyList();
        }

        String serializedHighScore = getIntent().getStringExtra(EXTRA_HIGH_SCORE);
        // Only startActivityForGameOver sets this extra; when it is absent this is a plain end of
        // round and onContinue just closes.
        if (serializedHighScore == null) {
            highScore = null;
        } else {
            highScore = HighScore.deserialize(serializedHighScore);
        }

        ((TextView) findViewById(R.id.end_round_title)).setText(titleResId);
        // For example, a round score of 150 and a game score of 12345 give "150 / 12,345".
        final String scoreStr = formatter.format(roundScore) + " / " + formatter.format(gameScore);
        ((TextView) findViewById(R.id.end_round_score)).setText(Utils.padForFont(scoreStr));
        ((TextView) findViewById(R.id.end_round_round)).setText(Utils.padForFont(String.valueOf(roundNum)));

        SimpleArrayAdapter<String> adapter = new SimpleArrayAdapter<String>(this, R.layout.end_round_list_item) {
            @Override
            public void bindView(View view, String data, int position) {
                // Relies on the suffix added in createBaseIntent; the last character is dropped
                // before display.
                boolean matched = data.endsWith("+");
                String word = data.substring(0, data.length() - 1);
                TextView textView = (TextView) view;
                textView.setText(Utils.padForFont(word));
                // Matched words are shown in white and missed words in black.
                textView.setTextColor(matched ? Color.WHITE : Color.BLACK);
                Utils.configureView(view);
            }
        };
        adapter.setSource(words);
        AdapterView<SimpleArrayAdapter<String>> listView = findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(parent, view, position, id);
            }
        });

        Utils.configureView(findViewById(R.id.end_round_view));
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        Toast.makeText(this, R.string.end_round_select_for_defintion, Toast.LENGTH_SHORT).show();
    }

    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        String fullWord = words.get(position);
        // Strips the match suffix so the lookup gets the bare word.
        String word = fullWord.substring(0, fullWord.length() - 1);
        Intent intent = new Intent(this, WiktionaryLookupActivity.class);
        intent.putExtra(SearchManager.QUERY, word);
        // ACTION_SEARCH together with SearchManager.QUERY is the standard way to deliver a search
        // query to the lookup activity.
        intent.setAction(Intent.ACTION_SEARCH);
        startActivity(intent);
    }

    public void onContinue(View view) {
        // The editor is started before finish so the game-over flow continues to saving the score;
        // a plain round end just returns.
        if (highScore != null) {
            EditHighScoreActivity.startActivityForAdd(this, highScore);
        }
        finish();
    }
}
