/*
 * Hosts the gameplay screen, swapping a transition fragment and the question fragment in and out
 * of one content frame as the fragment callbacks arrive. It relies on the GameManager singleton
 * already holding a game state, and finishes at creation and again at each resume when there is
 * none. On creation it also loads one interstitial ad, shown at most once per activity when a
 * round finishes. It also installs a process-wide uncaught exception handler that only logs
 * exceptions from ad worker threads and passes the others on. When a prize is awarded, it is sent
 * to analytics and the main screen is opened again.
 */
package br.com.privivia.sdm.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.Sdm;
import br.com.privivia.sdm.sound.SoundPlayer;
import br.com.privivia.sdm.game.GameManager;
import br.com.privivia.sdm.presentation.gameplay.GamePlayFragment;
import br.com.privivia.sdm.presentation.gameplay.GameplayTransitionFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GamePlayContainerActivity extends com.google.example.games.basegameutils.BaseGameActivity implements GameClientProvider,
						  									  GamePlayFragment.GamePlayCallbacks,
						  									  GameplayTransitionFragment.GameplayTransitionContract {

    private SoundPlayer soundPlayer = null;    
    private InterstitialAd interstitialAd = null;
    /**
     * True means the interstitial may still be shown; onRoundFinished sets it false, so the ad
     * appears at most once per activity instance.
     */
    private boolean adShown = true;
    /** The default handler found by installCrashHandler, put back at destroy. */
    private Thread.UncaughtExceptionHandler previousHandler = null;
    /**
     * Kept so onDestroy can tell whether the current default handler is still the one this
     * activity installed.
     */
    private Thread.UncaughtExceptionHandler crashHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake for the whole game, since no touch may happen while the player
		// is reading a question.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_gameplay_container);
		
		//check to see if we can play the screen, if not, go to the main screen again
		if (GameManager.getInstance(getApplicationContext()).getGameState() == null) {
			finish();
		} else {
			soundPlayer = SoundPlayer.getInstance(this);
			loadInterstitialAd();
			
			//calls the gameplay and fragment
			Fragment gamePlayFragment = new GameplayTransitionFragment();
			// The transition fragment gets an empty arguments bundle rather than none.
			gamePlayFragment.setArguments(new Bundle());
	
			FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
			fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	        fragTransaction.replace(R.id.content_frame, gamePlayFragment);	        
	        fragTransaction.commit();
			
	        // Only reached when a game exists, so the early finish() path leaves the default
	        // handler untouched.
	        installCrashHandler();
		}
	}

	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// Load ads into Interstitial Ads
		interstitialAd.loadAd(adRequest);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// soundPlayer stays null when onCreate finished early for lack of a game, hence the check.
		if (soundPlayer != null) {
			soundPlayer.stop();	
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 
		// The game state can be gone when the activity comes back, for example after the singleton
		// was recreated, so the screen closes instead of showing an empty game.
		if (GameManager.getInstance(getApplicationContext()).getGameState() == null) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unless another screen has installed its own since, the chain goes back to what it was.
		if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is forwarded only to a fragment implementing OnBackListener; super.onBackPressed is
		// never called, so the back key alone never closes this activity.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (currentFragment instanceof OnBackListener) {
			((OnBackListener)currentFragment).onBack();
		}
	}
	
	@Override
	public com.google.android.gms.common.api.GoogleApiClient getGamesClient() {
		return super.getApiClient();
	}

	@Override
	public SoundPlayer getSoundManager() {
		return soundPlayer;
	}

	public void onGameStarted() {

	}

	@Override
	public void onPrizeAwarded(int prize) {
		Tracker t = ((Sdm)getApplication()).getTracker();
		
		//the tracked score can't be negative, the prize itself is passed on unchanged
		int score;
		// The analytics score is clamped at zero while the intent keeps the raw value, e.g. losing
		// before the first right answer gives prize -1 from GameState, score 0 and extra -1.
		if (prize < 0) {
			score = 0;
		} else {
			score = prize;
		}
		t.send(new HitBuilders.EventBuilder()
			.setCategory("Game")
			.setAction("Score")
			.setLabel(String.valueOf(score))
			.setValue(score)
			.build());
		
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes the
		// activities above it; that instance receives the intent through onNewIntent and is not
		// recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extra_final_result", prize);
	
		startActivity(intent);
	}

	@Override
	public void onRoundFinished() {
		// Check if interstitialAd is loaded, then show the Ad. 
		// Else not show the ad
		if ( interstitialAd.isLoaded() && adShown ) {
			adShown = false;
			interstitialAd.show();
		}
	}
	
	public void onGameEnded() {

	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	@Override
	public void onGameplayContinue() {
		//makes the specific action to the next question
		GamePlayFragment actualFragment = new GamePlayFragment();


		FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
		fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragTransaction.replace(R.id.content_frame, actualFragment);
        // commitAllowingStateLoss lets the swap happen even after the activity state was saved,
        // without throwing; the swap may then be lost if the activity is recreated.
        fragTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onRoundEnded() {
		//makes the transition between two questions
		GameplayTransitionFragment transitionFragment = new GameplayTransitionFragment();
		FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
		
		fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragTransaction.replace(R.id.content_frame, transitionFragment);	        
        fragTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onJumpUsed() {
		Fragment actualFragment = new GamePlayFragment();
		
		FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        // A jump slides the old question out to the left and fades the new one in, unlike the
        // plain fades used between rounds.
        fragTransaction.setCustomAnimations(android.R.anim.fade_in, R.anim.slide_out_left);
        fragTransaction.replace(R.id.content_frame, actualFragment, actualFragment.toString());
        fragTransaction.commit();
	}
	
	/*
	 * Keeps exceptions thrown on the admob worker threads from crashing the app
	 */
	private void installCrashHandler() {
		 previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		 
		 // The assignment inside the call stores the new handler in crashHandler, which onDestroy
		 // compares against.
		 Thread.setDefaultUncaughtExceptionHandler(crashHandler = new Thread.UncaughtExceptionHandler() {			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Exceptions from the ad worker threads are only logged
				if (thread.getName().startsWith("AdWorker")) {
					Log.w("ADMOB","AdWorker thread thrown an exception.",ex);
				} else if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				} else {
					// With no earlier handler to delegate to, the exception is rethrown wrapped,
					// on the thread that failed.
					throw new RuntimeException("No default uncaught exception handler.", ex);
		        }
		   }
		 });
	}
}
