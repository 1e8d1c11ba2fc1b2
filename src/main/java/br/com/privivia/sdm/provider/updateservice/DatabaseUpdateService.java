package br.com.privivia.sdm.provider.updateservice;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

import br.com.privivia.sdm.network.WebApiClient;
import br.com.privivia.sdm.provider.DatabaseHelper;
import br.com.privivia.sdm.provider.crypto.CryptoEngine;

/**
 * Asks the web API for a newer question package at most once a day (the bootup import resets the
 * last check to force one) and writes its questions, encrypted, into the live database.
 */
public class DatabaseUpdateService extends IntentService {

	private static final String[] TEXT_COLUMNS = {"question_text", "option_a", "option_b", "option_c", "option_d"};

	public DatabaseUpdateService() {
		super("DatabaseUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		long now = System.currentTimeMillis();
		if (now - prefs.getLong("pref_last_update_check", 0) < AlarmManager.INTERVAL_DAY) {
			return;
		}
		// null when offline or the server failed: the check is retried on the next start
		InputStream in = new WebApiClient().downloadPackage(prefs.getInt("pref_live_db_version", 1));
		if (in == null) {
			return;
		}
		DatabaseHelper helper = new DatabaseHelper(this);
		try {
			// an empty answer means there is no newer package
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			SharedPreferences.Editor editor = prefs.edit();
			if (body.trim().length() > 0) {
				JSONObject pkg = new JSONObject(body);
				JSONArray questions = pkg.getJSONArray("questions");
				SQLiteDatabase db = helper.getWritableDatabase();
				db.beginTransaction();
				try {
					for (int i = 0; i < questions.length(); i++) {
						JSONObject question = questions.getJSONObject(i);
						ContentValues values = new ContentValues();
						values.put("_id", question.getLong("_id"));
						for (String column : TEXT_COLUMNS) {
							values.put(column, CryptoEngine.encrypt(question.getString(column)));
						}
						values.put("correct_option", question.getInt("correct_option"));
						values.put("difficulty", question.getInt("difficulty"));
						values.put("category", question.getInt("category"));
						db.insertWithOnConflict("questions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				editor.putInt("pref_live_db_version", pkg.getInt("version"));
			}
			editor.putLong("pref_last_update_check", now).commit();
		} catch (Exception e) {
			Log.w("SDM", "Could not apply the update package: " + e.getMessage());
		} finally {
			helper.close();
		}
	}
}
