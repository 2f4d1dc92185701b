/*
 * Loads the stored table once in onCreate and binds each score to a one-line text row through a
 * SimpleArrayAdapter. Back returns to the home screen rather than to whatever screen opened this
 * one.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirel.android.imported.SimpleArrayAdapter;

import java.text.DecimalFormat;

/**
 * The local high score table, best first.
 */
public class HighScoresActivity extends Activity {
    static void startActivity(Context context) {
        context.startActivity(new Intent(context, HighScoresActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.setLandscapeIfNotGTV(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_scores);
        // Groups thousands; e.g. 12345 shows as 12,345, using the default locale's separator.
        final DecimalFormat formatter = new DecimalFormat("#,##0");
        SimpleArrayAdapter<HighScore> adapter = new SimpleArrayAdapter<HighScore>(this, R.layout.end_round_list_item) {
            @Override
            public void bindView(View view, HighScore data, int position) {
                // The rank is position + 1 because the table is already stored best first. The
                // mode label reuses the new game dialog's button texts.
                String mode = getString(data.mode == HighScore.MODE_TIMED
                        ? R.string.new_game_dialog_timed_button : R.string.new_game_dialog_untimed_button);
                ((TextView) view).setText((position + 1) + ". " + data.name + "  " + formatter.format(data.score)
                        + "  " + getString(R.string.end_round_round) + " " + data.round
                        + "  " + getString(R.string.high_score_mode, mode)
                        + "  " + getString(R.string.high_score_time_played, data.playTime / 60, data.playTime % 60));
            }
        };
        // Loaded once, so the list shows the table as it was when the screen opened.
        adapter.setSource(HighScore.loadTable(this));
        ((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Home finished itself when this screen opened.
        HomeActivity.startActivity(this);
        finish();
    }
}
