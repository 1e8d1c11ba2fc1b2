/*
 * Shows three randomly drawn guest avatars that answer a question one after another. When each
 * guest's animation ends, it swaps its thinking icon for an idea icon, prints that guest's
 * suggested option and starts the next guest's animation. answers holds option ordinals for guests
 * one to three; newInstance sets it and the saved state carries it. loadGuestImages picks three
 * distinct avatars through nextGuestId. The avatars stay disabled until the third guest has
 * answered, after which a tap on any of them dismisses the dialog.
 */
package br.com.privivia.sdm.presentation.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.model.Question;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

import java.util.ArrayList;
import java.util.Random;

public class HelpGuestsDialog extends DialogFragment {

	/**
	 * Ordinals into Question.Option, read at indexes 0, 1 and 2. When null, the answer texts
	 * become visible without being filled in.
	 */
	private int[] answers = null;

	private ImageView guestImage1 = null;
	private ImageView guestImage2 = null;
	private ImageView guestImage3 = null;
	private ImageView thinkingImage1 = null;
	private ImageView thinkingImage2 = null;
	private ImageView thinkingImage3 = null;
	private TextView answerText1 = null;
	private TextView answerText2 = null;
	private TextView answerText3 = null;

	private Random random = new Random();

	// Keeps track of guest ids already used to prevent repetition
	private ArrayList<Integer> usedGuestIds = new ArrayList<>();


