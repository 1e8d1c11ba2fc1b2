package br.com.privivia.sdm.game;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import br.com.privivia.sdm.model.ObjectStorage;
import br.com.privivia.sdm.model.Question;
import br.com.privivia.sdm.model.Question.Option;
import br.com.privivia.sdm.repository.QuestionRepository;
import br.com.privivia.sdm.provider.contract.QuestionContract.Category;

import java.util.Random;

/**
 * Has all the logic to play the game
 */
public class GameManager {


	/**
	 * Single shared manager; the game state lives here between activities.
	 */
	private static GameManager instance = null;

	/**
	 * Chance in percent, indexed by tier 0 to 3, that one friend or one audience vote names the
	 * correct option. For example, at tier 0 a friend is right 90 times in 100.
	 */
	private static final int[] phoneFriendAccuracy = {90, 80, 60, 40};
	private static final int[] audienceAccuracy = {80, 70, 50, 40};
	
	private GameState gameState = null;
	private Context context = null;
	private Random random = null;

	private GameManager(Context context) {
		this.context = context;		
		this.random = new Random();		
	}
	
	/**
	 * The context is replaced on every call, so storage and repository calls use the one passed
	 * last.
	 */
	public static GameManager getInstance(Context context) {
		if (instance == null) {
			instance = new GameManager(context);
		} 
		
		instance.context = context;
		return instance;
	}

	/**
	 * initializes the game state and saves the initial states for restores
	 */
	public void startNewGame(Category[] categories) throws SQLiteException {
		// Categories must be set before the first question is drawn, because createNextQuestion
		// reads them and the tier from this state.
		this.gameState = new GameState();
		this.gameState.setCategories(categories);
		this.gameState.setQuestion(createNextQuestion());
		saveGame();
	}

	/**
	 * 
	 * @return the current state of an ongoing game
	 */
	public GameState getGameState() {
		return gameState;
	}

