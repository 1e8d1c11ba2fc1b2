/*
 * Checks the game's rules by driving GameState and the GameManager singleton directly, and also
 * checks the topic screen, the question provider, the web client and the database update service.
 * Each test starts from the fresh state GameTestSupport sets up. Calling freshGame inside a test
 * drops the manager singleton, so the next game() call builds a new one that can only know what
 * was persisted. The prize checks pack four getters into one array through amounts, and advance
 * moves a bare GameState on without drawing any questions.
 */
package br.com.privivia.sdm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;


import br.com.privivia.sdm.game.GameManager;
import br.com.privivia.sdm.game.GameState;
import br.com.privivia.sdm.game.GameState.Outcome;
import br.com.privivia.sdm.model.Question;
import br.com.privivia.sdm.model.Question.Option;
import br.com.privivia.sdm.network.ConnectivityChecker;
import br.com.privivia.sdm.presentation.GamePlayTopicsActivity;
import br.com.privivia.sdm.presentation.a.AudienceAdapter;
import br.com.privivia.sdm.provider.contract.QuestionContract.Category;
import br.com.privivia.sdm.provider.updateservice.DatabaseUpdateService;
import br.com.privivia.sdm.repository.QuestionRepository;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.webapi.WebApiServer;

/** The rules the game's jobs rest on, and their error paths. */
public class GameRulesTest extends GameTestSupport {

	// ---- prizes ----

	@Test
	public void prizesFollowTheLadderUpToTheMillionAndThenEndlessMillions() {
		// A new state has no safe amount and no wrong-answer amount yet (both -1), plays for 1000
		// and is in tier 0.
		GameState state = new GameState();
		assertArrayEquals(new int[] {-1, -1, 1000, 0}, amounts(state));
		// After six levels the safe amount is 10000, a wrong answer keeps 5000, the next prize is
		// 20000 and the tier has moved to 1.
		advance(state, 6);
		assertArrayEquals(new int[] {10000, 5000, 20000, 1}, amounts(state));
		advance(state, 9);
		assertArrayEquals(new int[] {500000, 0, 1000000, 3}, amounts(state));
		// At level 15 (nine more levels) the next question is worth the million, and the test
		// expects no jumps or lifelines to be left.
		assertEquals(0, state.getJumps());
		assertFalse(state.isEliminateAvailable() || state.isAudienceAvailable() || state.isPhoneAvailable());

		// Answering the last question ends the game as finished with the full million, and
		// enableEndless must reopen it.
		state.advanceLevel();
		assertTrue(state.isFinished());
		assertEquals(Outcome.GAME_FINISHED, state.getOutcome());
		assertEquals(1000000, state.getWinnings());
		state.enableEndless();
		assertFalse(state.isFinished());
		// In endless mode each level adds a million: the safe amount becomes 2000000 and the next
		// prize 3000000, while the tier stays at 3.
		state.advanceLevel();
		assertArrayEquals(new int[] {2000000, 0, 3000000, 3}, amounts(state));
	}

	@Test
	public void winningsDependOnHowTheGameEnded() {
		// At level 3 a wrong answer or a time-out keeps 1500, stopping keeps the current 3000, and
		// a right answer wins the next 4000. endGame may be called again on the same state, and
		// winnings follow the latest outcome.
		GameState state = new GameState();
		advance(state, 3);
		state.endGame(Outcome.WRONG_ANSWER);
		assertEquals(1500, state.getWinnings());
		state.endGame(Outcome.TIME_OUT);
		assertEquals(1500, state.getWinnings());
		state.endGame(Outcome.USER_STOPED);
		assertEquals(3000, state.getWinnings());
		state.endGame(Outcome.CORRECT_ANSWER);
		assertEquals(4000, state.getWinnings());
	}

	/**
	 * Order of the array: safe amount, wrong-answer amount, next prize, tier.
	 */
	private static int[] amounts(GameState state) {
		return new int[] {state.getSafeAmount(), state.getWrongAnswerAmount(), state.getNextPrize(), state.getTier()};
	}

	private static void advance(GameState state, int levels) {
		for (int i = 0; i < levels; i++) {
			state.advanceLevel();
		}
	}

	// ---- game manager ----

