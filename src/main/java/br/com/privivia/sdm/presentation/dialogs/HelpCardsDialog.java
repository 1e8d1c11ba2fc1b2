/*
 * Runs a pick-a-card mini game. Four card buttons slide across the screen each time the fragment
 * resumes, and the user taps one. The tapped card flips to reveal a randomly drawn card, and its
 * index from 0 to 3 is reported to a CardSelectionListener. The tap disables all four cards,
 * starts the flip and posts a task delayed by 3000 ms on the fragment's Handler; that task
 * dismisses the dialog and calls the listener. Back presses and outside taps cannot cancel the
 * dialog, so that delayed task is how it closes here, and onDestroy clears the Handler so the task
 * does not fire after the fragment is gone.
 */
package br.com.privivia.sdm.presentation.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

import java.util.ArrayList;
import java.util.Random;

public class HelpCardsDialog extends DialogFragment {
	
	private ImageButton cardButton1 = null;
	private ImageButton cardButton2 = null;
	private ImageButton cardButton3 = null;
	private ImageButton cardButton4 = null;

	private TextView chosenText = null;	
	/**
	 * The listener is kept only in a field and not in the saved state, so an instance rebuilt by
	 * the framework through the empty constructor has a null listener and reports no pick.
	 */
	private CardSelectionListener listener = null;
	/**
	 * The Handler is created in onCreate, which runs before any click can post to it, and cleared
	 * in onDestroy.
	 */
	private Handler handler = null;
	
	public interface CardSelectionListener {
		/**
		 * pos is the index of the drawn card, 0 to 3, not the position of the tapped button.
		 */
		public void onCardSelected(int pos);
	}
	
	public HelpCardsDialog() {
		
	}
	
	public static HelpCardsDialog newInstance(CardSelectionListener listener) {
		HelpCardsDialog dialog = new HelpCardsDialog();
		dialog.setListener(listener);
		return dialog;
	}
	
