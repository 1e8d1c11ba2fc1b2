package br.com.privivia.sdm.repository;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import br.com.privivia.sdm.model.Question;
import br.com.privivia.sdm.model.Question.Option;
import br.com.privivia.sdm.provider.contract.QuestionContract;
import br.com.privivia.sdm.provider.crypto.CryptoEngine;

/**
 * Retrieves questions from data source.
 */
public class QuestionRepository {
    /**
     * Columns of query result to be returned.
     */
    public static final String[] QUESTION_COLUMNS = {"_id", "question_text", "option_a", "option_b", "option_c", "option_d", "correct_option", "read_status"};

    /**
     * Application context.
     */
    private Context context;

    /**
     * Constructor.
     *
     * @param ctx application context
     */
    public QuestionRepository(Context ctx) {
        this.context = ctx;
    }

    /**
     * Get next random question from data source, depending on given level and subjects.
     *
     * @param level   level of difficulty.
     * @param subject subject(s) of the next question.
     * @return random question from data source.
     * @throws SQLiteException when no question could be retrieved.
     */
    public Question loadRandomQuestion(final int level, final QuestionContract.Category... subject) throws SQLiteException {

        StringBuilder bld = new StringBuilder();
        // Joins category ordinals into an IN list. For example, ordinals 0 and 2 give "category in
        // (0,2)".
        if (subject != null && subject.length > 0) {
            for (int i = 0; i < subject.length; i++) {
                bld.append(subject[i].ordinal());
                if (i < subject.length - 1) {
                    bld.append(",");
                }
            }
        }
        // LIMIT is appended through the sort-order argument, so a single random row is returned.
        Cursor cursor = context.getContentResolver().query(QuestionContract.CONTENT_URI, QUESTION_COLUMNS, "difficulty=? and category in (" + bld.toString() + ")", new String[]{String.valueOf(level)}, "RANDOM() LIMIT 1");
        if (cursor == null) {
            // This fallback query, used when the first one returns no cursor, ignores the category
            // and filters only by level.
            cursor = context.getContentResolver().query(QuestionContract.CONTENT_URI, QUESTION_COLUMNS, "difficulty=?", new String[]{String.valueOf(level)}, "RANDOM() LIMIT 1");
        }
        if (cursor == null) {
            //throw exception if no cursor was returned
            throw new SQLiteException("No question in database.");
        }

        // A cursor with zero rows is not treated as an error: cursorToQuestion then returns null,
        // so callers must handle a null question.
        cursor.moveToFirst();
        Question question = cursorToQuestion(cursor);
        cursor.close();
        return question;
    }

    /**
     * Increment read status of given question by one unit.
     *
     * @param question question for which read status will be updated.
     * @return number of rows affected by the update. Should be one.
     */
    public long updateReadStatus(Question question) {
        ContentValues values = new ContentValues();
        // Appending the id targets this single row, so no selection is passed.
        Uri tableQuestionUri = ContentUris.withAppendedId(QuestionContract.CONTENT_URI, question.getId());
        // Writes the caller's count plus one. For example, a question read 2 times is stored as 3.
        // The Question object itself is not changed.
        values.put("read_status", question.getReadStatus() + 1);
        return context.getContentResolver().update(tableQuestionUri, values, null, null);
    }

    /**
     * Convert query cursor to a Question object.
     *
     * @param cursor cursor for a query to table Question. A record should be selected when this method is called
     * @return instance created from the cursor data
     */
    public Question cursorToQuestion(Cursor cursor) {
        Question question = null;
        // The columns read here must be in the query projection, as in QUESTION_COLUMNS. Each text
        // column is stored encrypted and is decrypted here.
        if (cursor != null && cursor.getCount() > 0) {
            question = new Question();
            question.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            question.setQuestionText(CryptoEngine.decrypt(cursor.getBlob(cursor.getColumnIndex("question_text"))));
            question.setOption(Option.A, CryptoEngine.decrypt(cursor.getBlob(cursor.getColumnIndex("option_a"))));
            question.setOption(Option.B, CryptoEngine.decrypt(cursor.getBlob(cursor.getColumnIndex("option_b"))));
            question.setOption(Option.C, CryptoEngine.decrypt(cursor.getBlob(cursor.getColumnIndex("option_c"))));
            question.setOption(Option.D, CryptoEngine.decrypt(cursor.getBlob(cursor.getColumnIndex("option_d"))));
            // correct_option is 1-based: 1 maps to A and 4 maps to D. Reordering Option changes
            // this mapping.
            question.setCorrectOption(Option.values()[cursor.getInt(cursor.getColumnIndex("correct_option")) - 1]);
            question.setReadStatus(cursor.getInt(cursor.getColumnIndex("read_status")));
        }
        return question;
    }
}
