/*
 * Exposes two tables, questions and scores, through content URIs, mapping each URI to a table and,
 * for item URIs, to one row by its numeric id. On first creation it fills the database from the
 * bundled copy via DatabaseHelper, records that in shared preferences, then starts
 * DatabaseUpdateService. Reads work on both tables; inserts only add scores, while update and
 * delete need an item URI and combine its id with any caller filter.
 */
package br.com.privivia.sdm.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import br.com.privivia.sdm.provider.contract.QuestionContract;
import br.com.privivia.sdm.provider.contract.ScoreContract;
import br.com.privivia.sdm.provider.updateservice.DatabaseUpdateService;

import java.io.IOException;

public class ShowdoMilhaoProvider extends ContentProvider {

    private DatabaseHelper dbHelper;

    /**
     * Codes for the four URI forms; '#' in a pattern matches only a numeric segment, so
     * .../score/7 gives MATCH_SCORE_ITEM and .../score/abc gives no match.
     */
    private static final UriMatcher uriMatcher;
    private static final int MATCH_QUESTION_DIR = 1;
    private static final int MATCH_QUESTION_ITEM = 2;

    private static final int MATCH_SCORE_DIR = 3;

    private static final int MATCH_SCORE_ITEM = 4;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each pattern uses the last segment of the contract URI, 'question' or 'score', under the
        // shared authority.
        uriMatcher.addURI("br.com.privivia.sdm.provider.ShowdoMilhao", QuestionContract.CONTENT_URI.getLastPathSegment(), MATCH_QUESTION_DIR);
        uriMatcher.addURI("br.com.privivia.sdm.provider.ShowdoMilhao", QuestionContract.CONTENT_URI.getLastPathSegment() + "/#", MATCH_QUESTION_ITEM);

        uriMatcher.addURI("br.com.privivia.sdm.provider.ShowdoMilhao", ScoreContract.CONTENT_URI.getLastPathSegment(), MATCH_SCORE_DIR);
        uriMatcher.addURI("br.com.privivia.sdm.provider.ShowdoMilhao", ScoreContract.CONTENT_URI.getLastPathSegment() + "/#", MATCH_SCORE_ITEM);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());

        // Import the bootup DB from Assets unless it was already imported
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The flag is set only after a successful import, so a failed import leaves it false and
        // the next onCreate tries again.
        if (!sp.getBoolean("is_database_imported", false)) {
            // Opening first makes the database file and its directory exist before
            // importBootupDatabase writes a FileOutputStream at that path.
            dbHelper.getReadableDatabase();
            // Force database to be created (empty)
            try {
                dbHelper.importBootupDatabase();
                sp.edit().putBoolean("is_database_imported", true).commit();
            } catch (IOException e) {
                Log.e("ShowdoMilhaoProvider", "Could not import bootup database: " + e.getMessage());
                // Returning false reports a failed start and skips starting the update service.
                return false;
            } catch (SQLiteException e) {
                Log.e("ShowdoMilhaoProvider", "Could not open database: " + e.getMessage());
                return false;
            }
        }

        // Start the update service
        Intent updateServiceIntent = new Intent(getContext(), DatabaseUpdateService.class);
        getContext().startService(updateServiceIntent);

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Return the MIME type based on the Uri
        String type;

        // An unmatched URI throws rather than returning null.
        switch (uriMatcher.match(uri)) {
            case MATCH_QUESTION_DIR:
                type = "vnd.android.cursor.dir/vnd.showdomilhao.question";
                break;
            case MATCH_QUESTION_ITEM:
                type = "vnd.android.cursor.item/vnd.showdomilhao.question";
                break;
            case MATCH_SCORE_DIR:
                type = "vnd.android.cursor.dir/vnd.showdomilhao.score";
                break;
            case MATCH_SCORE_ITEM:
                type = "vnd.android.cursor.item/vnd.showdomilhao.score";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return type;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int rowDeleted = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String itemId;

        // Only item URIs are accepted; a table-wide URI such as .../score throws. For .../score/5
        // with where 'points < 100' the clause is '_id=5 AND (points < 100)', and selectionArgs
        // bind the placeholders in the caller's part.
        switch(uriMatcher.match(uri)) {
            case MATCH_QUESTION_ITEM:
                itemId = uri.getLastPathSegment();
                rowDeleted = db.delete("questions", "_id" + "=" + itemId + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), selectionArgs);
                break;
            case MATCH_SCORE_ITEM:
                itemId = uri.getLastPathSegment();
                rowDeleted = db.delete("scores", "_id" + "=" + itemId + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown or not supported URI " + uri);
        }

        return rowDeleted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri addedUri;

        // Returns null when nothing was added: questions are never inserted, and a failed score
        // insert also yields null.
        switch (uriMatcher.match(uri)) {
            case MATCH_QUESTION_DIR:
                addedUri = insertQuestion(values);
                break;
            case MATCH_SCORE_DIR:
                addedUri = insertScore(values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return addedUri;
    }

    private Uri insertQuestion(ContentValues values) {
        // Inserting questions is not supported
        return null;
    }

    private Uri insertScore(ContentValues values) {
        Uri insertedUri = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long id = db.insert("scores", null, values);
            // SQLiteDatabase.insert returns -1 on failure, so only a real row id builds a URI such
            // as .../score/12 and notifies observers of it.
            if (id > 0) {
                insertedUri = ContentUris.withAppendedId(ScoreContract.CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(insertedUri, null);
            }
        } catch (SQLiteException e) {
            Log.e("SDM", "Could not write to DB: " + e.getMessage());
        }
        return insertedUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case MATCH_QUESTION_DIR:
                queryBuilder.setTables("questions");
                break;
            case MATCH_QUESTION_ITEM:
                queryBuilder.setTables("questions");
                // Segment 0 is the table segment ('question'), so segment 1 is the row id matched
                // by '#'.
                queryBuilder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
                break;
            case MATCH_SCORE_DIR:
                queryBuilder.setTables("scores");
                break;
            case MATCH_SCORE_ITEM:
                queryBuilder.setTables("scores");
                queryBuilder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown or not supported URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No grouping or having; the caller's selection is ANDed with any id condition set by
        // appendWhere.
        final Cursor result = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on the requested URI so holders of the cursor hear notifyChange
        // calls for that URI.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        int rowUpdated = 0;
        String itemId;

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
            // Same id-plus-filter clause as delete; an unsupported URI throws
            // IllegalArgumentException, which the SQLiteException handler does not catch.
            switch (uriMatcher.match(uri)) {
                case MATCH_QUESTION_ITEM:
                    itemId = uri.getLastPathSegment();
                    rowUpdated = db.update("questions", values, "_id" + "=" + itemId + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), selectionArgs);
                    break;
                case MATCH_SCORE_ITEM:
                    itemId = uri.getLastPathSegment();
                    rowUpdated = db.update("scores", values, "_id" + "=" + itemId + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown or not supported URI " + uri);
            }
        } catch (SQLiteException e) {
            Log.e("SDM", "Could not write to DB: " + e.getMessage());
        }

        return rowUpdated;
    }

}
