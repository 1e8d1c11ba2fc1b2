/*
 * Runs the app's main menu screen: it wires the menu buttons, keeps the sign-in and sign-out
 * buttons in step with the game-services connection, and starts a new or saved game, asking for a
 * player name first when not connected. Two singletons, a sound player and a game manager, are
 * held in static fields and drive the wrong-answer banner, the resume button and the menu sounds
 * on each resume. Three ad libraries are set up in onCreate. An interstitial is requested whenever
 * a game starts and shown when a new intent arrives, unless that intent reports a database error,
 * which triggers a reimport and an alert instead. Facebook lifecycle calls are forwarded to one
 * helper, and a process-wide uncaught-exception handler is installed at creation and restored at
 * destruction.
 */
package br.com.privivia.sdm.presentation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.sound.SoundPlayer;
import br.com.privivia.sdm.game.GameManager;
import br.com.privivia.sdm.game.GameState;
import br.com.privivia.sdm.presentation.dialogs.AlertMessageDialog;
import br.com.privivia.sdm.presentation.dialogs.FacebookShareDialog;
import br.com.privivia.sdm.presentation.dialogs.LocalScoreDialog;
import br.com.privivia.sdm.presentation.dialogs.PlayerNameDialog;
import br.com.privivia.sdm.presentation.dialogs.ReportQuestionDialog;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;
import br.com.privivia.sdm.provider.DatabaseHelper;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.evmetor.AdController;
import com.evmetor.AdListener;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;

import java.io.IOException;

/**
 * Extends the game-services base activity, whose connection state drives the sign-in callbacks
 * below, and receives the names typed into PlayerNameDialog.
 */
