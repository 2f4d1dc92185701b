/*
 * Shows the help page bundled in the app's assets in a web view with no title bar; startActivity
 * is how other screens open it.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class HelpActivity extends Activity {
    static void startActivity(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_view);
        ((WebView) findViewById(R.id.help_web_view)).loadUrl("file:///android_asset/help.html");
    }
}
