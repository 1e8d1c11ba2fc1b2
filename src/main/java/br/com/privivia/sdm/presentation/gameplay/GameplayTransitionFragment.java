/*
 * Shows the prize reached after a round over a background picked by value tier, plays a matching
 * sound, and then hands control back to the host activity. onAttach requires the activity to
 * implement both GameplayTransitionContract and GameClientProvider. onActivityCreated sets up
 * views, the sound player and the background only when a game state exists and the activity is not
 * finishing. onResume then calls showPrize, which waits for the sound to finish and a short delay,
 * or for a tap on the background, before proceed reports either the end of the round or the
 * awarded prize. Decoded backgrounds sit in a static cache of soft references that all instances
 * share.
 */
package br.com.privivia.sdm.presentation.gameplay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.sound.SoundPlayer;
import br.com.privivia.sdm.game.GameManager;
import br.com.privivia.sdm.presentation.GameClientProvider;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

import java.lang.ref.SoftReference;

/**
 * Fragment that shows the round outcomes
 *
 */
public class GameplayTransitionFragment extends Fragment {

	/** gameplay transition contract */
	public interface GameplayTransitionContract {
		/** after a round has been finished */
		public void onRoundFinished();
		/** after a prize has been won */
		public void onPrizeAwarded(int prize);
		/** callback to continue gameplay */
		public void onGameplayContinue();
	}

	/** prize information class, to hold prize data, such as the prize text resource and game sound */
	public static class PrizeInfo {
		/**
		 * String resource id for the prize label, formatted into the transition text.
		 */
		int textResId;
		/**
		 * Sound id passed to SoundPlayer.play when this amount is the next cash value in normal
		 * mode. Many entries carry 0.
		 */
		int soundId;

		PrizeInfo(int textId, int soundId) {
			this.textResId = textId;
			this.soundId = soundId;
		}
	}

	// cached bitmaps
	private static SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<SoftReference<Bitmap>>(5);

	/** prizes mapping */
	public static SparseArray<PrizeInfo> prizes = new SparseArray<PrizeInfo>();
	static {
		// The keys are prize amounts. showPrize looks up getNextPrize or getWinnings directly, so
		// outside insane mode each amount the game state can report needs an entry here. The key
		// -1 is the "nothing" label.
		prizes.put(-1, new PrizeInfo(R.string.gameplay_answer_prize_value_nothing, 0));
		prizes.put(0, new PrizeInfo(R.string.gameplay_answer_prize_value_0, 0));
		prizes.put(500, new PrizeInfo(R.string.gameplay_answer_prize_value_500, 0));
		prizes.put(1000, new PrizeInfo(R.string.gameplay_answer_prize_value_1K, 1000));
		prizes.put(1500, new PrizeInfo(R.string.gameplay_answer_prize_value_1_5K, 0));
		prizes.put(2000, new PrizeInfo(R.string.gameplay_answer_prize_value_2K, 2000));
		prizes.put(2500, new PrizeInfo(R.string.gameplay_answer_prize_value_2_5K, 0));
		prizes.put(3000, new PrizeInfo(R.string.gameplay_answer_prize_value_3K, 3000));
		prizes.put(4000, new PrizeInfo(R.string.gameplay_answer_prize_value_4K, 4000));
		prizes.put(5000, new PrizeInfo(R.string.gameplay_answer_prize_value_5K, 5000));
		prizes.put(10000, new PrizeInfo(R.string.gameplay_answer_prize_value_10K, 10000));
		prizes.put(15000, new PrizeInfo(R.string.gameplay_answer_prize_value_15K, 0));
		prizes.put(20000, new PrizeInfo(R.string.gameplay_answer_prize_value_20K, 20000));
		prizes.put(25000, new PrizeInfo(R.string.gameplay_answer_prize_value_25K, 0));
		prizes.put(30000, new PrizeInfo(R.string.gameplay_answer_prize_value_30K, 30000));
		prizes.put(40000, new PrizeInfo(R.string.gameplay_answer_prize_value_40K, 40000));
		prizes.put(50000, new PrizeInfo(R.string.gameplay_answer_prize_value_50K, 50000));
		prizes.put(100000, new PrizeInfo(R.string.gameplay_answer_prize_value_100K, 100000));
		prizes.put(150000, new PrizeInfo(R.string.gameplay_answer_prize_value_150K, 0));
		prizes.put(200000, new PrizeInfo(R.string.gameplay_answer_prize_value_200K, 200000));
		prizes.put(250000, new PrizeInfo(R.string.gameplay_answer_prize_value_250K, 0));
		prizes.put(300000, new PrizeInfo(R.string.gameplay_answer_prize_value_300K, 300000));
		prizes.put(400000, new PrizeInfo(R.string.gameplay_answer_prize_value_400K, 400000));
		prizes.put(500000, new PrizeInfo(R.string.gameplay_answer_prize_value_500K, 500000));
		prizes.put(1000000, new PrizeInfo(R.string.gameplay_answer_prize_value_1M, 1000000));
	}

