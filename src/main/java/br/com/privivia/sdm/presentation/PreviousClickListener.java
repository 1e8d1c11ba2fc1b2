package br.com.privivia.sdm.presentation;

import android.view.View;

/**
 * Shows the previous question of the review screen; at the first one it stays there.
 */
public class PreviousClickListener implements View.OnClickListener {

	private final QuestionReviewActivity activity;

	public PreviousClickListener(QuestionReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.cursor.moveToPrevious()) {
			activity.showQuestion(activity.cursor);
		} else {
			activity.cursor.moveToFirst();
		}
	}
}
