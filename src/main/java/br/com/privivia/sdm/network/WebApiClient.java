/*
 * Talks to a web API over HTTPS. One method opens a request for an update package and hands back
 * the raw response stream. The other posts a form-encoded report about a question and returns
 * whether the server accepted it. Both fetch a bearer token first and stop without any network
 * call when it is empty. Both catch every exception, log it and return null or false instead of
 * throwing, so callers only check the return value.
 */
package br.com.privivia.sdm.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WebApiClient {

	private static final String LOG_TAG = "SDM";
	private static final String RESOURCES_REPORTS = "https://api.example/api/v1/reports"; 
	private static final String RESOURCES_PACKAGE = "https://api.example/api/v1/current_package";

	/**
	 * Returns the open response stream, which the caller must read and close, or null when the
	 * token is empty or any step throws; HttpURLConnection.getInputStream throws for error
	 * statuses, so those also end as null.
	 */
	public InputStream downloadPackage(int databaseVersion) {
		InputStream connectionStream = null;
		HttpURLConnection connection;
		URL url;
		
		try {
			String authToken = ConnectivityChecker.getAuthToken();

			if (TextUtils.isEmpty(authToken)) {
				Log.w(LOG_TAG,"Could not get WebAPI authentication token!");
				return null;
			}
			
			url = new URL(RESOURCES_PACKAGE);
			connection = (HttpURLConnection)url.openConnection();
			connection.setInstanceFollowRedirects(true);
			
			// adds the authentication token to the headers
			connection.setRequestProperty("Authorization", "Bearer " + authToken);
			
			//adds the current database version 
			connection.setRequestProperty("db_version", String.valueOf(databaseVersion));
			
			//try to connect
			connection.connect();
			
			//get the response stream
			connectionStream = connection.getInputStream();
		} catch (Exception e) {
			Log.w(LOG_TAG, "Could not download update package: "
					+ e.getMessage());
		}

		return connectionStream;
	}

	public boolean sendQuestionReport(long questionId, String report) {
		// Precondition: a positive question id and a non-empty report; anything else throws before
		// the token is fetched.
		if (questionId <= 0 || TextUtils.isEmpty(report)) {
			throw new IllegalArgumentException();
		}
		
		boolean success = false;

		try {
			String authToken = ConnectivityChecker.getAuthToken();

			if (TextUtils.isEmpty(authToken)) {
				Log.w(LOG_TAG, "Could not get WebAPI authentication token!");
				return false;
			}

			// The report text is URL-encoded and the id is appended as is, e.g. report "a b&c"
			// with id 12 gives description=a+b%26c&question=12.
			String data = "description="
					+ URLEncoder.encode(report, "UTF-8")
					+ "&question="
					+ questionId;

			URL url = new URL(RESOURCES_REPORTS);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

			connection.setDoOutput(true);
			// Redirects are not followed here, so a 3xx reply lands outside the 200–204 range
			// below and counts as failure.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Charset", "UTF-8");
			// URL-encoded data is plain ASCII, so its byte count equals its character count.
			connection.setRequestProperty("Content-Length", ""
					+ Integer.toString(data.getBytes().length));
			connection.setRequestProperty("Authorization", "Bearer "
					+ authToken);
			connection.setUseCaches(false);

			// Write the contents to the output stream
			DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
			dataOutputStream.writeBytes(data);
			dataOutputStream.flush();
			dataOutputStream.close();

			// Any status from 200 to 204 inclusive counts as success, e.g. 201 Created.
			if (connection.getResponseCode() >= 200 
					&& connection.getResponseCode() <= 204 ) {
				Log.i(LOG_TAG,"Sucessfully sent question report to server");
				success = true;
			} else {
				Log.w(LOG_TAG,"Failed to send question report to server");				
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "Could not send the question report: "
					+ e.getMessage());
		}

		return success;
	}

}
