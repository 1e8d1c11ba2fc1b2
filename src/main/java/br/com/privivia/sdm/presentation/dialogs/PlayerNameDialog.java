/*
 * Asks the player for a name, pre-filled with the value stored under current_player_name in the
 * default shared preferences. The hosting activity must implement PlayerNameDialogListener, which
 * onAttach checks. A tap on the confirm button passes the typed text to it. The dialog itself
 * neither saves the name nor dismisses itself.
 */
package br.com.privivia.sdm.presentation.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

public class PlayerNameDialog extends DialogFragment implements View.OnClickListener {

	/* The activity that creates an instance of the dialog must implement
	 * this interface in order to receive the entered name.
	 */
	public interface PlayerNameDialogListener {
		// Sends the data back to the parent activity
		public void onPlayerNameSubmitted(String name);
	}

	/**
	 * Set in onAttach, which runs before the button can be clicked, so onClick uses it without a
	 * null check.
	 */
	private PlayerNameDialogListener listener = null;

	// UI
	private TextView title = null;
	private EditText nameInput = null;
	private Button confirmButton = null;

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
		// Builds the correct dialog to use
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_player_name);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

		title = (TextView) dialog.findViewById(R.id.txtviewInsertName);
		nameInput = (EditText) dialog.findViewById(R.id.txteditPlayerName);
		confirmButton = (Button) dialog.findViewById(R.id.btnInsertName);
		confirmButton.setOnClickListener(this);

		// Applies vitamin font
		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{confirmButton, title});

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Falls back to an empty field when no name has been stored yet.
		nameInput.setText(sharedPrefs.getString("current_player_name", ""));		

		// Enable dismiss
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}	

	public static PlayerNameDialog newInstance() {
		return new PlayerNameDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Attaching to an activity that does not implement the listener throws at once rather than
		// failing later on a click.
		if (activity instanceof PlayerNameDialogListener) {
			listener = ((PlayerNameDialogListener) activity);
		} else {
			String errorMsg = "The passed in argument is not an instance from PlayerNameDialogListener";
			throw new IllegalArgumentException(errorMsg);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btnInsertName:
			// The text is passed as typed, so it may be empty or only spaces. Any check and the
			// dismissal are left to the listener.
			listener.onPlayerNameSubmitted(nameInput.getText().toString());
			break;
		}
	}

}