	@Test
	public void aWrongAnswerChangesNothingWhileARightOneDrawsAndMarksTheNextQuestion() {
		// A wrong answer must return false and leave both the question and the level alone, so the
		// player can still go on.
		game().startNewGame(new Category[] {Category.HISTORY});
		Question first = game().getGameState().getQuestion();
		assertFalse(game().answerQuestion(wrong()));
		assertSame(first, game().getGameState().getQuestion());
		assertEquals(0, game().getGameState().getLevel());

		assertTrue(game().answerQuestion(right()));
		Question next = game().getGameState().getQuestion();
		assertEquals(1, game().getGameState().getLevel());
		// Drawing the next question raises its read count by one in the database, so the stored
		// row is one ahead of the copy drawn before the update.
		assertEquals(next.getReadStatus() + 1, question(next.getId(), null).getReadStatus());
		int[] row = new int[2];
		question(next.getId(), row);
		assertEquals(Category.HISTORY.ordinal(), row[1]);
		// Dropping the singleton forces loadGame to read the saved game, which must come back at
		// level 1.
		freshGame();
		assertTrue(game().loadGame());
		assertEquals(1, game().getGameState().getLevel());
	}

	@Test
	public void jumpsRunOut() {
		// Three jumps are allowed. The fourth must throw IllegalStateException, keep the current
		// question and leave the jump count at 0.
		game().startNewGame(Category.values());
		for (int i = 0; i < 3; i++) {
			game().skipQuestion();
		}
		Question last = game().getGameState().getQuestion();
		try {
			game().skipQuestion();
			fail();
		} catch (IllegalStateException expected) {
			assertSame(last, game().getGameState().getQuestion());
			assertEquals(0, game().getGameState().getJumps());
		}
	}