	public static HelpGuestsDialog newInstance(int[] answers) {
		HelpGuestsDialog fragment = new HelpGuestsDialog();
		fragment.answers = answers;
		return fragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putIntArray("state_answers", answers);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			// Restore last state
			answers = savedInstanceState.getIntArray("state_answers");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_help_guests);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		params.width     = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);	

		// Avatars
		guestImage1 = (ImageView) dialog.findViewById(R.id.imgGuest1);	
		guestImage2 = (ImageView) dialog.findViewById(R.id.imgGuest2);	
		guestImage3 = (ImageView) dialog.findViewById(R.id.imgGuest3);	

		// One listener is shared by all three avatars. It has an effect only after the chain
		// re-enables them at the end of the third animation.
		View.OnClickListener dismissClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		
		guestImage1.setOnClickListener(dismissClick);
		guestImage2.setOnClickListener(dismissClick);
		guestImage3.setOnClickListener(dismissClick);
		
		// Disable until answers come rolling
		guestImage1.setEnabled(false);
		guestImage2.setEnabled(false);
		guestImage3.setEnabled(false);

		// Thinking Icons
		thinkingImage1 = (ImageView) dialog.findViewById(R.id.imgGuest1Thinking);
		thinkingImage2 = (ImageView) dialog.findViewById(R.id.imgGuest2Thinking);
		thinkingImage3 = (ImageView) dialog.findViewById(R.id.imgGuest3Thinking);

		// Answers
		answerText1 = (TextView) dialog.findViewById(R.id.txtviewGuest1);
		answerText2 = (TextView) dialog.findViewById(R.id.txtviewGuest2);
		answerText3 = (TextView) dialog.findViewById(R.id.txtviewGuest3);

		// Images are chosen before the animations are set up. startAnimations only attaches the
		// first animation, which then drives the rest.
		loadGuestImages();
		
		// Start with first guest
		startAnimations();

		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{answerText1, answerText2, answerText3});

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}


	private void startAnimations() {		
		// Sets up animations
		final Animation animMoveGuest1 = createGuestAnimation();
		final Animation animMoveGuest2 = createBounceUpAnimation();
		final Animation animMoveGuest3 = createBounceLeftAnimation();

		animMoveGuest1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				thinkingImage1.setVisibility(View.VISIBLE);
				thinkingImage1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation_slow));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				thinkingImage1.setImageResource(R.drawable.ic_idea);
				thinkingImage1.clearAnimation();

				answerText1.setVisibility(View.VISIBLE);
				if (answers != null) {
					// The stored ordinal indexes Option.values(), and that constant's name fills
					// the format string. For example, answers[0] = 2 shows the name of the third
					// constant.
					String answer = Question.Option.values()[answers[0]].name();
					answerText1.setText(getString(R.string.gameplay_help_guests_answer, answer));
				}

				// Starting guest 2 only here keeps the guests strictly in turn; guest 3 is chained
				// the same way below.
				guestImage2.startAnimation(animMoveGuest2);
			}
		});

		animMoveGuest2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				thinkingImage2.setVisibility(View.VISIBLE);
				thinkingImage2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation_slow));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				thinkingImage2.setImageResource(R.drawable.ic_idea);
				thinkingImage2.clearAnimation();

				answerText2.setVisibility(View.VISIBLE);
				// PRE: There is an answer inside answers array for this question
				if (answers != null) {
					String answer = Question.Option.values()[answers[1]].name();
					answerText2.setText(getString(R.string.gameplay_help_guests_answer, answer));
				}

				guestImage3.startAnimation(animMoveGuest3);
			}
		});

		animMoveGuest3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				thinkingImage3.setVisibility(View.VISIBLE);
				thinkingImage3.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation_slow));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				thinkingImage3.setImageResource(R.drawable.ic_idea);
				thinkingImage3.clearAnimation();

				answerText3.setVisibility(View.VISIBLE);
				// PRE: There is an answer inside answers array for this question
				if (answers != null) {
					String answer = Question.Option.values()[answers[2]].name();
					answerText3.setText(getString(R.string.gameplay_help_guests_answer, answer));
				}

				// Only after the last guest answers can the avatars be tapped to dismiss.
				guestImage1.setEnabled(true);
				guestImage2.setEnabled(true);
				guestImage3.setEnabled(true);				
			}
		});		

		// The chain starts with the first guest
		guestImage1.setAnimation(animMoveGuest1);
	}
	
	
	private Animation createGuestAnimation() {
		// Passing true makes the children share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		
		// Offsets are fractions of the view's own width and add up across the set: +0.1, then
		// -0.2, then +0.1. After 1200 ms the guest is back where it started.
		Animation swayRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,  0.1f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		Animation swayLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.2f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		Animation swayBack = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,  0.1f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		
		swayRight.setDuration(400);
		// Start offsets of 400 and 800 ms run the three moves back to back rather than together.
		swayLeft.setStartOffset(400);
		swayLeft.setDuration(400);
		swayBack.setStartOffset(800);
		swayBack.setDuration(400);
		
		set.addAnimation(swayRight);
		set.addAnimation(swayLeft);
		set.addAnimation(swayBack);
		
		return set;
	}
	
	
	private Animation createBounceUpAnimation() {
		// Moves up by a tenth of the view's height. REVERSE with 3 repeats plays four 400 ms
		// passes (up, down, up, down), 1600 ms in all, ending at rest.
		Animation bounce = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,  0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.1f);
		bounce.setDuration(400);
		bounce.setRepeatMode(TranslateAnimation.REVERSE);
		bounce.setRepeatCount(3);
		return bounce;
	}
	
	
	private Animation createBounceLeftAnimation() {
		// Same timing as the upward bounce, but along x, by a tenth of the view's width toward the
		// left.
		Animation bounce = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,  -0.1f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		bounce.setDuration(400);
		bounce.setRepeatMode(TranslateAnimation.REVERSE);
		bounce.setRepeatCount(3);
		return bounce;
	}

	
	// Return a random number between 1 and 28
	private int nextGuestId() {
		// nextInt(28) gives 0 to 27, so adding 1 gives 1 to 28. Ids drawn before are redrawn until
		// a new one comes up. The list is never cleared, so ids stay unique for the life of this
		// fragment.
		int result = random.nextInt(28) + 1;
		while (usedGuestIds.contains(result)) {
			// Assures no repetition
			result = random.nextInt(28) + 1;
		}
		
		usedGuestIds.add(result);
		return result;
	}


	@SuppressLint("NewApi")
	private void loadGuestImages() {
		// Image names are: ic_guest_xx
		String guestId1 = String.format("%02d", nextGuestId());
		int id = getResources().getIdentifier("ic_guest_" + guestId1, "drawable", getActivity().getPackageName());
		// getIdentifier returns 0 when no such drawable exists, leaving whatever image the layout
		// set.
		if (id > 0) {
			guestImage1.setImageResource(id);
		}

		String guestId2 = String.format("%02d", nextGuestId());
		id = getResources().getIdentifier("ic_guest_" + guestId2, "drawable", getActivity().getPackageName());
		if (id > 0) {
			guestImage2.setImageResource(id);
		}

		String guestId3 = String.format("%02d", nextGuestId());
		id = getResources().getIdentifier("ic_guest_" + guestId3, "drawable", getActivity().getPackageName());
		if (id > 0) {
			// The third guest is decoded as a bitmap so it can be mirrored.
			Bitmap originalImage = BitmapFactory.decodeResource(getResources(), id);

			if (originalImage != null) {
				Matrix matrix = new Matrix();
				// A scale of -1 on x mirrors the image horizontally. createBitmap builds a new
				// bitmap from it, after which the decoded original is recycled.
				matrix.preScale(-1.0f, 1.0f);
				Bitmap flipped = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, false);
				guestImage3.setImageBitmap(flipped);
				originalImage.recycle();
			} else {
				// If decoding fails, a fixed avatar is used instead.
				guestImage3.setImageResource(R.drawable.ic_guest_01);
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();		
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Free images from memory
		guestImage1.setImageBitmap(null);
		guestImage2.setImageBitmap(null);
		guestImage3.setImageBitmap(null);
	}

}
