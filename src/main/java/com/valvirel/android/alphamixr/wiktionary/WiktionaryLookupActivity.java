/*
 * Reads the search query from the starting intent, shows it as the heading, and loads the
 * configured lookup URL with the encoded word appended into a web view.
 */
package com.valvirel.android.alphamixr.wiktionary;

import android.app.Activity;
import android.app.SearchManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvirel.android.alphamixr.R;

/**
 * Shows the Wiktionary page of the word searched for.
 */
public class WiktionaryLookupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wiktionary_lookup);
        String word = getIntent().getStringExtra(SearchManager.QUERY);
        ((TextView) findViewById(R.id.title)).setText(word);
        ((WebView) findViewById(R.id.webview)).loadUrl(getString(R.string.wiktionary_url) + Uri.encode(word));
    }
}
