/*
 * Lets the player pick which question categories a new game uses, then starts it. The selection
 * begins with eight listed categories; restoreSelection drops those the shared preferences mark as
 * deselected, and each category button toggles membership and swaps its check or close icon. Each
 * button's tag holds the index of its Category in Category.values(), which is how clicks and
 * restores map to categories. Play starts a game through GameManager, saves the choice per
 * category for the next visit, and opens the gameplay screen, or goes back to the main screen with
 * a db_error flag when the database throws.
 */
package br.com.privivia.sdm.presentation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.game.GameManager;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;
import br.com.privivia.sdm.provider.contract.QuestionContract.Category;

import java.util.ArrayList;
import java.util.Arrays;

public class GamePlayTopicsActivity extends Activity implements View.OnClickListener {

	private ArrayList<Category> selectedCategories = new ArrayList<Category>(Arrays.asList(Category.CULTURAL_KNOWLEDGE, 
																						   Category.ENGLISH,
																						   Category.GEOGRAPH,
																						   Category.HISTORY,
																						   Category.MATEMATICS,
																						   Category.PORTUGUESE, 
																						   Category.SCIENCE, 
																						   Category.SPANISH));

    private TextView titleView = null;

	private Button playButton = null;

	private Button scienceButton = null;
	private Button spanishButton = null;
	private Button geographyButton = null;
	private Button historyButton = null;
	private Button englishButton = null;
	private Button mathButton = null;
	private Button portugueseButton = null;
	private Button culturalButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_gameplay_topics);
		
		titleView = (TextView) findViewById(R.id.txtviewTopicsTitle);
		
		scienceButton = (Button) findViewById(R.id.btnTopicScience);
		spanishButton = (Button) findViewById(R.id.btnTopicSpanish);
		geographyButton = (Button) findViewById(R.id.btnTopicGeo);
		historyButton = (Button) findViewById(R.id.btnTopicHistory);
		englishButton = (Button) findViewById(R.id.btnTopicEnglish);
		mathButton = (Button) findViewById(R.id.btnTopicMath);
		portugueseButton = (Button) findViewById(R.id.btnTopicPortuguese);
		culturalButton = (Button) findViewById(R.id.btnTopicCultural);
		
		// Each button gets the shared click listener, then has its icon and membership adjusted
		// from the saved preferences.
		scienceButton.setOnClickListener(this);
		restoreSelection(scienceButton);
		spanishButton.setOnClickListener(this);
		restoreSelection(spanishButton);
		geographyButton.setOnClickListener(this);
		restoreSelection(geographyButton);
		historyButton.setOnClickListener(this);
		restoreSelection(historyButton);
		englishButton.setOnClickListener(this);
		restoreSelection(englishButton);
		mathButton.setOnClickListener(this);
		restoreSelection(mathButton);
		portugueseButton.setOnClickListener(this);
		restoreSelection(portugueseButton);
		culturalButton.setOnClickListener(this);
		restoreSelection(culturalButton);

		
		playButton = (Button) findViewById(R.id.btnGamePlay);		
		playButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startGame();
			}
		});
		
		TypefaceHelper.applyVitaminTypeface(this, new TextView[]{titleView, playButton});
	}

	private void startGame() {
		// With every category deselected the play button does nothing.
		if (selectedCategories.size() > 0) {
			
			Category[] categories = selectedCategories.toArray(new Category[selectedCategories.size()]);
	
			try {
				// If starting throws SQLiteException, the preferences below are not written, so
				// the selection saved earlier is kept.
				GameManager.getInstance(this).startNewGame(categories);
	
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
															  .edit();
				Category[] values = Category.values();
	
				// A key is written for every Category value, true when selected, e.g.
				// pref_saved_category_HISTORY=false after deselecting history.
				for (Category category : values) {
					editor.putBoolean("pref_saved_category_" + category.name(),
									  selectedCategories.contains(category));
				}
	
				// commit writes the preferences synchronously before the gameplay screen opens.
				editor.commit();
	
				startActivity(new Intent(getBaseContext(), GamePlayContainerActivity.class));
	
				// Finishing here means back from gameplay does not return to this picker.
				finish();
			} catch (SQLiteException e) {
				Log.e("SDM", "Cannot start game: " + e.getMessage());
	
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("db_error", true);
				
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View source) {
		// The tag must be a numeric string, e.g. "3" selects Category.values()[3]; a non-numeric
		// tag throws NumberFormatException and an out-of-range number throws
		// ArrayIndexOutOfBoundsException.
		String buttonPressedTag = ((Button) source).getTag().toString();
	
		int buttonPressedIndex = Integer.parseInt(buttonPressedTag);
		Category category = Category.values()[buttonPressedIndex];
		
		Button button = (Button)source;
		// A click on a selected category removes it and shows the close icon; a click on an
		// unselected one adds it and shows the check icon.
		if (selectedCategories.contains(category)) {
			//removes the category 
			button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close, 0, 0, 0);
			selectedCategories.remove(category);
		} else {
			//adds the category to be used in the game
			button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
			selectedCategories.add(category);
		}
	}

	private void restoreSelection(Button button) {
		String buttonPressedTag = button.getTag().toString();
	
		int buttonPressedIndex = Integer.parseInt(buttonPressedTag);
		Category category = Category.values()[buttonPressedIndex];
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The default of true makes a category with no saved entry count as selected, so on first
		// launch the eight listed categories stay selected; this only ever removes, and buttons of
		// selected categories keep the icon from the layout.
		if (!pref.getBoolean("pref_saved_category_" + category.name(), true)) {
			button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close, 0, 0, 0);
			selectedCategories.remove(category);
		}
	}
}
