package br.com.privivia.sdm.presentation.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.model.Question;

import java.util.ArrayList;
import java.util.Random;

/**
 * Manages an adapter for the audience grid
 *
 */
public class AudienceAdapter extends BaseAdapter {

	/** grid control's dimension */
	private static final int NUM_ITEMS = 12;

	/** random generator */
	private Random random = new Random();

	/** list of 'random numbers' already generated so we can avoid repeated icons */
	private ArrayList<Integer> usedNumbers = new ArrayList<Integer>();

	/** pre-generated list of items */
	private ArrayList<AudienceItem> items = new ArrayList<AudienceItem>(NUM_ITEMS);

	/** the running activity */
	private Context context;

	/**
	 * class that encompass all the values for the particular item
	 */
	private class AudienceItem {
		/** item image resource ID */
		int imageResId;
		/** item text (A, B, C, D) */
		String text;
		/** animation delay */
		long delay;
	}

	/**
	 * Constructor
	 * @param context the calling context (the running activity)
	 * @param percentages int array with the 4 options (A, B, C and D) of percentage of the audience responses
	 */
	public AudienceAdapter(Context context, int[] percentages) {
		// When the rounded counts per option add up to fewer than NUM_ITEMS, fillItems gives the
		// cells left over to options with a share.
		super();
		this.context = context;

		fillItems(percentages);
	}

	@Override
	public int getCount() {
		return NUM_ITEMS;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final View element;

		if (convertView == null)
			element = LayoutInflater.from(context).inflate(R.layout.grid_item_audience, parent, false);
		else
			element = convertView;

		final ImageView imgview = (ImageView) element.findViewById(R.id.imgAudience);
		final TextView txtview = (TextView) element.findViewById(R.id.txtviewAudienceAnswer);

		// items is filled once in the constructor with exactly NUM_ITEMS entries, so every
		// position from 0 to 11 has an item.
		final AudienceItem item = items.get(position);

		if (item != null) {

			imgview.setImageResource(item.imageResId);
			txtview.setText(item.text);

			final Animation animation = createAnimation(item.delay);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override public void onAnimationStart(Animation animation) { }
				@Override public void onAnimationRepeat(Animation animation) { }

				// The answer letter appears only after the image finishes bouncing, so the letters
				// show up at staggered times.
				@Override
				public void onAnimationEnd(Animation animation) {
					txtview.setVisibility(View.VISIBLE);
					Animation fade = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
					txtview.startAnimation(fade);
				}
			});
			imgview.setAnimation(animation);
		}

		return element;
	}

	/**
	 * fill the audience item list with the given percentages
	 * @param percentages percentages of each choice (A, B, C, D)
	 */
	private void fillItems(int[] percentages) {

		int counter[] = new int[4];

		// Each count is the option's share of the 12 cells, rounded; for example, 45% gives
		// round(0.45 * 12) = round(5.4) = 5 cells.
		counter[0] = Math.round(((float) percentages[0]/100f)*NUM_ITEMS);
		counter[1] = Math.round(((float) percentages[1]/100f)*NUM_ITEMS);
		counter[2] = Math.round(((float) percentages[2]/100f)*NUM_ITEMS);
		counter[3] = Math.round(((float) percentages[3]/100f)*NUM_ITEMS);
		int total = counter[0] + counter[1] + counter[2] + counter[3];

		for (int i = 0; i < NUM_ITEMS; i++) {

			AudienceItem item = new AudienceItem();
			boolean genChoice = false;

			while (!genChoice) {
				int choice = random.nextInt(4);
				// Post-decrement takes one cell from the option when it still has some; an
				// exhausted option drops below zero and keeps failing the test. Once all counts
				// are used, any option with a share takes the cell.
				if (counter[choice]-- > 0 || i >= total && percentages[choice] > 0) {
					item.text = Question.Option.values()[choice].name();
					genChoice = true;
				}
			}

			// Each cell gets a different icon; for example, 7 gives the drawable name
			// "ic_audience_07".
			int imgId = nextUniqueNumber();
			String id = String.format("%02d",imgId);

			item.imageResId = context.getResources().getIdentifier("ic_audience_" + id, "drawable", context.getPackageName());
			// animation delay is determined by a number ranging 0 to 399
			// with an extra 1 to offset the chance of zero result, plus
			// a 200-milliseconds offset for the minimum delay for an animation
			item.delay = random.nextInt(400) + 1 + 200;

			items.add(item);
		}

	}

	/**
	 * generates a unique random number for the image resource
	 * @return an unique number ranging from 1 to 80
	 */
	private int nextUniqueNumber() {
		int number;

		// The range is 1 to 80 and only 12 numbers are drawn per adapter, so the retry loop always
		// ends.
		number = (random.nextInt(80)+1);
		while (usedNumbers.contains(number))
			number = (random.nextInt(80)+1);

		usedNumbers.add(number);

		return number;
	}

	/**
	 * factory method for creating animation resources for the audience item
	 * @param delay animation's delay
	 * @return an animation for the audience item
	 */
	private Animation createAnimation(long delay) {

		final Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.10f);
		// The image moves up 10% of its own height and back. With 3 repeats in REVERSE mode it
		// makes 4 passes, each as long as the item's delay (201 to 600 ms).
		animation.setDuration(delay);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(3);

		return animation;
	}

}
