/*
 * Two static helpers that keep no state: isConnected asks ConnectivityManager for the active
 * network, and getAuthToken POSTs to the token endpoint and returns the "token" field of the JSON
 * reply.
 */
package br.com.privivia.sdm.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Network state of the device and the web API's auth token, a new one on each call.
 */
public class ConnectivityChecker {

	private static final String RESOURCES_TOKEN = "https://api.example/api/v1/token";

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null NetworkInfo means no network is active, so that case counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Returns null on any failure.
	 */
	public static String getAuthToken() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(RESOURCES_TOKEN).openConnection();
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			// Any other status, for example 401 or 500, returns null before the body is read.
			if (connection.getResponseCode() != 200) {
				return null;
			}
			// The "\\A" delimiter makes next() return the whole body as one token. An empty body
			// throws, which the catch turns into null.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			String body = scanner.next();
			scanner.close();
			return new JSONObject(body).getString("token");
		} catch (Exception e) {
			Log.w("SDM", "Could not get WebAPI token: " + e.getMessage());
			return null;
		}
	}
}
