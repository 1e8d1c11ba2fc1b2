package br.com.privivia.sdm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.privivia.sdm.game.GameState;
import br.com.privivia.sdm.game.GameState.Outcome;
import br.com.privivia.sdm.model.Question;
import br.com.privivia.sdm.model.Question.Option;
import br.com.privivia.sdm.presentation.GamePlayContainerActivity;
import br.com.privivia.sdm.presentation.GamePlayTopicsActivity;
import br.com.privivia.sdm.presentation.MainActivity;
import br.com.privivia.sdm.presentation.QuestionReviewActivity;
import br.com.privivia.sdm.presentation.gameplay.GamePlayFragment;
import br.com.privivia.sdm.presentation.gameplay.GameplayTransitionFragment;
import br.com.privivia.sdm.provider.DatabaseHelper;
import br.com.privivia.sdm.provider.contract.QuestionContract.Category;
import br.com.privivia.sdm.provider.updateservice.DatabaseUpdateService;
import br.com.privivia.sdm.repository.ScoreRepository;
import br.com.privivia.sdm.sound.SoundPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.webapi.WebApiServer;

/** One test per job of the game, driven through its screens. */
public class GameJobsTest extends GameTestSupport {

	@Test
	public void newGameAsksTheNameThenTheTopicsThenShowsTheFirstQuestion() {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.btnGamePlay).performClick();
		Dialog name = dialog(main, "player_name_dialog");
		((EditText) name.findViewById(R.id.txteditPlayerName)).setText("Ana");
		name.findViewById(R.id.btnInsertName).performClick();
		assertEquals("Ana", prefs().getString("current_player_name", null));

		GamePlayTopicsActivity topics = launch(GamePlayTopicsActivity.class, shadowOf(main).getNextStartedActivity());
		for (int id : new int[] {R.id.btnTopicSpanish, R.id.btnTopicGeo, R.id.btnTopicHistory, R.id.btnTopicEnglish,
				R.id.btnTopicMath, R.id.btnTopicPortuguese, R.id.btnTopicCultural}) {
			topics.findViewById(id).performClick();
		}
		topics.findViewById(R.id.btnGamePlay).performClick();
		assertArrayEquals(new Category[] {Category.SCIENCE}, game().getGameState().getCategories());
		assertTrue(topics.isFinishing());

