/*
 * Downloads an audio ad off the main thread and reports a numeric result code to the controller.
 * AsyncTask runs doInBackground on a worker thread, which delegates to downloadAudio. The returned
 * Integer reaches onPostExecute on the main thread, which forwards it through notifyResult to the
 * controller's audioAdRetrieved. A successful download rewrites the app-private file audioads.mp3.
 */
package com.evmetor;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The asynchronous class that downloads an audio ad into a private file and reports the result code to the controller.
 */

public class AdAudioTask extends AsyncTask {

	/**
	 * Result codes handed to the controller through audioAdRetrieved.
	 */
	private final int SUCCESS_CODE = 0;
	private final int ERROR_CODE = 2;
	private final int NOT_FOUND_CODE = 3;
	private final int FAILED_CODE = 4;

	private AdController controller;

	private final String fileName = "audioads.mp3";

	private Context context;

	public AdAudioTask(AdController controller, Context context) {
		this.controller = controller;
		this.context = context;
	}

	/**
	 * Only the first URL is used. A 200 response streams the body into the file in 128-byte chunks
	 * and yields SUCCESS_CODE. A 404 or any other status yields FAILED_CODE. A malformed URL
	 * yields ERROR_CODE, and any other exception yields NOT_FOUND_CODE.
	 */
	protected Integer downloadAudio(String... urls) {
		HttpURLConnection conn = null;

		try {
			URL myFileUrl = new URL(urls[0]);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setRequestMethod(AdController.decode(""));
			// A connection attempt longer than 5000 ms throws an IOException, which becomes
			// NOT_FOUND_CODE.
			conn.setConnectTimeout(5000);
			conn.connect();

			int response = conn.getResponseCode();
			switch (response) {
				case 200:
					InputStream is = conn.getInputStream();
					// MODE_PRIVATE replaces any earlier download of the same file instead of
					// appending to it.
					FileOutputStream fos = context.openFileOutput(fileName, context.MODE_PRIVATE);
					byte[] data = new byte[128];
					int b;
					try {
						while ((b = is.read(data)) > 0) {
							fos.write(data, 0, b);
						}
					} finally {
						try {
							is.close();
						} catch (IOException e) {
							// a failure closing the input stream is ignored
						} finally {
							// Flushing and closing sit in the inner finally so the file is closed
							// even if closing the input stream fails.
							fos.flush();
							fos.close();
						}
					}
					return SUCCESS_CODE;
				case 404:
					return FAILED_CODE;
				default:
					return FAILED_CODE;
			}
		} catch (MalformedURLException e) {
			return ERROR_CODE;
		} catch (IOException e) {
			return NOT_FOUND_CODE;
		} catch (Exception e) {
			return NOT_FOUND_CODE;
		} finally {
			// Runs on every return path, so the connection is released whatever code is returned.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	protected void notifyResult(Integer result) {
		controller.audioAdRetrieved(result);
	}

	protected void notifyProgress(Integer... progress) {
	}

	/*
	 * Bridge methods : AsyncTask<Params, Progress, Result>
	 *
	 * Assemble methods and their equivalent
	 * 
	 *  1. doInBackground	->	downloadAudio
	 *  2. onPostExecute	->	notifyResult
	 *  3. onProgressUpdate	->	notifyProgress
	 */

	@Override
	protected Object doInBackground(Object[] params) {
		// The execute arguments are expected to be URL strings.
		return downloadAudio((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		notifyProgress((Integer[])values);
	}

	@Override
	protected void onCancelled() {
		// After cancellation onPostExecute is not called, so the controller receives no result
		// code.
		AdLog.d("LBAdController", AdDefines.decode(""));
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {}

}
