package br.com.privivia.sdm.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import br.com.privivia.sdm.provider.contract.ScoreContract;

/**
 * Retrieves score data from data source.
 */
public class ScoreRepository {
    /**
     * Columns of query result to be returned.
     */
    public static final String[] SCORE_COLUMNS = {"_id", "player_name", "points", "time"};

    /**
     * Application context.
     */
    private Context context;

    /**
     * Constructor.
     *
     * @param ctx application context
     */
    public ScoreRepository(Context ctx) {
        this.context = ctx;
    }

    /**
     * The caller owns the returned cursor and must close it. At most 10 rows are returned; equal
     * points are ordered by the lower time first.
     */
    public Cursor getTopScores() {
        //nenhum filtro a ser passado. Apenas as 10 primeiras linhas ordenadas por pontos e tempo.
        return context.getContentResolver().query(
                ScoreContract.CONTENT_URI,
                SCORE_COLUMNS,
                null,
                null,
                "points DESC,time ASC LIMIT 10"
        );
    }

    public Uri insertScore(String playerName, long points, long elapsedTime) {
        ContentValues values = new ContentValues();
        values.put("player_name", playerName);
        values.put("points", points);
        values.put("time", elapsedTime);
        // Returns the URI the provider gives for the new row.
        return context.getContentResolver().insert(ScoreContract.CONTENT_URI, values);
    }
}
