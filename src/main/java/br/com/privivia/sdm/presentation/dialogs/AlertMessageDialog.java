/*
 * Shows a one-button message popup. newInstance stores a title and message, onCreateDialog builds
 * an untitled dialog from the alert layout and fills its two text views, and the OK button closes
 * it. Both strings are written to the saved state and read back in onCreate, which runs before
 * onCreateDialog, so a recreated dialog shows the same text.
 */
package br.com.privivia.sdm.presentation.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

public class AlertMessageDialog extends DialogFragment implements View.OnClickListener {
	
	private TextView titleView = null;	
	private TextView messageView = null;	
	private Button okButton = null;
	
	private String title = null;
	
	private String message = null;
	
	public AlertMessageDialog() {
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate; a null title or message is stored as
		// null and comes back as null.
		outState.putString("title", title);
		outState.putString("message", message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		if(savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			message = savedInstanceState.getString("message");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		// A transparent window background removes the default dialog frame, so only the layout's
		// own content is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);		
		
		titleView = (TextView)dialog.findViewById(R.id.txtviewAlertTittle);
		titleView.setText(title);
		
		messageView = (TextView)dialog.findViewById(R.id.txtviewAlertMessage);
		messageView.setText(message);
		
		okButton = (Button)dialog.findViewById(R.id.btnAlertOk);
		okButton.setOnClickListener(this);
		
		// Only the title and the button get the custom typeface; the message keeps the layout's
		// font.
		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{titleView, okButton});
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}

	private static AlertMessageDialog createInstance() {		
		return new AlertMessageDialog();		
	}
	
	/**
	 * The values go into fields rather than an arguments bundle, so they survive recreation only
	 * through onSaveInstanceState.
	 */
	public static AlertMessageDialog newInstance(String title, String message) {
		AlertMessageDialog dialog = createInstance();
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}
	
	public void setTitle(String title) {
		this.title = title;		
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		// Only the OK button uses this listener; back presses and outside taps close the dialog
		// through the cancel settings instead.
		switch(view.getId()) {
			case R.id.btnAlertOk:
				dismiss();
				break;
		}		
	}
}
