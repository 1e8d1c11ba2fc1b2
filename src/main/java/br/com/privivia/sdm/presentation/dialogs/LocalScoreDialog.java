/*
 * Opens a borderless, full-width dialog whose list is filled with the top scores from
 * ScoreRepository through a cursor-backed ScoreAdapter. onCreate creates the repository before
 * onCreateDialog queries it. Nothing is saved in the bundle because the list is queried again
 * whenever the dialog is built.
 */
package br.com.privivia.sdm.presentation.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.repository.ScoreRepository;
import br.com.privivia.sdm.presentation.a.ScoreAdapter;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

/**
 * Displays the scores recorded locally on the device.
 */
public class LocalScoreDialog extends DialogFragment {

	// Data store
	private ScoreRepository scoreStore;

	// Views
	private TextView titleText;
	private ListView scoreList;

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must exist before onCreateDialog runs, which the fragment lifecycle ensures, since the
		// adapter below reads from this repository.
		this.scoreStore = new ScoreRepository(getActivity());		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_local_score);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

		ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		params.width     = ViewGroup.LayoutParams.MATCH_PARENT;
		// The width is set to match the parent; the change applies only through setAttributes.
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);								

		this.titleText = (TextView) dialog.findViewById(R.id.txtviewScoreTitle);
		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{titleText});

		// Set up winners list
		this.scoreList = (ListView) dialog.findViewById(R.id.score_list);

		// FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor from getTopScores for
		// content changes.
		ScoreAdapter scoreAdapter = new ScoreAdapter(getActivity(), scoreStore.getTopScores(), CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		scoreList.setAdapter(scoreAdapter);
		
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public static LocalScoreDialog newInstance() {
		return new LocalScoreDialog();
	}	
}