	public void setListener(CardSelectionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		// Making the fragment non-cancelable blocks dismissal by the back button; the dialog flags
		// set later also block outside taps.
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_help_cards);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);		
		
		// getAttributes returns a WindowManager.LayoutParams, so the cast back is valid;
		// MATCH_PARENT makes the window as wide as the screen.
		ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		
		chosenText = (TextView)dialog.findViewById(R.id.txtviewCards);
		
		cardButton1 = (ImageButton)dialog.findViewById(R.id.btnCard1);
		cardButton2 = (ImageButton)dialog.findViewById(R.id.btnCard2);
		cardButton3 = (ImageButton)dialog.findViewById(R.id.btnCard3);
		cardButton4 = (ImageButton)dialog.findViewById(R.id.btnCard4);
		
		View.OnClickListener clickListener = new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// The listener receives the tapped view itself, so one instance serves all four
				// buttons.
				final ImageButton card = (ImageButton)view;							
				final int pos = revealCard(card);				
				// The dismiss and the report wait 3000 ms, during which the flip and the blinking
				// text play. pos is captured now, as a final value, for the delayed task.
				if(handler != null) {
					handler.postDelayed(new Runnable() {						
						@Override
						public void run() {
							dialog.dismiss();
							if(listener != null) {
								listener.onCardSelected(pos);
							}														
						}
					}, 3000);
				}
			}
		};
		
		cardButton1.setOnClickListener(clickListener);
		cardButton2.setOnClickListener(clickListener);
		cardButton3.setOnClickListener(clickListener);
		cardButton4.setOnClickListener(clickListener);
		
		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{chosenText});
		
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
				
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A pick not yet reported is dropped with this instance; a recreated dialog asks again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the sliding plays again whenever the screen comes back,
		// including after a card has been picked.
		startAnimations();
	}
	
	/**
	 * The four sets are started back to back, so all four cards move at the same time.
	 */
	private void startAnimations() {
		animateCard1();
		animateCard2();
		animateCard3();
		animateCard4();
	}
	
	/**
	 * Card 1: the first phase shifts it right by 0.75 of the parent width, and the second phase
	 * shifts it left by 0.25.
	 */
	private void animateCard1() {
		// Each card's set runs two translations in sequence: a 1200 ms move, then a 700 ms move
		// starting at 1200 ms. Both are measured as fractions of the parent's width, with no
		// vertical motion.
		AnimationSet set = new AnimationSet(true);
		
		Animation slideRight = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.75f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		Animation slideLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.25f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		slideRight.setDuration(1200);
		// The second move starts when the first ends, so the whole set lasts 1900 ms.
		slideLeft.setStartOffset(1200);
		slideLeft.setDuration(700);
		
		set.addAnimation(slideRight);
		set.addAnimation(slideLeft);
		
		cardButton1.startAnimation(set);
	}
	
	/**
	 * Card 2: both phases shift it right by 0.25 of the parent width, including the one named
	 * slideLeft.
	 */
	private void animateCard2() {
		AnimationSet set = new AnimationSet(true);
		
		Animation slideRight = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.25f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		Animation slideLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.25f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		slideRight.setDuration(1200);
		slideLeft.setStartOffset(1200);
		slideLeft.setDuration(700);
		
		set.addAnimation(slideRight);
		set.addAnimation(slideLeft);
		
		cardButton2.startAnimation(set);
	}
	
	/**
	 * Card 3: both phases shift it left by 0.25 of the parent width, including the one named
	 * slideRight.
	 */
	private void animateCard3() {
		AnimationSet set = new AnimationSet(true);
		
		Animation slideLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.25f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		Animation slideRight = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.25f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		slideLeft.setDuration(1200);
		slideRight.setStartOffset(1200);
		slideRight.setDuration(700);
		
		set.addAnimation(slideLeft);
		set.addAnimation(slideRight);
		
		cardButton3.startAnimation(set);
	}
	
	/**
	 * Card 4: the first phase shifts it left by 0.75 of the parent width, and the second phase
	 * shifts it right by 0.25.
	 */
	private void animateCard4() {
		AnimationSet set = new AnimationSet(true);
		
		Animation slideLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.75f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		Animation slideRight = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.25f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		slideLeft.setDuration(1200);
		slideRight.setStartOffset(1200);
		slideRight.setDuration(700);
		
		set.addAnimation(slideLeft);
		set.addAnimation(slideRight);
		
		cardButton4.startAnimation(set);
	}
	
	/**
	 * Returns the drawn index, which is chosen at random and does not depend on which of the four
	 * buttons was tapped.
	 */
	private int revealCard(final ImageButton card) {
		
		// All four buttons are disabled at once, so only the first tap counts and the delayed
		// dismiss is posted only once.
		cardButton1.setEnabled(false);
		cardButton2.setEnabled(false);
		cardButton3.setEnabled(false);
		cardButton4.setEnabled(false);	
		
		//Easy indexing of drawables;
		final ArrayList<Integer> cardImages = new ArrayList<Integer>(4);
		// The order here matters, because the drawn number selects both the face image and the
		// number in the text. For example, 0 shows the joker of hearts and 3 shows the three of
		// clubs.
		cardImages.add(R.drawable.ic_card_joker_hearts);
		cardImages.add(R.drawable.ic_card_ace_spades);
		cardImages.add(R.drawable.ic_card_2_hearts);
		cardImages.add(R.drawable.ic_card_3_clubs);
		
		final Random random = new Random();
		// nextInt(4) returns 0 to 3 inclusive, one value for each drawable above.
		final int randomIndex = random.nextInt(4);
		// The drawn index is also stored on the tapped button as its tag.
		card.setTag(randomIndex);
		
		final Animation flip1 = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_to_middle);
		final Animation flip2 = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_from_middle);
		
		// One listener serves both flips and tells them apart by identity. The end of flip1 swaps
		// in the face image and starts flip2; the end of flip2 writes the result text and starts
		// the blink.
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(animation == flip1) {
					card.setImageResource(cardImages.get(randomIndex));					
					card.clearAnimation();
					card.setAnimation(flip2);
					card.startAnimation(flip2);					
				} else {
					// randomIndex is both the plural quantity and the format argument. For
					// example, a draw of 2 selects the plural form for 2 and inserts 2 into it.
					chosenText.setText(getResources().getQuantityString(R.plurals.gameplay_help_cards_chosen_number,
							randomIndex, randomIndex));
					Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation);
					chosenText.startAnimation(blink);
				}
			}
		};
		
		flip1.setAnimationListener(listener);
		flip2.setAnimationListener(listener);		
		
		// Clearing first stops any slide still running on this card, so the flip replaces it.
		card.clearAnimation();
		card.startAnimation(flip1);			
		
		// The index is returned right away, before either flip finishes, and the click handler
		// posts its delayed report with this value.
		return randomIndex;
	}
}