	@Test
	public void theCardsRemoveOnlyDistinctWrongAnswers() {
		// Each removal size from 0 to 3 is tried over 30 questions. Jumps are reset to 3 every
		// round so that skipQuestion never runs out.
		game().startNewGame(Category.values());
		for (int amount = 0; amount <= 3; amount++) {
			for (int round = 0; round < 30; round++) {
				game().skipQuestion();
				game().getGameState().setJumps(3);
				int[] removed = game().eliminateWrongAnswers(amount);
				Question question = game().getGameState().getQuestion();
				Set<Integer> distinct = new HashSet<Integer>();
				// A null result counts as nothing removed, which is what amount 0 may return.
				for (int option : removed == null ? new int[0] : removed) {
					assertNotEquals(right().ordinal(), option);
					assertNull(question.getOption(Option.values()[option]));
					distinct.add(option);
				}
				assertEquals(amount, distinct.size());
			}
		}
		// Once used, the card is gone. A request for 4 options must still fail with
		// IllegalArgumentException, because 4 would also remove the right answer.
		assertFalse(game().getGameState().isEliminateAvailable());
		try {
			game().eliminateWrongAnswers(4);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void guestsShareOneWrongAnswerAndTheAudienceVotesInTwelfths() {
		game().startNewGame(Category.values());
		int correct = right().ordinal();
		for (int round = 0; round < 50; round++) {
			// Whatever the friends suggest, at most one wrong option may show up among them.
			int[] guests = game().phoneFriendHint();
			int[] votes = game().audienceHint();
			Set<Integer> wrongs = new HashSet<Integer>();
			for (int guest : guests) {
				if (guest != correct) {
					wrongs.add(guest);
				}
			}
			assertTrue(wrongs.size() <= 1);
			int total = 0;
			for (int vote : votes) {
				// Each share must be a whole number of twelve voters. For example, 25 gives
				// 25*12/100 = 3 voters, and 3/12*100 rounds back to 25. The voters must add up to
				// 12.
				int voters = Math.round(vote * 12 / 100f);
				assertEquals(Math.round(voters / 12f * 100), vote);
				total += voters;
			}
			assertEquals(12, total);
		}
		freshGame();
		game().loadGame();
		// After both hints have been used, a reloaded game must still show them as spent.
		assertFalse(game().getGameState().isPhoneAvailable() || game().getGameState().isAudienceAvailable());
		// shares whose rounded twelfths come short of twelve fill the grid at once
		long start = System.currentTimeMillis();
		// Here 20, 20 and 20 round to 2 voters each and 40 rounds to 5 (4.8), which is 11 in all.
		// Position 11 must still be filled with a letter, and building the grid must not hang.
		AudienceAdapter grid = new AudienceAdapter(app, new int[] {20, 20, 20, 40});
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertTrue(text(grid.getView(11, null, null).findViewById(R.id.txtviewAudienceAnswer)).matches("[ABCD]"));
	}

	@Test
	public void endlessAndLastLevelGamesAreNotKeptForResuming() {
		game().startNewGame(Category.values());
		assertTrue(game().hasSavedGame());
		advance(game().getGameState(), 15);
		game().saveGame();
		assertFalse(game().hasSavedGame());

		game().startNewGame(Category.values());
		game().getGameState().enableEndless();
		game().saveGame();
		assertFalse(game().hasSavedGame());
		GameState current = game().getGameState();
		assertFalse(game().loadGame());
		assertSame(current, game().getGameState());
	}

	// ---- topics ----

	@Test
	public void theTopicScreenRemembersItsChoiceAndNeedsOneTopic() {
		// The first screen's clicks on seven topics must leave a choice that can be played, so a
		// game activity starts.
		GamePlayTopicsActivity topics = launch(GamePlayTopicsActivity.class, null);
		for (int id : new int[] {R.id.btnTopicScience, R.id.btnTopicSpanish, R.id.btnTopicGeo, R.id.btnTopicHistory,
				R.id.btnTopicEnglish, R.id.btnTopicMath, R.id.btnTopicPortuguese}) {
			topics.findViewById(id).performClick();
		}
		topics.findViewById(R.id.btnGamePlay).performClick();
		assertNotNull(shadowOf(topics).getNextStartedActivity());

		// The test expects this second screen to start from the remembered choice. One click on
		// Cultural must then leave no topic chosen, so Play neither finishes the screen nor starts
		// a game. Picking Math then plays that topic alone.
		topics = launch(GamePlayTopicsActivity.class, null);
		topics.findViewById(R.id.btnTopicCultural).performClick();
		topics.findViewById(R.id.btnGamePlay).performClick();
		assertFalse(topics.isFinishing());
		assertNull(shadowOf(topics).getNextStartedActivity());
		topics.findViewById(R.id.btnTopicMath).performClick();
		topics.findViewById(R.id.btnGamePlay).performClick();
		assertArrayEquals(new Category[] {Category.MATEMATICS}, game().getGameState().getCategories());
	}

	// ---- question database ----

	@Test
	public void everyDifficultyAndTopicHasQuestionsDrawnFromIt() {
		// Every pair of difficulty 0 to 3 and category must have at least one question. The stored
		// row must match the pair that was asked for, and its text must not be empty.
		QuestionRepository repository = new QuestionRepository(app);
		int[] row = new int[2];
		for (int difficulty = 0; difficulty <= 3; difficulty++) {
			for (Category category : Category.values()) {
				Question question = repository.loadRandomQuestion(difficulty, category);
				question(question.getId(), row);
				assertArrayEquals(new int[] {difficulty, category.ordinal()}, row);
				assertTrue(question.getQuestionText().length() > 0);
			}
		}
		// With two categories given, the question may come from either one.
		Question question = repository.loadRandomQuestion(2, Category.ENGLISH, Category.SPANISH);
		question(question.getId(), row);
		assertTrue(Arrays.asList(Category.ENGLISH.ordinal(), Category.SPANISH.ordinal()).contains(row[1]));
	}

	// ---- web api ----

	@Test
	public void withoutTheServerReportsFailAndNoTokenIsGiven() {
		// With no server running there is no auth token, and a question report returns false
		// instead of throwing.
		assertNull(ConnectivityChecker.getAuthToken());
		assertFalse(new br.com.privivia.sdm.network.WebApiClient().sendQuestionReport(1, "texto"));
	}

	@Test
	public void theUpdateServiceSkipsWhenUpToDateCheckedTodayOrOffline() throws Exception {
		runUpdate(); // no server: nothing is recorded, so the next start asks again
		// A failed check leaves the time at 0 rather than the -1 default, so the next start checks
		// again.
		assertEquals(0, prefs().getLong("pref_last_update_check", -1));

		WebApiServer server = new WebApiServer();
		server.start();
		try {
			runUpdate(); // up to date
			long checked = prefs().getLong("pref_last_update_check", 0);
			assertTrue(checked > 0);
			// Version 2 is published, but a check within the same day must skip it and keep
			// version 1.
			server.addPackage(2, "[]");
			runUpdate(); // checked less than a day ago
			assertEquals(1, prefs().getInt("pref_live_db_version", 0));
			// Moving the last check back 86400000 ms (one day) makes the next run fetch the
			// package and reach version 2.
			prefs().edit().putLong("pref_last_update_check", checked - 86400000L).commit();
			runUpdate();
			assertEquals(2, prefs().getInt("pref_live_db_version", 0));
		} finally {
			server.stop();
		}
	}

	/**
	 * Builds the IntentService and handles one empty intent on the test thread, so the update has
	 * finished when this returns.
	 */
	private static void runUpdate() {
		Robolectric.buildIntentService(DatabaseUpdateService.class).create().handleIntent();
	}
}
