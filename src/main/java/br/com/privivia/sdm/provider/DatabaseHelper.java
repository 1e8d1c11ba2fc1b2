/*
 * Manages the SQLite file milhao.db without building a schema itself: it overwrites the file with
 * a prebuilt copy from the assets, then reopens it so the framework runs onUpgrade to bring that
 * copy to DATABASE_VERSION. importBootupDatabase must run before the data is used, and afterwards
 * it resets the update preferences so a later check starts over.
 */
package br.com.privivia.sdm.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes getWritableDatabase call onUpgrade on any file whose stored version is
     * lower; only the 1-to-2 step does any work.
     */
    private static final int DATABASE_VERSION = 2;
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, "milhao.db", null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // We don't intent to create the database from here
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps one version at a time: with oldVersion 1 and newVersion 2, one pass runs the
        // 1-to-2 branch, then both counters advance and the loop ends; passes for any other step
        // only log.
        int upgradeTo = oldVersion + 1;
        while (oldVersion < newVersion) {
            Log.w("ShowdoMilhaoDatabaseHelper", "Upgrading database from version "
                    + oldVersion + " to " + upgradeTo
                    + ", which will maintain all old data");

            if (oldVersion == 1 && upgradeTo == 2) {
                db.execSQL("create table scores(_id integer primary key autoincrement, player_name text not null,points integer,time integer);");
                // Keeps at most ten scores: after an insert that makes eleven rows, it deletes the
                // row with the fewest points, and among ties the one with the largest time.
                db.execSQL("CREATE TRIGGER DELETE_SCORES_TRIGGER AFTER INSERT ON [scores] WHEN (SELECT COUNT(*) FROM SCORES) > 10 BEGIN DELETE FROM SCORES WHERE _ID = (SELECT _ID FROM SCORES ORDER BY POINTS ASC, TIME DESC LIMIT 1); END");
            }
            oldVersion++;
            upgradeTo++;
        }
    }

    public void importBootupDatabase() throws IOException, SQLiteException {
        String dbPath = context.getDatabasePath("milhao.db").getAbsolutePath();

        // Close current database in case it is already opened
        close();

        // Create database file in Android Hidden Folder
        OutputStream os = null;
        InputStream is = null;
        try {
            is = context.getAssets().open("database/milhao.db");
            os = new FileOutputStream(dbPath);
            copyStream(is, os);
            os.flush();
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }

        // Force open it to create DB tables according to version in the asset file
        getWritableDatabase();

        // Reset the stored database version
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putInt("pref_live_db_version", 1);
        editor.putLong("pref_last_update_check", 0); // force an update check

        editor.commit();

        Log.i("ShowdoMilhaoDatabaseHelper", "Successfuly imported bootup database");
    }

    private void copyStream(InputStream is, OutputStream os) throws IOException {
        int length;
        byte[] buffer = new byte[1024];

        // Writes only the bytes read in each pass, since read may fill less than the 1024-byte
        // buffer; -1 marks the end of the stream.
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }

}