	/** game state reference currently being played */
	private GameManager gameManager = null;

	/** a handler to delay the actions on the screen */
	private Handler handler = new Handler();

	/** sound player provided by the activity */
	private SoundPlayer soundPlayer = null;

	/** background container */
	private ImageView backgroundView = null;

	/** prize value container */
	private TextView valueText = null;

	/**
	 * Required empty public constructor
	 */
	public GameplayTransitionFragment() { }

	/**
	 * Failing here with ClassCastException means the later casts of getActivity() in showPrize and
	 * proceed always hold.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof GameplayTransitionContract))
			throw new ClassCastException(activity.toString() + " must implement GameplayTransitionContract");
		else if (!(activity instanceof GameClientProvider))
			throw new ClassCastException(activity.toString() + " must implement GameClientProvider");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_gameplay_transition, container, false);
	}

	/**
	 * The view already exists at this point, so setupViews can look up its children with getView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// assign the game state for this instance
		if (GameManager.getInstance(getActivity().getApplicationContext()).getGameState() != null && !getActivity().isFinishing()) {

			gameManager = GameManager.getInstance(getActivity());
			// The cast holds because onAttach already checked for GameClientProvider.
			soundPlayer = ((GameClientProvider) getActivity()).getSoundManager();

			// This must run before showBackground, which draws into the backgroundView set up
			// here.
			setupViews();

			// final cash value
			int value = gameManager.getGameState().getNextPrize();

			// get winning points for the question instead (after the game was won)
			if (gameManager.getGameState().isFinished())
				value = gameManager.getGameState().getWinnings();

			// Tiers are under 10,000, then 10,000 to 99,999, then 100,000 to 999,999, then
			// 1,000,000 and up. For example, 25,000 picks img_money_bg_2.
			if (value < 10000)
				showBackground(R.drawable.img_money_bg_1);
			else if (value >= 10000 && value < 100000)
				showBackground(R.drawable.img_money_bg_2);
			else if (value >= 100000 && value < 1000000)
				showBackground(R.drawable.img_money_bg_3);
			else if (value >= 1000000)
				showBackground(R.drawable.img_money_bg_4);
		}
	}

    /**
     * sets the prize value background on the screen
     * @param resId drawable resource id
     */
    private void showBackground(int resId) {

    	// Entries are keyed by drawable id. A soft reference lets the system reclaim a bitmap
    	// under memory pressure.
    	SoftReference<Bitmap> refBitmap = bitmapCache.get(resId);
    	// A bitmap is decoded again when it was never cached or its reference was cleared.
    	if (refBitmap == null || refBitmap.get() == null) {
    		refBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeResource(getResources(), resId));
    		bitmapCache.put(resId, refBitmap);
    	}

