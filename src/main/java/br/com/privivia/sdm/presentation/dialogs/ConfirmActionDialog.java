/*
 * Asks the user to confirm an action with yes and no buttons and passes the tap on to listeners
 * supplied by the caller. newInstance stores the action text, an optional description and the two
 * listeners in fields. onCreateDialog builds the untitled dialog and wires both buttons. Each
 * button first dismisses the dialog and then calls its listener, but only while the fragment is
 * still attached to an activity.
 */
package br.com.privivia.sdm.presentation.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

public class ConfirmActionDialog extends DialogFragment {
	
	private String action = null;	
	private String description = null;
	
	private TextView actionView = null;
	private TextView descriptionView = null;
	
	private Button yesButton = null;
	private Button noButton = null;
	
	private View.OnClickListener yesListener = null;
	private View.OnClickListener noListener = null;
	
	public ConfirmActionDialog() {
		
	}
	
	/**
	 * This short form is for a bare question: it has no description and no listener for no, so
	 * tapping no only closes the dialog.
	 */
	public static ConfirmActionDialog newInstance(String action, View.OnClickListener yesListener) {		
		return newInstance(action, null, yesListener, null);
	}
	
	public static ConfirmActionDialog newInstance(String action, 
			String description, View.OnClickListener yesListener, View.OnClickListener noListener) {
		ConfirmActionDialog dialog = new ConfirmActionDialog();		
		dialog.setAction(action);
		dialog.setDescription(description);
		dialog.setYesListener(yesListener);
		dialog.setNoListener(noListener);
		return dialog;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setYesListener(View.OnClickListener listener) {
		this.yesListener = listener;
	}
	
	public void setNoListener(View.OnClickListener listener) {
		this.noListener = listener;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("action_to_confirm", action);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without its listeners a recreated dialog would confirm nothing, so it closes and the
		// screen asks again on the next tap.
		if(savedInstanceState != null) {
			dismiss();
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_confirm_action);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);		
		
		actionView = (TextView)dialog.findViewById(R.id.txtviewConfirmAction);
		actionView.setText(action);
		
		// The description view is filled and shown only for text that is not null and not empty;
		// otherwise it keeps the visibility set in the layout.
		if(!TextUtils.isEmpty(description)) {
			descriptionView = (TextView)dialog.findViewById(R.id.txtviewActionDescription);
			descriptionView.setText(description);
			descriptionView.setVisibility(View.VISIBLE);
		}
		
		yesButton = (Button)dialog.findViewById(R.id.btnYes);
		yesButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Dismiss runs first, so the dialog closes even when the listener is null or
				// throws. The callback is skipped when getActivity returns null, meaning the
				// fragment is no longer attached.
				dismiss();				
				if(getActivity() != null) {					
					if(yesListener != null) {
						yesListener.onClick(view);
					}
				}
			}
		});
		
		noButton = (Button)dialog.findViewById(R.id.btnNo);
		noButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// This follows the same order as yes: close the dialog, then call the no listener
				// only if the fragment is attached and the listener is set.
				dismiss();				
				if(getActivity() != null) {
					if(noListener != null) {
						noListener.onClick(view);
					}
				}
			}
		});
		
		// The description view is not in this list, so it keeps the layout's font.
		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{actionView, yesButton, noButton});
		
		// Cancelable is left at the Dialog default. An outside tap closes the dialog without
		// calling either listener.
		dialog.setCanceledOnTouchOutside(true);
				
		return dialog;		
	}	
}
