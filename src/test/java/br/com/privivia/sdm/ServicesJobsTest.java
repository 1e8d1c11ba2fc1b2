/*
 * Covers three jobs of the outside services, one test each, and reads each result back from the
 * service libraries. Signing in and winning the million must post the score to the leaderboard,
 * unlock two achievements, add one step to another, and send an analytics hit labelled with the
 * prize. A final result passed in the main screen's intent must survive a recreate and lead to a
 * share that closes its dialog once the share screen answers. The more-games button must show the
 * cached app wall first and fall back to an interstitial.
 */
package br.com.privivia.sdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import br.com.privivia.sdm.presentation.GamePlayContainerActivity;
import br.com.privivia.sdm.presentation.MainActivity;
import br.com.privivia.sdm.provider.contract.QuestionContract.Category;

import com.facebook.widget.FacebookDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** One test per job of the outside services the game calls, read back from their stand-ins. */
public class ServicesJobsTest extends GameTestSupport {

	@Test
	public void aSignedInPlayersMillionGoesToTheOnlineBoardAndUnlocksAchievements() {
		// The player signs in before the game so that the results below are sent online.
		launch(MainActivity.class, null).findViewById(R.id.btnSignIn).performClick();
		String rightAnswers = app.getString(R.string.achievement_voc_esta_certo);
		// The step count is read first, because the achievement may already have steps from
		// earlier runs.
		int steps = Games.Achievements.getSteps(rightAnswers);
		// play(15) opens the last question, so one right answer wins the million.
		GamePlayContainerActivity play = play(15);
		answer(play, right());
		// Declining the insane-mode offer ends the game on the million.
		click(play, "confirm_insane_mode_dialog", R.id.btnNo);
		List<Long> scores = Games.Leaderboards.getSubmittedScores(app.getString(R.string.leaderboard_ranking_do_milho));
		assertEquals(Long.valueOf(1000000), scores.get(scores.size() - 1));
		assertTrue(Games.Achievements.isUnlocked(app.getString(R.string.achievement_voc_ganhou_1_milho)));
		assertTrue(Games.Achievements.isUnlocked(app.getString(R.string.achievement_mestre_do_milho))); // all eight topics
		assertEquals(steps + 1, Games.Achievements.getSteps(rightAnswers));
		// The test expects the analytics hit only after about six seconds of main-looper time, and
		// its event label must carry the prize.
		idle(6000);
		List<Map<String, String>> hits = Tracker.getHits();
		assertEquals("1000000", hits.get(hits.size() - 1).get("&el"));
	}

	@Test
	public void theShareDialogPresentsAndItsCompletionClosesIt() {
		// The final result arrives through onNewIntent and then survives a recreate, as it would
		// on a rotation.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.newIntent(new Intent().putExtra("extra_final_result", 5000));
		controller.recreate(); // a rotation keeps the score and the share
		MainActivity main = controller.get();
		click(main, "facebook_dialog", R.id.shareButton);
		Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(FacebookDialog.SHARE_ACTION, share.getAction());
		// The caption must contain the prize formatted as currency in the default locale.
		assertTrue(share.getStringExtra("caption").contains(NumberFormat.getCurrencyInstance().format(5000)));
		assertNotNull(dialog(main, "facebook_dialog"));
		// the share screen answers with the call's id
		shadowOf(main).receiveResult(share, Activity.RESULT_OK,
				new Intent().putExtra(FacebookDialog.EXTRA_CALL_ID, share.getStringExtra(FacebookDialog.EXTRA_CALL_ID)));
		assertNull(dialog(main, "facebook_dialog"));
	}

	@Test
	public void moreGamesShowsTheCachedWallOrElseTheInterstitial() {
		// A game is started first so the main screen has a game to resume.
		game().startNewGame(Category.values());
		MainActivity main = launch(MainActivity.class, null);
		View root = main.getWindow().getDecorView();
		main.findViewById(R.id.btnMoreGames).performClick();
		assertNotNull(root.findViewWithTag("app_wall"));

		int shown = InterstitialAd.getShownAdUnitIds().size();
		// Resuming a game is what loads the interstitial. The second click finds the wall in use,
		// so the interstitial must be shown, one more than before.
		main.findViewById(R.id.btnGameResume).performClick(); // starting a game loads the interstitial
		main.findViewById(R.id.btnMoreGames).performClick(); // the wall is in use, none cached
		assertEquals(shown + 1, InterstitialAd.getShownAdUnitIds().size());
	}
}