    	backgroundView.setImageBitmap(refBitmap.get());
    }

	/**
	 * shows the prize value based on the problem just solved
	 */
    private void showPrize() {

    	// A finished state means the game ended with winnings. An endless state selects insane
    	// mode, where amounts are shown in whole millions.
    	final boolean IS_WIN = gameManager.getGameState().isFinished();
    	final boolean IS_INSANE = gameManager.getGameState().isEndless();

		if (IS_WIN) {
			final int WIN_VALUE = gameManager.getGameState().getWinnings();
			// Insane mode picks the plural form from the millions count. For example, 3,000,000
			// gives a quantity of 3.
			if (IS_INSANE && WIN_VALUE > 0) {
				// Insane mode
				String moneyTxt = getResources().getQuantityString(R.plurals.gameplay_answer_prize_value_insane, WIN_VALUE/1000000, WIN_VALUE/1000000);
				valueText.setText(getString(R.string.gameplay_transition_win_value, moneyTxt));
			} else {
				// Normal mode
				if (WIN_VALUE > 0)
					valueText.setText(getString(R.string.gameplay_transition_win_value, getString(prizes.get(WIN_VALUE).textResId)));
				else
					valueText.setText(getString(prizes.get(WIN_VALUE).textResId));
			}

			// The extra sound plays only when the winnings are exactly 1,000,000.
			if (WIN_VALUE == 1000000)
				soundPlayer.play(11);

			// 6 seconds for the game won sound
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The isVisible check keeps the delayed callback from reaching the activity
					// after the fragment has been hidden or removed.
					if (isVisible())
						((GameplayTransitionContract)getActivity()).onPrizeAwarded(WIN_VALUE);
				}
			}, 6000);

		} else {
			// check first if the insane mode is enabled or not
			final int CASH_VALUE = gameManager.getGameState().getNextPrize();

			// Insane mode shows the next prize in millions, plays sound 1, and waits 3000 ms after
			// it ends before proceeding.
			if (IS_INSANE) {
				String moneyTxt = getResources().getQuantityString(R.plurals.gameplay_answer_prize_value_insane, CASH_VALUE/1000000, CASH_VALUE/1000000);
				valueText.setText(getString(R.string.gameplay_transition_value, moneyTxt));

				// play the round finished sound
				soundPlayer.play(1, new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								proceed();
							}
						}, 3000);
					}
				});

			} else {
				// Normal mode takes the label and sound from the prizes entry for the next cash
				// value.
				valueText.setText(getString(R.string.gameplay_transition_value, getString(prizes.get(CASH_VALUE).textResId)));
				// proceed runs only after the sound reports completion, followed by a 300 ms
				// pause.
				soundPlayer.play(prizes.get(CASH_VALUE).soundId, new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								proceed();
							}
						}, 300);
					}
				});
			}
		}
    }

	/** setup the layout with the data pertaining to the current game instance */
	private void setupViews() {

		// This is non-null here because it is only called from onActivityCreated, after
		// onCreateView.
		final View rootView = getView();
		valueText = (TextView) rootView.findViewById(R.id.txtviewTransitionValue);

		// The text slides in for 700 ms, from -75% to +75% of its own width. The out translation
		// starts at 700 ms and runs 500 ms, so the whole set spans 1200 ms.
		AnimationSet set = new AnimationSet(true);

		Animation in = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -0.75f, Animation.RELATIVE_TO_SELF, 0.75f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		Animation out = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.75f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		in.setDuration(700);
		out.setStartOffset(700);
		out.setDuration(500);

		set.addAnimation(in);
		set.addAnimation(out);

		valueText.setAnimation(set);

		backgroundView = (ImageView) rootView.findViewById(R.id.imgTransitionBg);

		// A tap stops any playing sound and proceeds at once, without waiting for the completion
		// callback or the delay.
		backgroundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (soundPlayer != null)
					soundPlayer.stop();

				proceed();
			}
		});

		// The custom typeface is applied to the prize text only.
		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{valueText});
	}

	/** move on to the next series of actions */
	private void proceed() {

		// Delayed runnables and taps can arrive after the fragment is no longer visible. Returning
		// here keeps them from calling into the activity.
		if (!isVisible())
			return;

		final boolean IS_WIN = gameManager.getGameState().isFinished();

		// When the game is not finished, the activity gets onRoundFinished and then
		// onGameplayContinue, in that order.
		if (!IS_WIN) {
			((GameplayTransitionContract)getActivity()).onRoundFinished();
			((GameplayTransitionContract)getActivity()).onGameplayContinue();
		} else {
			final int WIN_VALUE = gameManager.getGameState().getWinnings();
			((GameplayTransitionContract)getActivity()).onPrizeAwarded(WIN_VALUE);
		}
	}

	/**
	 * showPrize runs on every resume, so each return to the fragment sets the text again and plays
	 * the sound again, with a fresh delayed proceed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// gameManager stays null when onActivityCreated skipped the setup.
		if (gameManager != null)
			showPrize();
	}
}
