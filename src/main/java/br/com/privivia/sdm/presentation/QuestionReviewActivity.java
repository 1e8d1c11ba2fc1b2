/*
 * Shows stored quiz questions one at a time from the question content provider. onCreate binds the
 * views, hands the activity to the previous, next and jump click listeners, and opens a cursor
 * over all questions ordered by _id; the first row, if any, is displayed. showQuestion renders
 * whatever row the cursor currently points at, so moving the cursor and calling it again changes
 * the display. The cursor stays open for the activity's lifetime and is closed in onDestroy.
 */
package br.com.privivia.sdm.presentation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.model.Question;
import br.com.privivia.sdm.model.Question.Option;
import br.com.privivia.sdm.provider.contract.QuestionContract;
import br.com.privivia.sdm.repository.QuestionRepository;

public class QuestionReviewActivity extends Activity {

	private TextView questionText = null;
	private TextView optionA = null;
	private TextView optionB = null;
	private TextView optionC = null;	
	private TextView optionD = null;
	private TextView answerText = null;
	private TextView idText = null;
	private TextView categoryText = null;
	private TextView difficultyText = null;
	private Button prevButton = null;		
	private Button nextButton = null;
	
	EditText idInput = null;	
	private Button jumpButton = null;
	
	/**
	 * Package-visible, like idInput and showQuestion; opened in onCreate and closed in onDestroy.
	 */
	Cursor cursor = null;		
	
	/**
	 * Used only to turn the current cursor row into a Question.
	 */
	private QuestionRepository questionHelper = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_review);
        
        questionText = (TextView) findViewById(R.id.txtviewQuestion);
        optionA = (TextView) findViewById(R.id.txtviewA);
        optionB = (TextView) findViewById(R.id.txtviewB);
        optionC = (TextView) findViewById(R.id.txtviewC);
        optionD = (TextView) findViewById(R.id.txtviewD);
        answerText = (TextView) findViewById(R.id.txtviewAnswer);
        idText = (TextView) findViewById(R.id.txtviewID);
        categoryText = (TextView) findViewById(R.id.txtviewCategory);
        difficultyText = (TextView) findViewById(R.id.txtviewDifficult);
        prevButton =  (Button) findViewById(R.id.btnPrev);
        nextButton = (Button) findViewById(R.id.btnNext);
        jumpButton = (Button) findViewById(R.id.btnJump);
        idInput = (EditText) findViewById(R.id.txteditIdValue);                
        
        
        prevButton.setOnClickListener(new PreviousClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        jumpButton.setOnClickListener(new JumpClickListener(this));
        
        
      questionHelper = new QuestionRepository(this);
      // every column, so category and difficulty come along
      cursor = getContentResolver().query(QuestionContract.CONTENT_URI, null, null, null, "_id");
      
      // With an empty table nothing is shown and the views keep their layout text; otherwise the
      // cursor is placed on the lowest _id before rendering.
      if( cursor.getCount() > 0 ){                 
         cursor.moveToFirst();                  
         showQuestion(cursor);
      }        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cursor opened in onCreate; it must not be read after this.
        cursor.close();
    }
    
    /**
     * The annotation silences the lint warning for toUpperCase, which uses the device's default
     * locale.
     */
    @SuppressLint("DefaultLocale")
	final void showQuestion(Cursor c) {
		// If the repository returns null for this row, every view is left unchanged.
		Question q = questionHelper.cursorToQuestion(c);
		
		if( q != null ) {
	        questionText.setText(q.getQuestionText().toUpperCase());
	        optionA.setText("A) " + q.getOption(Option.A).toUpperCase());
	        optionB.setText("B) " + q.getOption(Option.B).toUpperCase());
	        optionC.setText("C) " + q.getOption(Option.C).toUpperCase());
	        optionD.setText("D) " + q.getOption(Option.D).toUpperCase());
	        answerText.setText("Answer: " + q.getCorrectOption().name().toUpperCase());
	        idText.setText(String.valueOf( q.getId() ));
	        
	        int catType = c.getInt(c.getColumnIndex("category"));           
	           
	        // The stored integer is used as an ordinal into Category, so it must lie between 0 and
	        // values().length - 1; for example 2 shows the name of the third constant.
	        categoryText.setText("Cat: " + QuestionContract.Category.values()[catType]);
	        
	        // Difficulty is shown as its raw number, so 3 becomes Lvl: 3.
	        int diff = c.getInt(c.getColumnIndex("difficulty"));
	        this.difficultyText.setText("Lvl: " + String.valueOf(diff));
		}   
	}
}
