package br.com.privivia.sdm.presentation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.network.ConnectivityChecker;
import br.com.privivia.sdm.network.WebApiClient;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

/**
 * Sends user-typed problem details about one question to the web API on a background thread.
 */
public class ReportQuestionDialog extends DialogFragment implements View.OnClickListener {

	// This should still be here after the fragment is recreated
	private static String pendingDetails = null;
	/**
	 * Set through the constructor and kept in the saved state. It stays -1 unless given.
	 */
	private long questionId = -1;
	private boolean sent = false;

	// UI
	private TextView title = null;
	private EditText detailsInput = null;
	private Button sendButton = null;


	public ReportQuestionDialog() {
	}

	public ReportQuestionDialog(long questionId) {
		this.questionId = questionId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putLong("question_id", questionId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			questionId = savedInstanceState.getLong("question_id");
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saves the text the user typed in, so it can be retrieved later
		if (!sent) {
			// pendingDetails is static, so one draft is shared by every instance. After a send,
			// sent stops the sent text from being stored again.
			pendingDetails = detailsInput.getText().toString();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
		// Builds the correct dialog to use
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_question_report);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

		ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		params.width     = getResources().getDimensionPixelSize(R.dimen.question_report_dialog_width);
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);	

		title = (TextView) dialog.findViewById(R.id.txtviewReportTitle);
		detailsInput = (EditText) dialog.findViewById(R.id.txteditReportDetails);
		sendButton = (Button) dialog.findViewById(R.id.btnReportSend);
		sendButton.setOnClickListener(this);

		// Restores a draft left by an earlier instance. Empty drafts are ignored.
		if (!TextUtils.isEmpty(pendingDetails)) {
			detailsInput.setText(pendingDetails);
		}

		// Applies vitamin font
		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{sendButton, title});

		// Enable dismiss
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}	


	public static ReportQuestionDialog newInstance(long questionId) {
		return new ReportQuestionDialog(questionId);
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btnReportSend:
			if (hasDetails()) {
				sendReport();
				// Also dismisses when offline. sent then stays false, so onPause keeps the typed
				// text for the next opening.
				dismiss();
			}
			break;
		}
	}


	// Tells whether the user has actually typed some report details
	private boolean hasDetails() {
		boolean details = true;

		// Only a zero-length field is rejected. Whitespace alone counts as details, and on
		// rejection the dialog stays open.
		if (detailsInput.getText().length() == 0) {
			details = false;
			Toast.makeText(getActivity(), getString(R.string.report_question_empty_details), Toast.LENGTH_SHORT).show();
		}
		return details;
	}


	private void sendReport() {
		// Checks internet conectivity each time
		if (ConnectivityChecker.isConnected(getActivity())) {
			// Ready to send the report. There is some type of internet connectivity
			final String details = detailsInput.getText().toString();

			(new AsyncTask<Void, Void, Boolean>() {
				// Captured on the UI thread when the task is created, so the result toast does not
				// need the fragment still attached.
				Context context = getActivity();

				@Override
				protected void onPostExecute(Boolean result) {
					showResult(result);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					return sendInBackground(params);
				}

				protected Boolean sendInBackground(Void... params) {
					// Does all network transactions in background
					return (new WebApiClient()).sendQuestionReport(questionId, details);
				}

				protected void showResult(Boolean result) {
					super.onPostExecute(result);

					if (result) {
						// Report sent
						Toast.makeText(context, context.getString(R.string.report_question_send_success), Toast.LENGTH_SHORT).show();
					} else {
						// Problem
						Toast.makeText(context, context.getString(R.string.report_question_send_failure), Toast.LENGTH_LONG).show();
					}
				}
			}).execute();

			// Ensures the stored report details are reset
			pendingDetails = null;
			// Cleared as soon as the task starts, not when it succeeds. A failed send does not
			// bring the draft back.
			sent = true;

		} else {
			// No internet
			Toast.makeText(getActivity(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
		}
	}
}
