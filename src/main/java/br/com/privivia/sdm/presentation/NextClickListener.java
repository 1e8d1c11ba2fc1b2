package br.com.privivia.sdm.presentation;

import android.view.View;

/**
 * Shows the next question of the review screen; at the end of the list it stays there.
 */
public class NextClickListener implements View.OnClickListener {

	private final QuestionReviewActivity activity;

	public NextClickListener(QuestionReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.cursor.moveToNext()) {
			activity.showQuestion(activity.cursor);
		} else {
			activity.cursor.moveToLast();
		}
	}
}
