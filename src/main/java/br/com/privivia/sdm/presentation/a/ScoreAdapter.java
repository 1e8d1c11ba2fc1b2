/*
 * Binds rows of a score cursor to list items. newView inflates list_item_score, and bindView fills
 * it from the row's player_name, points and time columns. Points are shown as currency in the
 * default locale, time as hours, minutes and seconds, and the rank comes from the cursor's own
 * order.
 */
package br.com.privivia.sdm.presentation.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;

import java.text.NumberFormat;

/**
 * Cursor adapter that binds the score list items
 *
 */
public class ScoreAdapter extends CursorAdapter {


	/**
	 * @see CursorAdapter
	 */
	public ScoreAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
	}

	/**
	 * The String.format call below takes the default locale for its %d fields.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {

		// The time column holds milliseconds, and each unit is found by division, with minutes and
		// seconds wrapped at 60. For example, 3,723,000 ms gives 1 hour, 2 minutes and 3 seconds,
		// shown as "1h:2m:3s".
		final int HOURS = (int) cursor.getLong(cursor.getColumnIndex("time")) / (1000*60*60);
		final int MINUTES = (int) ( (cursor.getLong(cursor.getColumnIndex("time"))) / (1000*60)) % 60;
		final int SECONDS = (int) ( (cursor.getLong(cursor.getColumnIndex("time"))) / 1000 ) % 60;

		// The currency format follows the device locale, so 1000 points reads as "$1,000.00" in a
		// US locale.
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		final String CREDITS = nf.format(cursor.getLong(cursor.getColumnIndex("points")));
		final String DURATION =  String.format("%dh:%dm:%ds", HOURS, MINUTES, SECONDS);

		final TextView positionTxt = (TextView) view.findViewById(R.id.score_position);
		TypefaceHelper.applyVitaminTypeface(ctx, new TextView[]{positionTxt});
		// The rank is the zero-based cursor position plus one, so the first row shows "1. ".
		positionTxt.setText((cursor.getPosition()+1) + ". ");

		final TextView nameTxt = (TextView) view.findViewById(R.id.score_player_name_txt);
		nameTxt.setText(cursor.getString(cursor.getColumnIndex("player_name")));

		final TextView pointsTxt = (TextView) view.findViewById(R.id.score_points_txt);
		pointsTxt.setText(CREDITS);

		final TextView timeTxt = (TextView) view.findViewById(R.id.score_time);
		timeTxt.setText(DURATION);
	}

	@Override
	public View newView(Context ctx, Cursor cursor, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(ctx);
        final View view = inflater.inflate(R.layout.list_item_score, parent, false);
        return view;
	}

}