public class MainActivity extends BaseGameActivity implements View.OnClickListener,
        PlayerNameDialog.PlayerNameDialogListener {

    /**
     * Static, so every instance of this activity shares the same player; assigned in onCreate from
     * the singleton accessor.
     */
    private static SoundPlayer soundManager = null;
    private static GameManager gameManager = null;

    private Button playButton = null;
    private Button resumeButton = null;
    private Button boardOnlineButton = null;
    private Button boardLocalButton = null;
    private ImageButton soundButton = null;
    private ImageButton moreGamesButton = null;
    private TextView moreGamesText = null;
    private ViewGroup wrongAnswerGroup = null;
    private View signInButton = null;
    private View signOutButton = null;
    private PlayerNameDialog playerNameDialog = null;
    private FacebookShareDialog facebookDialog = null;
    /** The default handler found by installUncaughtHandler, put back at destroy. */
    private Thread.UncaughtExceptionHandler previousHandler = null;
    /**
     * The handler that installUncaughtHandler set; onDestroy compares the current default against
     * it before restoring previousHandler.
     */
    private Thread.UncaughtExceptionHandler uncaughtHandler = null;

    /** Anúncios via AdMob */
    private InterstitialAd interstitialAd = null;

    /** Anúncios via Leadbolt */
    AdController appWall = null;
    /**
     * True only between onAdCached and the next onAdFailed or onAdLoaded; showAppWall uses it to
     * choose between the wall and the interstitial.
     */
    private boolean appWallCached = false;
    private final AdListener appWallListener = new AdListener() {
        @Override
        public void onAdCached() {
            Log.i("SDM", "Leadbolt AppWall was cached");
            appWallCached = true;
        }

        @Override
        public void onAdFailed() {
            Log.i("SDM", "Leadbolt AppWall failed to load");
            appWallCached = false;
        }

        @Override
        public void onAdLoaded() {
            Log.i("SDM", "Leadbolt AppWall was loaded");
            // A loaded wall has used up its cache, so later taps fall back to the interstitial
            // until onAdCached fires again.
            appWallCached = false;
        }

        @Override
        public void onAdClosed() {
            // Closing or clicking the wall requests a fresh one into the cache so a later tap can
            // show it.
            appWall.loadAdToCache();
        }

        @Override
        public void onAdClicked() {
            appWall.loadAdToCache();
        }
    };

    /** Integração com o Facebook */
    private UiLifecycleHelper facebookHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        playButton = (Button) findViewById(R.id.btnGamePlay);
        resumeButton = (Button) findViewById(R.id.btnGameResume);
        boardOnlineButton = (Button) findViewById(R.id.btnBoardOnline);
        boardLocalButton = (Button) findViewById(R.id.btnBoardLocal);

        soundButton = (ImageButton) findViewById(R.id.btnSoundOnOff);
        signInButton = findViewById(R.id.btnSignIn);
        signOutButton = findViewById(R.id.btnSignOut);

        moreGamesButton = (ImageButton) findViewById(R.id.btnMoreGames);
        moreGamesText = (TextView) findViewById(R.id.txtviewMoreGames);

        wrongAnswerGroup = (ViewGroup) findViewById(R.id.groupWrongAnswer);

        boardOnlineButton.setOnClickListener(this);
        boardLocalButton.setOnClickListener(this);

        signInButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        moreGamesButton.setOnClickListener(this);

        wrongAnswerGroup.setOnClickListener(this);

        /* não ficaremos repetindo código toda vez, já deixamos pronto */
        playerNameDialog = (PlayerNameDialog) getSupportFragmentManager().findFragmentByTag(
                "player_name_dialog");
        // After a recreation the dialog fragment is found by its tag and reused; a new one is
        // created only when none exists, so a restored dialog is not duplicated.
        if (playerNameDialog == null) {
            playerNameDialog = PlayerNameDialog.newInstance();
        }

        // Sign-in state may already be known here; otherwise onSignInSucceeded or onSignInFailed
        // sets the two buttons later.
        if (isSignedIn()) {
            findViewById(R.id.btnSignIn).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnSignOut).setVisibility(View.VISIBLE);
        }

        TypefaceHelper.applyVitaminTypeface(MainActivity.this, new TextView[]{
                playButton, resumeButton, boardOnlineButton, boardLocalButton,
                moreGamesText});

        // Must run before onResume, which reads both static fields without null checks.
        MainActivity.soundManager = SoundPlayer.getInstance(this);
        MainActivity.gameManager = GameManager.getInstance(getApplicationContext());

        // The helper is created with no session callback and is fed this activity's pause, resume,
        // destroy, saved state and activity results below.
        facebookHelper = new UiLifecycleHelper(this, null);
        facebookHelper.onCreate(savedInstanceState);
        // A share dialog restored with the activity shares through this instance's helper.
        facebookDialog = (FacebookShareDialog) getSupportFragmentManager().findFragmentByTag("facebook_dialog");
        if (facebookDialog != null) {
            facebookDialog.setFacebookHelper(facebookHelper);
        }

        // Runs after the button fields are bound, since it hides two of them.
        hideSignInIfAmazon();
        initAds();
        installUncaughtHandler();
    }

    private void initAds() {
        /* Instancia locais de anúncio */
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

        appWall = new AdController(this, "YOUR_LEADBOLT_SECTION_ID", appWallListener);
        // On a new activity the flag still holds its initial false, so a wall is requested into
        // the cache here.
        if (!appWallCached) {
            appWall.loadAdToCache();
        }

        UbeeOptions ubeeOptions = UbeeOptions.getInstance(getBaseContext());
        ubeeOptions.setAdsKey("YOUR_UBEE_APP_ID",
                "YOUR_UBEE_APP_SECRET");
        ubeeOptions.setLogEnabled(true);
        Ubee.init(getBaseContext(), ubeeOptions);
    }

    private void loadInterstitial() {
        // Builds a default request; the interstitial is shown later, by showInterstitial or
        // showAppWall, and only once isLoaded() reports true.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Prefers the cached wall; with none cached it falls back to the interstitial, and if that has
     * not loaded either, the tap does nothing.
     */
    private void showAppWall() {
        /* Exibe os anúncios */
        if (appWallCached) {
            appWall.loadAd();
        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    private void hideSignInIfAmazon() {
        PackageManager manager = getPackageManager();
        // The installer package name can be null, for instance for sideloaded installs; the
        // constant-first equals then simply yields false and nothing is hidden.
        String installer = manager.getInstallerPackageName(getPackageName());
        if ("com.amazon.venezia".equals(installer)) {
            /* Oculta o ranking online e o login quando instalado pela loja da Amazon */
            boardOnlineButton.setVisibility(View.INVISIBLE);
            signInButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Guarded by isLoaded(), so calling it before a request has finished does nothing.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Called from onResume and when sound is switched back on, so the menu sounds restart after
     * stop() in onPause or onSoundSwitched.
     */
    private void configureSounds() {
        /* Toca os sons da tela principal */
        soundManager.play(16, true, true, null);
        soundManager.play(15, false, false, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        facebookHelper.onPause();

        /* Pausa os sons */
        if (soundManager != null) {
            soundManager.stop();
        }

        // Any exception from dismiss() is swallowed so the ad teardown below still runs.
        if (playerNameDialog != null) {
            try {
                playerNameDialog.dismiss();
            } catch (Exception e) {
                /* Se estourar uma exception... tudo bem! */
            }
        }

        if (appWall != null) {
            appWall.destroyAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner that opens the question report dialog shows only when a game state exists and
        // its outcome is WRONG_ANSWER; a null state hides it.
        if (gameManager.getGameState() != null && gameManager.getGameState()
                .getOutcome() == GameState.Outcome.WRONG_ANSWER) {
            wrongAnswerGroup.setVisibility(View.VISIBLE);
        } else {
            wrongAnswerGroup.setVisibility(View.INVISIBLE);
        }

        facebookHelper.onResume();

        // The speaker icon is re-synced from the player's flag on every resume.
        if (MainActivity.soundManager.isSoundFxEnabled()) {
            soundButton.setImageResource(R.drawable.ic_speaker);
        } else {
            soundButton.setImageResource(R.drawable.ic_speaker_x);
        }

        // The resume button is visible only while the game manager reports a saved game.
        resumeButton.setVisibility(gameManager.hasSavedGame() ? View.VISIBLE
                : View.INVISIBLE);

        configureSounds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookHelper.onDestroy();

        if (appWall != null) {
            appWall.destroyAd();
        }

        // Unless another screen has installed its own since, the chain goes back to what it was.
        if (Thread.getDefaultUncaughtExceptionHandler() == uncaughtHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the Facebook helper store its own state in the bundle that onCreate later hands
        // back to it.
        facebookHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A positive extra_final_result opens the share dialog with that score; 0, which is also
        // the default when the extra is absent, skips it. For example, 120 shows the dialog, while
        // an intent without the extra does not.
        int finalResult = intent.getIntExtra(
                "extra_final_result", 0);
        if (finalResult > 0) {
            showFacebookDialog(finalResult);
        }

        boolean showDbError = intent
                .getBooleanExtra("db_error", false);
        // A db_error flag replaces the interstitial with a database repair attempt and an alert,
        // so this method never shows both.
        if (showDbError) {
            showDbErrorDialog();
        } else {
            showInterstitial();
        }
    }

    private void startGame(boolean resumed) {
        // Requesting the ad here lets it load while the game runs; showInterstitial displays it
        // only once isLoaded() is true.
        loadInterstitial();

        Intent gameIntent = null;
        // A new game starts at topic selection, while a resumed one goes straight to
        // GamePlayContainerActivity.
        if (!resumed) {
            gameIntent = new Intent(this, GamePlayTopicsActivity.class);
        } else {
            gameIntent = new Intent(this, GamePlayContainerActivity.class);
        }
        startActivity(gameIntent);
    }

    public void prepareGamePlay(View view) {
        // When connected, the signed-in player's display name replaces any stored name under
        // current_player_name and the game starts at once; otherwise a name must be typed into the
        // dialog first.
        if (getApiClient().isConnected()) {
            /* Recupero o nome do usuário e removo o nome anterior */
            String playerName = com.google.android.gms.games.Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // commit() writes synchronously, so the name is stored before the next activity
            // starts.
            prefs.edit().putString("current_player_name", playerName).commit();

            /* para seguir, preciso do nome do jogador */
            startGame(false);
        } else {
            // Flushes pending fragment transactions so that isAdded() sees a show() still queued
            // from an earlier tap, and a double tap does not add the dialog twice.
            getSupportFragmentManager().executePendingTransactions();

            if (!playerNameDialog.isAdded()) {
                try {
                    playerNameDialog.show(getSupportFragmentManager(), "player_name_dialog");
                } catch (Exception e) {
                    // A failed show is only logged, and the tap then has no effect.
                    Log.w("SDM", e.getMessage());
                }
            }
        }
    }

    public void resumeGamePlay(View view) {
        // If no saved game can be loaded, the tap behaves like Play and goes through the
        // connection and name check.
        boolean resumed = gameManager.loadGame();
        if (resumed) {
            startGame(true);
        } else {
            prepareGamePlay(view);
        }
    }

    public void onSoundSwitched(View view) {

        // Sounds are stopped before the flag is cleared; turning sound back on restarts the menu
        // sounds through configureSounds.
        if (MainActivity.soundManager.isSoundFxEnabled()) {
            MainActivity.soundManager.stop();
            MainActivity.soundManager.setSoundFxEnabled(false);
            soundButton.setImageResource(R.drawable.ic_speaker_x);
        } else {
            MainActivity.soundManager.setSoundFxEnabled(true);
            soundButton.setImageResource(R.drawable.ic_speaker);
            configureSounds();
        }
    }

    private void openOnlineBoard() {
        if (getApiClient().isConnected()) {
            /* Exibe o rank online */
            Intent rankIntent = com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                    getString(R.string.leaderboard_ranking_do_milho));
            // Request code 1001 has no branch of its own in onActivityResult; its result passes
            // through super and the Facebook helper like any other.
            startActivityForResult(rankIntent, 1001);
        } else {
            // Without a connection the tap starts sign-in instead; the board has to be tapped
            // again once sign-in succeeds.
            beginUserInitiatedSignIn();
        }
    }

    private void showScoreDialog() {
        // Reuses an instance restored under the tag and shows it only if it is not already added.
        LocalScoreDialog scoreDialog = (LocalScoreDialog) getSupportFragmentManager().findFragmentByTag(
                "score_dialog");

        if (scoreDialog == null) {
            scoreDialog = LocalScoreDialog.newInstance();
        }

        if (!scoreDialog.isAdded()) {
            scoreDialog.show(getSupportFragmentManager(), "score_dialog");
        }

    }

    /**
     * Takes the score as a long; onNewIntent passes its int extra, widened.
     */
    private void showFacebookDialog(long finalResult) {
        facebookDialog = (FacebookShareDialog) getSupportFragmentManager().findFragmentByTag("facebook_dialog");

        if (facebookDialog == null) {
            facebookDialog = FacebookShareDialog.newInstance(finalResult,
                    facebookHelper);
        }

        // The score is set even on a reused dialog, so an instance restored with an older score
        // shows the new one.
        facebookDialog.setScore(finalResult);

        if (!facebookDialog.isAdded()) {
            facebookDialog.show(getSupportFragmentManager(), "facebook_dialog");
        }
    }

    private void showQuestionReportDialog() {
        ReportQuestionDialog reportDialog = (ReportQuestionDialog) getSupportFragmentManager()
                .findFragmentByTag("question_report_dialog");

        if (reportDialog == null) {
            // Reads the id from the current game state, which onResume requires to be non-null
            // before it shows the banner that leads here.
            reportDialog = ReportQuestionDialog.newInstance(gameManager
                    .getGameState().getQuestion().getId());
        }

        if (!reportDialog.isAdded()) {
            reportDialog.show(getSupportFragmentManager(), "question_report_dialog");
        }
    }

    private void showDbErrorDialog() {
        DatabaseHelper helper = new DatabaseHelper(this);
        try {
            // The bundled database is reimported first; if that throws, is_database_imported is
            // reset to false, and the alert below is shown whether or not the import worked.
            helper.importBootupDatabase();
        } catch (IOException e) {
            Log.e("SDM", "Could not create database: " + e.getMessage());
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
            prefs.edit().putBoolean("is_database_imported", false).commit();
        } catch (SQLiteException e) {
            Log.e("SDM", "Could not db for writting database: "
                    + e.getMessage());
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
            prefs.edit().putBoolean("is_database_imported", false).commit();
        }

        AlertMessageDialog dbErrorDialog = (AlertMessageDialog) getSupportFragmentManager()
                .findFragmentByTag("db_error_dialog");
        if (dbErrorDialog == null) {
            dbErrorDialog = AlertMessageDialog.newInstance(
                    getString(R.string.db_error_title),
                    getString(R.string.db_error_message));
        }

        if (!dbErrorDialog.isAdded()) {
            dbErrorDialog.show(getSupportFragmentManager(), "db_error_dialog");
        }
    }

    @Override
    public void onSignInFailed() {
        // Shows the sign-in button again, then lets the installer check hide it where it must stay
        // hidden.
        findViewById(R.id.btnSignIn).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSignOut).setVisibility(View.INVISIBLE);
        hideSignInIfAmazon();
    }

    @Override
    protected void signOut() {
        super.signOut();

        // Same as onSignInFailed(): the installer check must follow the visibility change.
        findViewById(R.id.btnSignIn).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSignOut).setVisibility(View.INVISIBLE);
        hideSignInIfAmazon();
    }

    @Override
    public void onSignInSucceeded() {
        // Runs the installer check after swapping the buttons, as in onSignInFailed() and signOut().
        findViewById(R.id.btnSignIn).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnSignOut).setVisibility(View.VISIBLE);
        hideSignInIfAmazon();
    }

    @Override
    public void onClick(View view) {
        // Only the six views registered in onCreate land here; Play, Resume and the sound button
        // get no listener in this class, and any other id falls through with nothing done.
        switch (view.getId()) {
            case R.id.groupWrongAnswer:
                showQuestionReportDialog();
                break;

            case R.id.btnMoreGames:
                showAppWall();
                break;

            case R.id.btnSignIn:
                /* efetua o login através da API de serviços */
                beginUserInitiatedSignIn();
                break;

            case R.id.btnSignOut:
                signOut();
                break;

            case R.id.btnBoardOnline:
                openOnlineBoard();
                break;

            case R.id.btnBoardLocal:
                showScoreDialog();
                break;
        }

    }

    @Override
    public void onPlayerNameSubmitted(String playerName) {
        // Acts only while the dialog is added, so a second submission after dismissal is ignored;
        // dismissAllowingStateLoss avoids an exception if state was already saved.
        if (playerNameDialog.isAdded()) {
            playerNameDialog.dismissAllowingStateLoss();
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(MainActivity.this);
            prefs.edit().putString("current_player_name", playerName).commit();

            /* já tenho o nome, prossigo com ele */
            startGame(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, the leaderboard's included, is passed to the Facebook helper, which
        // reports share outcomes through this callback.
        facebookHelper.onActivityResult(requestCode, resultCode, data,
                new FacebookDialog.Callback() {
                    @Override
                    public void onError(FacebookDialog.PendingCall pendingCall,
                                        Exception error, Bundle data) {
                        // A failed share only shows a short toast; the share dialog stays open.
                        Toast.makeText(getApplicationContext(),
                                R.string.facebook_share_error, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onComplete(
                            FacebookDialog.PendingCall pendingCall, Bundle data) {
                        // On success the share dialog is looked up again by tag instead of
                        // trusting the field, since the activity may have been recreated while the
                        // share screen was open.
                        facebookDialog = (FacebookShareDialog) MainActivity.this
                                .getSupportFragmentManager().findFragmentByTag("facebook_dialog");
                        if (facebookDialog != null)
                            facebookDialog.dismissAllowingStateLoss();
                    }
                });
    }

    /*
     * Exceções lançadas pelas threads "AdWorker" do AdMob são apenas
     * registradas no log; as demais seguem para o handler anterior.
     */
    private void installUncaughtHandler() {
        // Captures the handler in place before this one so that onDestroy can restore the chain.
        previousHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                if (thread.getName().startsWith("AdWorker")) {
                    /* Evito o encerramento abrupto da aplicação nesse caso */
                    Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
                } else {
                    // With no earlier handler, exceptions from other threads are rethrown, wrapped
                    // in a RuntimeException, on the failing thread.
                    if (previousHandler == null) {
                        throw new RuntimeException(
                                "No default uncaught exception handler.", ex);
                    } else {
                        previousHandler.uncaughtException(thread, ex);
                    }
                }
            }
        });
    }
}
