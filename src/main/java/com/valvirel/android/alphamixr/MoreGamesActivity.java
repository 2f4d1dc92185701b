/*
 * Has no screen of its own: onCreate forwards an ACTION_VIEW for the more_games_url string and
 * finishes at once, so Back from the opened page does not land here.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the store's list of the maker's games and finishes.
 */
public class MoreGamesActivity extends Activity {
    static void startActivity(Context context) {
        context.startActivity(new Intent(context, MoreGamesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_games_url))));
        finish();
    }
}
