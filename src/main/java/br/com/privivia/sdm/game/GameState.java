package br.com.privivia.sdm.game;

import br.com.privivia.sdm.model.Question;
import br.com.privivia.sdm.provider.contract.QuestionContract.Category;

import java.io.Serializable;

/**
 * A class that represents the current state of an ongoing game
 */
public class GameState implements Serializable {

	/**
	 * Why the game ended; stored by endGame and null while playing.
	 */
	public enum Outcome {
		USER_STOPED,
		CORRECT_ANSWER,
		WRONG_ANSWER,
		GAME_FINISHED,
		TIME_OUT
	}
	
	// Prize for each level of the game.
	private final static int[] PRIZES = { 1000,   2000,   3000,   4000,   5000, 
										 10000,  20000,  30000,  40000,  50000, 
										100000, 200000, 300000, 400000, 500000,
										1000000 };

	
	// Tier of each level of the game.
	private final static int[] TIER_BY_LEVEL = { 0, 0, 0, 0, 0, 
												 1, 1, 1, 1, 1, 
												 2, 2, 2, 2, 2, 
												 3 };

	private Question question = null;

	private boolean eliminateAvailable = true;
	private boolean audienceAvailable = true;
	private boolean phoneAvailable = true;
	private int jumps = 3;

	/**
	 * Ranges from 0 to 15 and indexes PRIZES and TIER_BY_LEVEL, both 16 long. PRIZES[level] is
	 * what the current question is worth.
	 */
	private int level = 0;
	
	private Category[] categories = null;
	/**
	 * Set on construction and serialized with the state, so elapsed time keeps counting across
	 * save and resume.
	 */
	private long startTime = System.currentTimeMillis();
	
	private boolean finished = false;
	private Outcome outcome = null;
	
	private boolean endless = false;
	
	/**
	 * Endless prizes are multiples of the top prize, so bonus level 3 is worth 3000000.
	 */
	private int bonusLevel = 1;
	
	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public boolean isEliminateAvailable() {
		return eliminateAvailable;
	}

	public void setEliminateAvailable(boolean eliminate) {
		this.eliminateAvailable = eliminate;
	}

	public boolean isAudienceAvailable() {
		return audienceAvailable;
	}

	public void setAudienceAvailable(boolean audience) {
		this.audienceAvailable = audience;
	}

	public boolean isPhoneAvailable() {
		return phoneAvailable;
	}

	public void setPhoneAvailable(boolean phone) {
		this.phoneAvailable = phone;
	}

	public int getTier() {
		return TIER_BY_LEVEL[level];
	}
	
	/**
	 * This is the money kept when stopping: level 5 keeps PRIZES[4] = 5000. A value of -1 means
	 * nothing was answered yet.
	 */
	public int getSafeAmount() {
		if (this.level == 0) {
			 return -1;
		}

		return endless ? bonusLevel * PRIZES[15] : PRIZES[level - 1];
	}
	
	
	/**
	 * Half the last won prize: a wrong answer at level 6 gives 10000 / 2 = 5000.
	 */
	public int getWrongAnswerAmount() {
		//Returns -1 before the first right answer, and 0 in endless mode
		//or at the last level
		if (this.level == 0) {
			 return -1;
		} else if (this.level != 15 && !endless) {
			return PRIZES[level - 1] / 2;
		}
		
		return 0;
	}
	
	public int getNextPrize() {
		// At level 15 this is PRIZES[15] = 1000000; in endless mode it is the next multiple of it.
		return endless ? (bonusLevel + 1) * PRIZES[15] : PRIZES[level];
	}
	

	/**
	 * 
	 * @return the amount of winnings for the game
	 */
	public int getWinnings() {
		// Outcomes other than a wrong answer, a time-out or a stop, and no outcome at all, pay the
		// next prize.
		int amount = getNextPrize();
				
		if (getOutcome() == Outcome.WRONG_ANSWER || getOutcome() == Outcome.TIME_OUT) {
			amount = getWrongAnswerAmount();
		} else if (getOutcome() == Outcome.USER_STOPED) {
			amount = getSafeAmount();
		} 
		
		return amount;
	}
	
	/**
	 * advance the game to the next level
	 */
	public void advanceLevel() {
		// Endless mode only raises the bonus. The level stops at 15, and advancing again from 15
		// finishes the game.
		if (endless) {
			bonusLevel++;
		} else if (level < 15) {
			level++;
			
			//last level reached, disable all hints
			if (level == 15) {
				setJumps(0);
				setEliminateAvailable(false);
				setPhoneAvailable(false);
				setAudienceAvailable(false);
			}
		} else if (level == 15) {
			endGame(Outcome.GAME_FINISHED);
		}
	}

	public int getJumps() {
		return jumps;
	}

	public void setJumps(int jumps) {
		this.jumps = jumps;
	}

	/**
	 * Set the terminated flag as true and stores the given reason
	 * @param outcome
	 */
	public void endGame(Outcome outcome) {
		this.finished = true;
		this.outcome = outcome;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	/**
	 * Gets the reason the game ended
	 */
	public GameState.Outcome getOutcome() {
		return this.outcome;
	}
	
	/**
	 * enables the endless game mode
	 */
	public void enableEndless() {
		// Clears finished but keeps the earlier outcome.
		this.endless = true;
		this.finished = false;
	}

	/**
	 * 
	 * @return if the game is on endless mode
	 */
	public boolean isEndless() {
		return this.endless;
	}
	
	/**
	 * @return categories that were selected to be used on the game
	 */
	public Category[] getCategories() {
		return categories;
	}

	public void setCategories(Category[] categories) {
		this.categories = categories;
	}
	
	/**
	 * @return the time elapsed since game was started
	 */
	public long getElapsedTime() {
		return System.currentTimeMillis() - this.startTime;	
	}
	
	public long getLevel() {
		return this.level;
	}

}
