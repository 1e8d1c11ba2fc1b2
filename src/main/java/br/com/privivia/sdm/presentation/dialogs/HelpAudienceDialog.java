/*
 * Shows a poll result for four answer options. A grid fed by AudienceAdapter shows the answers
 * array, and a summary panel with one line per option fades in after a delay. The answers are set
 * by newInstance, saved as an int array and restored in onCreate before onCreateDialog reads them,
 * so the chart survives recreation. Tapping any grid cell, or tapping outside the dialog, closes
 * it.
 */
package br.com.privivia.sdm.presentation.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.presentation.a.AudienceAdapter;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

public class HelpAudienceDialog extends DialogFragment  {

	/**
	 * This array is read at indexes 0 to 3 in onCreateDialog, so it must not be null and must hold
	 * at least four entries, or building the dialog throws.
	 */
	private int [] answers = null;
	
	private ViewGroup summaryPanel = null;
	
	private TextView summaryA = null;
	private TextView summaryB = null;
	private TextView summaryC = null;
	private TextView summaryD = null;
	
	public HelpAudienceDialog() {
		
	}
	
	public static HelpAudienceDialog newInstance(int[] answers) {
		HelpAudienceDialog dialog = new HelpAudienceDialog();
		dialog.answers = answers;
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray("state_answers", answers);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			answers = savedInstanceState.getIntArray("state_answers");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_help_audience);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		
		// getAttributes returns a WindowManager.LayoutParams, which is why the cast back is valid.
		// Setting the width to MATCH_PARENT makes the window as wide as the screen instead of
		// wrapping its content.
		ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		
		GridView audience = (GridView)dialog.findViewById(R.id.gridAudience);
		audience.setAdapter(new AudienceAdapter(getActivity(), answers));
		audience.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping any cell closes the dialog; the position and the view are not used.
				dismiss();
			}
		});
		
		summaryPanel = (ViewGroup)dialog.findViewById(R.id.panelSummary);
		
		// The panel waits 3000 ms and then fades in over 1000 ms, so it appears about four seconds
		// after the animation starts.
		Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
		fadeIn.setStartOffset(3000);
		fadeIn.setDuration(1000);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {				
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting VISIBLE here keeps the panel shown after the fade has stopped applying.
				summaryPanel.setVisibility(View.VISIBLE);				
			}
		});
		
		summaryPanel.setAnimation(fadeIn);
		summaryA = (TextView)dialog.findViewById(R.id.txtviewSummaryA);
		summaryB = (TextView)dialog.findViewById(R.id.txtviewSummaryB);
		summaryC = (TextView)dialog.findViewById(R.id.txtviewSummaryC);
		summaryD = (TextView)dialog.findViewById(R.id.txtviewSummaryD);
		
		// Each line formats the option letter with its number plus a percent sign appended. For
		// example, answers[0] = 45 passes the arguments "A" and "45%".
		summaryA.setText(getString(R.string.gameplay_help_audience_summary, "A", answers[0] + "%"));
		summaryB.setText(getString(R.string.gameplay_help_audience_summary, "B", answers[1] + "%"));
		summaryC.setText(getString(R.string.gameplay_help_audience_summary, "C", answers[2] + "%"));
		summaryD.setText(getString(R.string.gameplay_help_audience_summary, "D", answers[3] + "%"));
		
		// Only the four summary lines get the custom typeface here.
		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{summaryA, summaryB, summaryC, summaryD});
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