		GamePlayContainerActivity play = launch(GamePlayContainerActivity.class, shadowOf(topics).getNextStartedActivity());
		assertTrue(screen(play) instanceof GameplayTransitionFragment);
		idle(3000);
		assertTrue(screen(play) instanceof GamePlayFragment);
		Question question = game().getGameState().getQuestion();
		assertEquals(question.getQuestionText().toUpperCase(), text(view(play, R.id.txtviewQuestion)));
		assertEquals(question.getOption(Option.D).toUpperCase(), text(view(play, R.id.btnAnswer4)));
		int[] row = new int[2];
		question(question.getId(), row);
		assertEquals(Category.SCIENCE.ordinal(), row[1]);
	}

	@Test
	public void aRightAnswerMovesUpAndAWrongOneEndsTheGameWithHalfTheLastPrize() {
		GamePlayContainerActivity play = play(0);
		answer(play, right());
		assertEquals(1, game().getGameState().getLevel());
		assertTrue(screen(play) instanceof GameplayTransitionFragment);
		idle(3000);
		assertTrue(game().hasSavedGame());

		answer(play, wrong());
		assertEquals(Outcome.WRONG_ANSWER, game().getGameState().getOutcome());
		assertFalse(game().hasSavedGame());
		idle(6000);
		assertEquals(500, shadowOf(play).getNextStartedActivity().getIntExtra("extra_final_result", 0));
		Cursor scores = new ScoreRepository(app).getTopScores();
		assertTrue(scores.moveToFirst());
		assertEquals(500, scores.getInt(scores.getColumnIndex("points")));
		assertEquals(app.getString(R.string.gameplay_noname_player), scores.getString(scores.getColumnIndex("player_name")));
		scores.close();
	}

	@Test
	public void stoppingKeepsTheSafePrizeAndOffersToShareIt() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		GamePlayContainerActivity play = play(5);
		view(play, R.id.btnStop).performClick();
		click(play, "confirm_stop_dialog", R.id.btnNo);
		assertNull(game().getGameState().getOutcome());
		play.onBackPressed(); // back asks the same
		click(play, "confirm_stop_dialog", R.id.btnYes);
		idle(300);
		assertEquals(Outcome.USER_STOPED, game().getGameState().getOutcome());
		assertEquals(app.getString(R.string.gameplay_transition_win_value, app.getString(R.string.gameplay_answer_prize_value_5K)),
				text(view(play, R.id.txtviewTransitionValue)));
		idle(6000);
		Intent home = shadowOf(play).getNextStartedActivity();
		assertEquals(5000, home.getIntExtra("extra_final_result", 0));
		main.newIntent(home);
		assertNotNull(dialog(main.get(), "facebook_dialog"));
	}

	@Test
	public void skippingDrawsAnotherQuestionAndSpendsAJump() {
		GamePlayContainerActivity play = play(0);
		GamePlayFragment first = (GamePlayFragment) screen(play);
		view(play, R.id.btnJump1).performClick();
		click(play, "confirm_jump_dialog", R.id.btnYes);
		assertEquals(2, game().getGameState().getJumps());
		assertEquals(0, game().getGameState().getLevel());
		assertTrue(screen(play) instanceof GamePlayFragment && screen(play) != first);
		assertFalse(view(play, R.id.btnJump1).isEnabled());
		assertTrue(view(play, R.id.btnJump2).isEnabled());
	}

	@Test
	public void theThreeHelpsEliminateAnswersPollTheAudienceAndAskTheGuests() {
		GamePlayContainerActivity play = play(0);
		view(play, R.id.btnCards).performClick();
		click(play, "confirm_cards_dialog", R.id.btnYes);
		click(play, "cards_help_dialog", R.id.btnCard1);
		idle(3000);
		Question question = game().getGameState().getQuestion();
		int[] groups = {R.id.groupAnswer1, R.id.groupAnswer2, R.id.groupAnswer3, R.id.groupAnswer4};
		for (Option option : Option.values()) {
			assertEquals(question.getOption(option) == null, view(play, groups[option.ordinal()]).getVisibility() == View.INVISIBLE);
		}
		assertNotNull(question.getOption(right()));
		assertFalse(game().getGameState().isEliminateAvailable());

		view(play, R.id.btnAudience).performClick();
		click(play, "confirm_audience_dialog", R.id.btnYes);
		assertNotNull(dialog(play, "audience_help_dialog"));
		assertFalse(game().getGameState().isAudienceAvailable());

		view(play, R.id.btnGuests).performClick();
		click(play, "confirm_guests_dialog", R.id.btnYes);
		assertNotNull(dialog(play, "guests_help_dialog"));
		assertFalse(game().getGameState().isPhoneAvailable());
		assertFalse(view(play, R.id.btnCards).isEnabled() || view(play, R.id.btnAudience).isEnabled() || view(play, R.id.btnGuests).isEnabled());
	}

	@Test
	public void theMillionQuestionCountsDown45SecondsThenTimesOut() throws InterruptedException {
		GamePlayContainerActivity play = play(15);
		assertEquals(View.VISIBLE, view(play, R.id.panelTimer).getVisibility());
		assertEquals(View.INVISIBLE, view(play, R.id.panelHelp).getVisibility());
		final View timer = view(play, R.id.txtviewTimer);
		waitFor(() -> text(timer).equals("44"));
		assertFalse(game().getGameState().isFinished());
		waitFor(() -> text(timer).equals("0"));
		idle(3000);
		assertEquals(Outcome.TIME_OUT, game().getGameState().getOutcome());
		idle(6000);
		assertEquals(0, shadowOf(play).getNextStartedActivity().getIntExtra("extra_final_result", -1));
	}

	@Test
	public void winningTheMillionOffersEndlessModeWithMillionsPerAnswer() {
		GamePlayContainerActivity play = play(15);
		answer(play, right());
		click(play, "confirm_insane_mode_dialog", R.id.btnYes);
		GameState state = game().getGameState();
		assertTrue(state.isEndless());
		assertFalse(state.isFinished());
		idle(6000); // sound, 3 s, then the next question
		assertTrue(screen(play) instanceof GamePlayFragment);
		assertEquals(2000000, state.getNextPrize());
		assertFalse(game().hasSavedGame());
	}

	@Test
	public void decliningEndlessModeTakesTheMillionHome() throws InterruptedException {
		GamePlayContainerActivity play = play(15);
		// confirmed with a second left, the answer's sound outlasts the countdown
		ReflectionHelpers.setField(ReflectionHelpers.getField(screen(play), "timerTask"), "secondsLeft", 1);
		screen(play).getView().findViewWithTag(right().name()).performClick();
		click(play, "confirm_answer_dialog", R.id.btnYes);
		Thread.sleep(1500);
		idle(3000);
		assertTrue(screen(play) instanceof GamePlayFragment);
		click(play, "confirm_insane_mode_dialog", R.id.btnNo);
		assertEquals(Outcome.GAME_FINISHED, game().getGameState().getOutcome());
		idle(6000);
		assertEquals(1000000, shadowOf(play).getNextStartedActivity().getIntExtra("extra_final_result", 0));
		Cursor scores = new ScoreRepository(app).getTopScores();
		assertTrue(scores.moveToFirst());
		assertEquals(1000000, scores.getInt(scores.getColumnIndex("points")));
		scores.close();
	}

	@Test
	public void recreatedScreensCloseWhatTheyCannotRestoreAndPutBackTheCrashHandler() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		game().startNewGame(Category.values());
		ActivityController<GamePlayContainerActivity> play = Robolectric.buildActivity(GamePlayContainerActivity.class).setup();
		idle(3000);
		screen(play.get()).getView().findViewWithTag(right().name()).performClick();
		play.recreate(); // the round starts again, so the confirmation of its choice goes
		assertNull(dialog(play.get(), "confirm_answer_dialog"));
		freshGame(); // the process ends on the prize screen, which comes back without a game
		play.recreate();
		assertTrue(play.get().isFinishing());
		play.pause().stop().destroy();
		main.recreate();
		main.pause().stop().destroy();
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void aSavedGameResumesAfterARestart() {
		assertEquals(View.INVISIBLE, launch(MainActivity.class, null).findViewById(R.id.btnGameResume).getVisibility());
		game().startNewGame(Category.values());
		game().answerQuestion(right());
		freshGame(); // the process ends; the game stays on disk

		MainActivity main = launch(MainActivity.class, null);
		View resume = main.findViewById(R.id.btnGameResume);
		assertEquals(View.VISIBLE, resume.getVisibility());
		resume.performClick();
		assertEquals(1, game().getGameState().getLevel());
		assertEquals(GamePlayContainerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signingInNamesThePlayerAndOpensTheOnlineRanking() {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.btnSignIn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnSignOut).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btnSignIn).getVisibility());
		main.findViewById(R.id.btnGamePlay).performClick();
		assertNull(dialog(main, "player_name_dialog"));
		assertEquals("Jogador", prefs().getString("current_player_name", null)); // the stand-in account
		assertEquals(GamePlayTopicsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.btnBoardOnline).performClick();
		ShadowActivity.IntentForResult board = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1001, board.requestCode);
		assertEquals(main.getString(R.string.leaderboard_ranking_do_milho), board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
		main.findViewById(R.id.btnSignOut).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnSignIn).getVisibility());
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.btnBoardOnline).performClick(); // signed out, it asks to sign in first
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnSignOut).getVisibility());
	}

	@Test
	public void localScoresListTheTenBestTheFasterOfATie() {
		ScoreRepository scores = new ScoreRepository(app);
		for (int i = 1; i <= 10; i++) {
			scores.insertScore("P" + i, i * 1000, 60000);
		}
		scores.insertScore("fast", 1000, 1); // P1's score in less time
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.btnBoardLocal).performClick();
		ListView list = (ListView) dialog(main, "score_dialog").findViewById(R.id.score_list);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("P10", text(list.getAdapter().getView(0, null, list).findViewById(R.id.score_player_name_txt)));
		assertEquals("fast", text(list.getAdapter().getView(9, null, list).findViewById(R.id.score_player_name_txt)));
	}

	@Test
	public void theSoundButtonSwitchesSoundOnAndOff() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // every sound loads
		MainActivity main = launch(MainActivity.class, null);
		ImageButton sound = (ImageButton) main.findViewById(R.id.btnSoundOnOff);
		sound.performClick();
		assertTrue(prefs().getBoolean("is_sound_fx_enabled", false));
		assertEquals(R.drawable.ic_speaker, shadowOf(sound.getDrawable()).getCreatedFromResId());
		MediaPlayer theme = ReflectionHelpers.getField(SoundPlayer.getInstance(app), "player");
		sound.performClick();
		assertFalse(prefs().getBoolean("is_sound_fx_enabled", true));
		assertEquals(R.drawable.ic_speaker_x, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick(); // the theme starts again on a new player, and the old one is released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
	}

	@Test
	public void aWrongAnswersQuestionIsReportedToTheWebApi() throws Exception {
		WebApiServer server = new WebApiServer();
		server.start();
		try {
			ActivityController<MainActivity> controller = reportScreen();
			controller.recreate(); // the report keeps its question across a rotation
			MainActivity main = controller.get();
			Dialog report = dialog(main, "question_report_dialog");
			report.findViewById(R.id.btnReportSend).performClick();
			assertEquals(app.getString(R.string.report_question_empty_details), ShadowToast.getTextOfLatestToast());
			assertTrue(report.isShowing());

			((EditText) report.findViewById(R.id.txteditReportDetails)).setText("Duas respostas certas & nenhuma errada");
			report.findViewById(R.id.btnReportSend).performClick();
			waitFor(() -> app.getString(R.string.report_question_send_success).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Duas respostas certas & nenhuma errada", server.getReports().get(0).get("description"));
			assertEquals(String.valueOf(game().getGameState().getQuestion().getId()), server.getReports().get(0).get("question"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void anOfflineReportKeepsItsTextForTheNextTry() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = reportScreen().get();
		Dialog report = dialog(main, "question_report_dialog");
		((EditText) report.findViewById(R.id.txteditReportDetails)).setText("Erro de grafia");
		report.findViewById(R.id.btnReportSend).performClick();
		assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		assertNull(dialog(main, "question_report_dialog"));

		main.findViewById(R.id.groupWrongAnswer).performClick();
		assertEquals("Erro de grafia", text(dialog(main, "question_report_dialog").findViewById(R.id.txteditReportDetails)));
	}

	/** The home screen after a wrong answer, its report dialog open. */
	private ActivityController<MainActivity> reportScreen() {
		game().startNewGame(Category.values());
		game().getGameState().endGame(Outcome.WRONG_ANSWER);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View banner = main.get().findViewById(R.id.groupWrongAnswer);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		return main;
	}

	@Test
	public void aDatabaseErrorBringsTheErrorDialogAndImportsTheDatabaseAgain() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		new DatabaseHelper(app).getWritableDatabase().execSQL("DROP TABLE questions");
		GamePlayTopicsActivity topics = launch(GamePlayTopicsActivity.class, null);
		topics.findViewById(R.id.btnGamePlay).performClick();
		Intent back = shadowOf(topics).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("db_error", false));

		main.newIntent(back);
		main.recreate();
		assertEquals(app.getString(R.string.db_error_title), text(dialog(main.get(), "db_error_dialog").findViewById(R.id.txtviewAlertTittle)));
		game().startNewGame(Category.values());
		assertNotNull(game().getGameState().getQuestion());
	}

	@Test
	public void theUpdateServiceAppliesANewerQuestionPackage() throws Exception {
		assertEquals(DatabaseUpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		WebApiServer server = new WebApiServer();
		server.addPackage(2, "[{\"_id\":1,\"question_text\":\"Qual é a capital do Brasil?\",\"option_a\":\"Rio de Janeiro\","
				+ "\"option_b\":\"Brasília\",\"option_c\":\"Salvador\",\"option_d\":\"Recife\",\"correct_option\":2,\"difficulty\":0,\"category\":2},"
				+ "{\"_id\":100,\"question_text\":\"Quanto é 7 × 8?\",\"option_a\":\"54\",\"option_b\":\"56\",\"option_c\":\"58\","
				+ "\"option_d\":\"64\",\"correct_option\":2,\"difficulty\":1,\"category\":5}]");
		server.start();
		try {
			Robolectric.buildIntentService(DatabaseUpdateService.class).create().handleIntent();
		} finally {
			server.stop();
		}
		assertEquals(2, prefs().getInt("pref_live_db_version", 0));
		assertTrue(prefs().getLong("pref_last_update_check", 0) > 0);
		int[] row = new int[2];
		Question replaced = question(1, row);
		assertEquals("Qual é a capital do Brasil?", replaced.getQuestionText());
		assertEquals("Brasília", replaced.getOption(Option.B));
		assertEquals(Option.B, replaced.getCorrectOption());
		assertArrayEquals(new int[] {0, 2}, row);
		Question added = question(100, row);
		assertEquals("Quanto é 7 × 8?", added.getQuestionText());
		assertArrayEquals(new int[] {1, 5}, row);
	}

	@Test
	public void theReviewScreenPagesAndJumpsThroughTheQuestions() {
		QuestionReviewActivity review = launch(QuestionReviewActivity.class, null);
		View id = review.findViewById(R.id.txtviewID);
		assertEquals("1", text(id));
		assertEquals(question(1, null).getQuestionText().toUpperCase(), text(review.findViewById(R.id.txtviewQuestion)));
		review.findViewById(R.id.btnPrev).performClick();
		assertEquals("1", text(id));
		review.findViewById(R.id.btnNext).performClick();
		assertEquals("2", text(id));
		review.findViewById(R.id.btnPrev).performClick();
		assertEquals("1", text(id));

		EditText typed = (EditText) review.findViewById(R.id.txteditIdValue);
		typed.setText("64");
		review.findViewById(R.id.btnJump).performClick();
		assertEquals("64", text(id));
		int[] row = new int[2];
		question(64, row);
		assertEquals("Cat: " + Category.values()[row[1]], text(review.findViewById(R.id.txtviewCategory)));
		review.findViewById(R.id.btnNext).performClick();
		assertEquals("64", text(id));
		typed.setText("999");
		review.findViewById(R.id.btnJump).performClick();
		assertEquals("64", text(id));
		review.findViewById(R.id.btnPrev).performClick();
		assertEquals("63", text(id));
	}
}
