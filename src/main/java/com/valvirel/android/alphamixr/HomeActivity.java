/*
 * Main menu screen. onCreate sets up the window, layout and audio stream, starts a background news
 * check and shows the license agreement. Each onResume rebuilds button visibility from whether a
 * saved game exists and whether this is the lite version, then starts a repeating logo pulse that
 * onPause stops. Button and menu handlers send the user to new or resumed games, high scores,
 * options, help and other screens. Starting a game or opening high scores finishes this activity.
 */
package com.valvirel.android.alphamixr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valvirel.android.kage.util.AndroidUtils;
import com.valvirel.android.kage.util.AppConfig;

public class HomeActivity extends Activity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Gates the animation loop; true only between onResume and onPause, so a callback that is
     * already queued does nothing once the screen is hidden.
     */
    private boolean shown = false;

    static void startActivity(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.onCreate(this);
        ActivityHelper.setLandscapeIfNotGTV(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_view);
        // Makes the hardware volume keys adjust game audio instead of the ringer while this screen
        // is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        News.checkForNewsInBackground(this);
        Eula.show(this, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Force layout reselection based on the current orientation.
        setContentView(R.layout.home_view);
        // The new content view has fresh views in their default state, so visibility and the mute
        // icon must be applied again.
        configureViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        ActivityHelper.onResume(this);
        // Set before runAnimation, which does nothing while the flag is false.
        shown = true;
        Analytics.trackPageView("/homeView");
        configureViews();
        runAnimation();
        ActivityHelper.showNews(this, false);
        ActivityHelper.nagToBuyFullGame(this, true);
        getResources().getDisplayMetrics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityHelper.onPause(this);
        // Clearing the flag and removing the pending callback ends the loop; onResume starts it again.
        shown = false;
        AndroidUtils.getHandlerForUI().removeCallbacks(runAnimation);
    }

    private void configureViews() {
        boolean hasSave = Game.hasSave(this);
        // True exactly when the app is not the lite version.
        boolean fullVersion = AppConfig.getInstance().isLiteVersion() ? false : true;

        // The new game button is hidden only in the lite version when a save exists, so lite
        // players with a saved game can only resume it. The resume button appears whenever a save
        // exists.
        findViewById(R.id.new_game_button).setVisibility(fullVersion || !hasSave ? View.VISIBLE : View.GONE);
        findViewById(R.id.resume_game_button).setVisibility(hasSave ? View.VISIBLE : View.GONE);
        findViewById(R.id.buy_full_button).setVisibility(fullVersion ? View.GONE : View.VISIBLE);
        ActivityHelper.configureMuteIcon(findViewById(R.id.mute_button));

        Utils.configureView(findViewById(R.id.homeview));
    }

    /**
     * Shows the home menu as a popup anchored to the question mark button.
     */
    private void showHomeMenu() {
        PopupMenu menu = new PopupMenu(this,
                findViewById(R.id.question_mark_button));
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.home_menu, menu.getMenu());
        ActivityHelper.configureCommonMenuItems(this, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The click is handled by handleHomeMenu, whose return value tells PopupMenu
                // whether the click was consumed.
                return handleHomeMenu(item);
            }
        });

        menu.show();
    }

    private boolean handleHomeMenu(MenuItem item) {
        boolean result = true;
        // Logged before dispatch, so clicks on unrecognized items are tracked too.
        Analytics.trackEvent("menu", item.getTitle().toString(), "");

        int id = item.getItemId();

        if (id == R.id.menu_exit) {
            finish();
        } else if (id == R.id.menu_share_option) {
            ActivityHelper.startShare(this);
        } else if (id == R.id.menu_feedback_option) {
            ActivityHelper.startFeedback(this);
        } else if (id == R.id.menu_news_option) {
            ActivityHelper.showNews(this, true);
        } else if (id == R.id.menu_settings) {
            ActivityHelper.showOptions(this);
        } else if (id == R.id.menu_about_option) {
            ActivityHelper.showAboutInfo(this);
        } else if (id == R.id.menu_eula_option) {
            Eula.show(this, true);
        } else if (id == R.id.menu_more_games_option) {
            MoreGamesActivity.startActivity(this);
        } else {
            // Unknown item ids return false, so the click counts as not handled.
            result = false;
        }
        return result;
    }

    public void onBuyFullGameClick(View view) {
        ActivityHelper.startBuyFullGame(this);
    }

    public void onNewGameClick(View view) {
        if (Game.hasSave(this)) {
            // An existing save must be confirmed away first; confirming deletes the save and then
            // offers the mode choice.
            showNewGameWipeOutWarningDialog();
        } else {
            showNewGameModeDialog();
        }
    }

    private void showNewGameWipeOutWarningDialog() {
        Utils.showDialog(this, R.layout.new_game_wipe_warn_dialog, new Utils.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                Game.deleteSave(HomeActivity.this);
                showNewGameModeDialog();
            }
        }, null);
    }

    private void showNewGameModeDialog() {
        final Utils.OnDialogClickListener timedListener = new Utils.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                startGame(true);
            }
        };

        boolean isLiteVersion = AppConfig.getInstance().isLiteVersion();
        // The lite version keeps the untimed button, but it opens the buy dialog instead of
        // starting a game.
        final Utils.OnDialogClickListener untimedListener =
                isLiteVersion ? new Utils.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        ActivityHelper.showBuyFullDialog(HomeActivity.this);
                    }
                } :
                new Utils.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        startGame(false);
                    }
                };

        Dialog dialog = Utils.createDialog(this, R.layout.new_game_dialog, timedListener, untimedListener);

        // The dialog must already be created so its views can be found; lite users see different
        // text for the untimed option.
        if (isLiteVersion) {
            TextView textView = dialog.findViewById(R.id.untimed_description);
            textView.setText(R.string.new_game_dialog_untimed_info_lite);
        }

        AndroidUtils.show(dialog);
    }

    private void startGame(boolean isTimed) {
        // true starts a timed game and false an untimed one; this screen then finishes because the
        // game activity replaces it.
        GameActivity.startGameActivityForNew(this, isTimed);
        finish();
    }

    public void onResumeGameClick(View view) {
        GameActivity.startGameActivityForResume(this);
        finish();
    }

    public void onHighScoresClick(View view) {
        HighScoresActivity.startActivity(this);
        finish();
    }

    public void onOptionsClick(View view) {
        ActivityHelper.showOptions(this);
    }

    public void onHelpClick(View view) {
        HelpActivity.startActivity(this);
    }

    public void onMenuButtonClick(View view) {
        showHomeMenu();
    }

    /**
     * On screens larger than "large", temporarily reports a large screen
     * layout while opening the options menu, then restores the original.
     */
    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        // The mask extracts only the size bits, so only sizes above large, such as xlarge, take
        // this branch.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            // This replaces the whole screenLayout value, not just its size bits, so the original
            // is saved and restored right after the menu opens.
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

    public void onMuteButtonClick(View view) {
        ActivityHelper.toggleSoundMute(this);
        ActivityHelper.configureMuteIcon(findViewById(R.id.mute_button));
    }

    public void onInfoButtonClick(View view) {
        ActivityHelper.showAboutInfo(this);
    }

    /**
     * Kept in a field so onPause can remove this same instance from the handler queue.
     */
    private Runnable runAnimation = new Runnable() {
        @Override
        public void run() {
            runAnimation();
        }
    };

    private void runAnimation() {
        if (shown) {
            // The zoom-in waits 5000 ms, then takes 200 ms to grow the logo to 1.25 times its size
            // around its center, and the zoom-out takes 200 ms to shrink it back.
            int start = 5000;
            float scale = 1.25f;
            Animation zoomIn = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zoomIn.setZAdjustment(Animation.ZORDER_TOP);
            zoomIn.setStartOffset(start);
            zoomIn.setDuration(200L);
            zoomIn.setInterpolator(new AccelerateDecelerateInterpolator());
            Animation zoomOut = new ScaleAnimation(scale, 1f, scale, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zoomOut.setDuration(200L);
            zoomOut.setInterpolator(new AccelerateDecelerateInterpolator());
            View view = findViewById(R.id.title_logo);
            ViewAnimationUtils.startAnimationSequence(view, Animation.INFINITE, zoomIn, zoomOut);

            // Reposts itself every 15000 ms while shown, and each run rebuilds and restarts the
            // sequence. For example, the first pulse starts 5 s after onResume and the loop runs
            // again at 15 s.
            int delay = start + 10000;
            AndroidUtils.getHandlerForUI().postDelayed(runAnimation, delay);
        }
    }
}
