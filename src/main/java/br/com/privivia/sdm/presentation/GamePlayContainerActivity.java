package br.com.privivia.sdm.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.j;
import android.util.Log;
import android.view.WindowManager;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.Sdm;
import br.com.privivia.sdm.sound.SoundPlayer;
import br.com.privivia.sdm.game.GameManager;
import br.com.privivia.sdm.presentation.gameplay.GamePlayFragment;
import br.com.privivia.sdm.presentation.gameplay.GameplayTransitionFragment;

import com.google.android.gms.a.g;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Hosts the gameplay fragments in content_frame and swaps them on their callbacks. It also shows
 * at most one interstitial ad.
 */
public class GamePlayContainerActivity extends com.google.example.games.basegameutils.a_2 implements GameClientProvider,
						  									  GamePlayFragment.GamePlayCallbacks,
						  									  GameplayTransitionFragment.GameplayTransitionContract {
	
	public interface OnBackListener {
		void onBack();
	}

    private SoundPlayer soundPlayer = null;    
    private InterstitialAd interstitialAd = null;
    /**
     * True until the interstitial has been shown once in this activity.
     */
    private boolean adShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display on during play.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_gameplay_container);
		
		//check to see if we can play the screen, if not, go to the main screen again
		if (GameManager.getInstance(getApplicationContext()).getGameState() == null) {
			// Game state is held in memory only by the GameManager singleton, so it is null after
			// a process restart until loaded again.
			finish();
		} else {
			soundPlayer = SoundPlayer.getInstance(this);
			loadInterstitialAd();
			
			//calls the gameplay and fragment
			Fragment gamePlayFragment = new GameplayTransitionFragment();
			gamePlayFragment.setArguments(new Bundle());
	
			j fragTransaction = f().a();
			fragTransaction.a(4099); // fade transition
	        fragTransaction.a(R.id.content_frame, gamePlayFragment);	        
	        fragTransaction.a();
			
	        // Installed only when gameplay is actually shown.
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
		
		// soundPlayer stays null when onCreate finished early.
		if (soundPlayer != null) {
			soundPlayer.stop();	
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 
		// Checked again on every resume, since the state may be gone when returning to this
		// screen.
		if (GameManager.getInstance(getApplicationContext()).getGameState() == null) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back is only forwarded to fragments implementing OnBackListener. super is never called,
		// so back never closes this activity directly.
		Fragment currentFragment = f().a(R.id.content_frame);
		if (currentFragment instanceof OnBackListener) {
			((OnBackListener)currentFragment).onBack();
		}
	}
	
	@Override
	public com.google.android.gms.common.api.d getGamesClient() {
		return super.p();
	}

	@Override
	public SoundPlayer getSoundManager() {
		return soundPlayer;
	}

	@Override
	public void onGameStarted() {

	}

	@Override
	public void onPrizeAwarded(int prize) {
		g t = ((Sdm)getApplication()).getTracker();
		
		//the tracked score can't be negative, the prize itself is passed on unchanged
		int score;
		// For example, stopping at level 0 gives -1: it is tracked as 0, while MainActivity still
		// receives -1.
		if (prize < 0) {
			score = 0;
		} else {
			score = prize;
		}
		t.a(new com.google.android.gms.a.d.a_2()
			.a("Game")
			.b("Score")
			.c(String.valueOf(score))
			.a(score)
			.a());
		
		Intent intent = new Intent(this, MainActivity.class);
		// Returns to an existing MainActivity and removes this screen from the stack; with
		// SINGLE_TOP it gets the result through onNewIntent.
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
			// Cleared before showing so later rounds never show another ad.
			adShown = false;
			interstitialAd.show();
		}
	}
	
	@Override
	public void onGameEnded() {

	}

	@Override
	public void onGameplayContinue() {
		//makes the specific action to the next question
		GamePlayFragment actualFragment = new GamePlayFragment();


		j fragTransaction = f().a();
		fragTransaction.a(4099); // fade transition
        fragTransaction.a(R.id.content_frame, actualFragment);
        fragTransaction.b();
	}

	@Override
	public void onRoundEnded() {
		//makes the transition between two questions
		GameplayTransitionFragment props = new GameplayTransitionFragment();
		j fragTransaction = f().a();
		
		fragTransaction.a(4099); // fade transition
        fragTransaction.a(R.id.content_frame, props);	        
        fragTransaction.b();
	}

	@Override
	public void onJumpUsed() {
		Fragment actualFragment = new GamePlayFragment();
		
		j fragTransaction = f().a();
        fragTransaction.a(android.R.anim.fade_in, R.anim.slide_out_left);
        fragTransaction.b(R.id.content_frame, actualFragment, actualFragment.toString());
        fragTransaction.a();
	}
	
	/*
	 * Keeps exceptions thrown on the admob worker threads from crashing the app
	 */
	private void installCrashHandler() {
		 // Each call wraps whatever handler is current, so other threads keep their earlier
		 // handling.
		 final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		 
		 Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Exceptions from the ad worker threads are only logged
				if (thread.getName().startsWith("AdWorker")) {
					Log.w("ADMOB","AdWorker thread thrown an exception.",ex);
				} else if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				} else {
					// With no previous handler the exception is rethrown, which ends the failing
					// thread.
					throw new RuntimeException("No default uncaught exception handler.", ex);
		        }
		   }
		 });
	}
}
