/*
 * Presents a borderless, full-width dialog with the player's results and one share button. Tapping
 * the button logs an analytics event and opens the Facebook share dialog. newInstance fills score
 * and the lifecycle helper before the dialog is shown. onSaveInstanceState and onCreate carry the
 * score across recreation, and shareOnFacebook needs the helper to register the pending share
 * call.
 */
package br.com.privivia.sdm.presentation.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.Sdm;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.HitBuilders;

import java.text.NumberFormat;

/**
 * Shows the game results with a Facebook share button. score and facebookHelper are set by
 * newInstance; score is kept in the saved state, and the activity sets its helper again.
 */
public class FacebookShareDialog extends DialogFragment {
	/**
	 * Not written to the saved state, so a recreated fragment has it only if setFacebookHelper is
	 * called again. shareOnFacebook uses it on every share.
	 */
	private UiLifecycleHelper facebookHelper;
	private TextView resultsText;
	private Button shareButton;
	
	// A configurable param to hold player's score
	private long score = 0;
	
	public void setFacebookHelper(UiLifecycleHelper helper) {
		this.facebookHelper = helper;
	}
	

	private void shareOnFacebook() {
		String name = getActivity().getString(R.string.facebook_share_app_name);
		// The score goes through the default locale's currency format before it fills the string,
		// so 1000000 becomes "$1,000,000.00" on a US-English device. The description reuses the
		// same text.
		String caption = getActivity().getString(R.string.facebook_share_description, NumberFormat.getCurrencyInstance().format(score));
		String description = caption;
		String link;
        // getInstallerPackageName may return null. Calling equals on the constant keeps that from
        // throwing, and any null or non-matching installer picks the default link.
        String installer = getActivity().getPackageManager().getInstallerPackageName(getActivity().getPackageName());
        
        if ("com.amazon.venezia".equals(installer)) {
        	// Amazon app store
        	link = "http://www.amazon.com/gp/mas/dl/android?p=com.example.sdm";
        }
        else {
        	// By default running on Google Play
        	link = "https://play.google.com/store/apps/details?id=com.example.sdm";
        }
		
		String pictureUrl = "https://images.example/share_picture.jpg";
		
		// If the share dialog cannot be built or shown, the exception reaches the try block in the
		// click handler, which shows an error toast.
		FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(getActivity())
			.setName(name)
			.setDescription(description)
			.setCaption(caption)
			.setLink(link)
			.setPicture(pictureUrl);
		
		FacebookDialog shareDialog = builder.build();
		// present() returns the pending call, and the helper records it so the result delivered
		// back to the activity can be matched to this share.
		facebookHelper.trackPendingDialogCall(shareDialog.present());
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the score is saved; onCreate reads it back under the same key.
		outState.putLong("score", score);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			score = savedInstanceState.getLong("score");
		}
	}

	
	// Returns a new instance of the Facebook Share Dialog
	public static FacebookShareDialog newInstance(long score, UiLifecycleHelper facebookHelper) {
		FacebookShareDialog dialog = new FacebookShareDialog();
		dialog.setScore(score);
		dialog.setFacebookHelper(facebookHelper);
		return dialog;
	}
	
	
	// Sets the player's score
	public void setScore(long score) {
		this.score = score;
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Builds the correct dialog to use
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_facebook_share);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		
		// getAttributes hands back the window's WindowManager.LayoutParams, so the cast below is
		// valid. The width change takes effect only once setAttributes is called.
		ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		params.width     = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
				
		resultsText = (TextView) dialog.findViewById(R.id.txtviewShareResults);
		shareButton = (Button) dialog.findViewById(R.id.shareButton);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tracks the score share event
				((Sdm) getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder()
					.setCategory("Social")
					.setAction("Shared Score")
					.setLabel("Facebook")
					.build());
				
				// Catching every Exception keeps a failed share from crashing the dialog. The
				// analytics event above is sent whether or not the share succeeds.
				try {
					shareOnFacebook();
				} catch (Exception ex) {
					Toast.makeText(getActivity(), getString(R.string.facebook_share_error), Toast.LENGTH_SHORT).show();
				}
			};
		});
		
		TypefaceHelper.applyVitaminTypeface(getActivity(), new TextView[]{resultsText, shareButton});
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