	/**
	 * 
	 * @param option
	 * @return Returns if the answer was correct, if so it updates the game state
	 * 		   and loads the next question, if not the game state is left unchanged.
	 */
	public boolean answerQuestion(Option option) throws SQLiteException {
		// A wrong answer changes nothing here; ending the game is left to the caller.
		if (this.gameState.getQuestion().isCorrect(option)) {
			// The level rises before the draw so the next question comes from the new tier. For
			// example, going from level 4 to 5 moves from tier 0 to tier 1.
			this.gameState.advanceLevel();
			this.gameState.setQuestion(createNextQuestion());
			saveGame();
			
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Load the next question, if the available jumps is > 0
	 */
	public void skipQuestion() throws SQLiteException {
		if (this.gameState.getJumps() <= 0) {
			throw new IllegalStateException("Tried to jump with no jumps left");
		}
		
		// The jump is only spent after a question was drawn, so a failed draw leaves the count
		// unchanged.
		this.gameState.setQuestion(createNextQuestion());
		this.gameState.setJumps(this.gameState.getJumps() - 1);
		saveGame();
	}

	/**
	 * Saves the game state, or clears the saved one when the game can't be resumed
	 */
	public void saveGame() {
 		// Endless games and games at level 15 are not kept for resuming.
 		if (this.gameState == null || this.gameState.isEndless() || this.gameState.getLevel() == 15) {
			clearSavedGame();
		} else {
			ObjectStorage.saveObject(context, "game_state", gameState);
		}
	}

	/**
	 * Gets rid of the persisted game
	 */
	public void clearSavedGame() {
		ObjectStorage.deleteObject(this.context, "game_state");
	}

	/**
	 * Loads the last persisted Game
	 * @return true if a game was loaded successfully, false otherwise
	 */
	public boolean loadGame() {
		// On failure the current state is left as it was.
		GameState gameState = (GameState) ObjectStorage.loadObject(this.context, "game_state");
		if (gameState != null) {
			this.gameState = gameState;
			return true;
		} else { 	
			return false;
		}
	}

	/**
	 * 
	 * @return true if there is a game saved, false otherwise
	 */
	public boolean hasSavedGame() {
		return ObjectStorage.fileExists(this.context, "game_state");
	}

	/**
	 * Simulates a call to a friend for help. If a random number is less than
	 * the phoneFriendAccuracy[tier] then returns the correct answer,
	 * return a wrong answer otherwise.
	 * 
	 * @return array containing 3 correct or wrong answers
	 */
	public int[] phoneFriendHint() {
		int[] answers = new int[3];
		// Picks from 0 to 2 and steps past the correct option, wrapping 3 to 0. For example,
		// correct 2 and roll 2 gives 3. All three friends share this one wrong option.
		int wrongAnswer = random.nextInt(3);

		int correctAnswer = getGameState().getQuestion().getCorrectOption().ordinal();
		if (wrongAnswer == correctAnswer) {
			wrongAnswer++;
			wrongAnswer %= 4;
		}
		
		for (int i = 0; i < 3; i++) {
			// Each friend is rolled separately, so the three answers may disagree.
			if (random.nextInt(100) < phoneFriendAccuracy[getGameState().getTier()]) {
				answers[i] = correctAnswer;
			} else {
				answers[i] = wrongAnswer;
			}
		}

		// Saved right away so the lifeline stays used after a resume.
		getGameState().setPhoneAvailable(false);
		saveGame();
		
		return answers;
	}

	/**
	 * Simulates the results of a poll between 12 people.
	 * 
	 * @return Percentage of votes per alternative.
	 */
	public int[] audienceHint() {
		int[] votes = new int[4];
		int correctAnswer = getGameState().getQuestion().getCorrectOption()
				.ordinal();

		for (int i = 0; i < 12; i++) {
			if (random.nextInt(100) < audienceAccuracy[getGameState().getTier()]) {
				votes[correctAnswer]++;
			} else {
				// A roll landing on the correct option moves to the next one, wrapping 3 to 0.
				int wrongAnswer = random.nextInt(4);
				if (wrongAnswer == correctAnswer) {
					wrongAnswer++;
					wrongAnswer %= 4;
				}
				votes[wrongAnswer]++;
			}
		}

		// Round the percentages.
		for (int i = 0; i < votes.length; i++) {
			// Converts twelve votes to percent, so 7 votes gives 58. Totals may not reach 100: 4,
			// 4, 4, 0 gives 33, 33, 33, 0.
			votes[i] = Math.round(votes[i] / 12f * 100);
		}

		getGameState().setAudienceAvailable(false);
		saveGame();

		return votes;
	}

	/**
	 * Removes a number of wrong answers.
	 * 
	 * @param amountEliminate
	 *            Number of wrong answers to remove, from 0 to 3.
	 * @return the removed options, or null if none was removed
	 */
	public int[] eliminateWrongAnswers(int amountEliminate) {
		if (amountEliminate < 0 || amountEliminate > 3) {
			throw new IllegalArgumentException("Invalid number of question to eliminate");
		}
		
		int[] removed = null;
		
		// With zero, null is returned but the lifeline is still spent below.
		if (amountEliminate != 0) {
			removed = new int[amountEliminate];
		
			int correctAnswer = getGameState().getQuestion().getCorrectOption().ordinal();
			// Walks forward from a start in 0 to 2, stepping over the correct option, so removed
			// options are distinct. For example, correct 1, start 0 and amount 2 gives 0 and 2.
			int wrongAnswer = random.nextInt(3);
		
			for (int i = 0; i < amountEliminate; i++) {			
				if (wrongAnswer != correctAnswer) {
					removed[i] = wrongAnswer;
					wrongAnswer = (wrongAnswer + 1) % 4;
				} else {
					removed[i] = (wrongAnswer + 1) % 4;
					wrongAnswer = (wrongAnswer + 2) % 4; 
				}
				
				// The option is blanked in the stored question, so the removal is saved with the
				// game.
				getGameState().getQuestion().setOption(Option.values()[removed[i]], null);
			}
		}
		getGameState().setEliminateAvailable(false);
		saveGame();
		return removed;
	}

	/**
	 * nextInt(99) yields 0 to 98, so 30 of 99 values pass.
	 */
	private boolean rollDifficultyBump() {
		//30 in 99 chance of taking the question from the next tier
		return random.nextInt(99) < 30;
	}

	/**
	 * Needs gameState with categories set; repository failures surface as SQLiteException.
	 */
	private Question createNextQuestion() throws SQLiteException {
		int tierLevel = gameState.getTier();
		QuestionRepository repository = new QuestionRepository(context);
		
		// Tier 3 is the highest, so no bump is applied there.
		if (rollDifficultyBump() && tierLevel < 3) {
			tierLevel++;
			Log.d("Game", "dificulty increased: " + tierLevel);
		}

		Question question = repository.loadRandomQuestion(tierLevel, gameState.getCategories());
		// Runs for every draw, skips included, so a skipped question is marked as read too.
		repository.updateReadStatus(question);
		
		return question;
		
	}

}
