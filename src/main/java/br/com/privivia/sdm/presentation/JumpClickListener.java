package br.com.privivia.sdm.presentation;

import android.database.Cursor;
import android.view.View;

/**
 * Shows the question whose id was typed on the review screen; an unknown id keeps the current one.
 */
public class JumpClickListener implements View.OnClickListener {

	private final QuestionReviewActivity activity;

	public JumpClickListener(QuestionReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Cursor c = activity.cursor;
		String typedId = activity.idInput.getText().toString().trim();
		int current = c.getPosition();
		for (boolean found = c.moveToFirst(); found; found = c.moveToNext()) {
			if (String.valueOf(c.getLong(c.getColumnIndex("_id"))).equals(typedId)) {
				activity.showQuestion(c);
				return;
			}
		}
		c.moveToPosition(current);
	}
}
