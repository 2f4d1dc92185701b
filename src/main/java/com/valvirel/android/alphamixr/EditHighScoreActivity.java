/*
 * Gets a HighScore passed as its serialized string and asks for a name, prefilled with the last
 * name entered. On confirm it saves that name for next time, adds the score to the local table and
 * opens the high score list in its place.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Asks the name for a high score, then adds the score to the local table and shows it.
 */
public class EditHighScoreActivity extends Activity {
    /**
     * Extra key carrying HighScore.serialize output; onCreate reads it back with deserialize.
     */
    private static final String EXTRA_HIGH_SCORE = "highScore";
    private HighScore highScore;

    static void startActivityForAdd(Context context, HighScore highScore) {
        Intent intent = new Intent(context, EditHighScoreActivity.class);
        context.startActivity(intent.putExtra(EXTRA_HIGH_SCORE, highScore.serialize()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.setLandscapeIfNotGTV(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_score_name_input);
        highScore = HighScore.deserialize(getIntent().getStringExtra(EXTRA_HIGH_SCORE));
        ((TextView) findViewById(R.id.high_score_name_edit_view)).setText(Utils.getLastHighScoreName(this));
    }

    public void onConfirm(View view) {
        // The name is taken as typed, including an empty one.
        highScore.name = ((TextView) findViewById(R.id.high_score_name_edit_view)).getText().toString();
        Utils.setLastHighScoreName(this, highScore.name);
        HighScore.addToTable(this, highScore);
        HighScoresActivity.startActivity(this);
        // Leaves the back stack, so this screen cannot be confirmed again to add the same score
        // twice.
        finish();
    }
}
