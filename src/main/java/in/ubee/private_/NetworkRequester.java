/*
 * Wraps ApiClient calls so that every failure goes through the owning controller's
 * handleException, and serves resource streams from a cache before going to the network. The
 * execute overloads and authenticate return parsed JSON, or null when handleException returns
 * without throwing. fetchStream checks the cache, requests the resource only on a miss, can verify
 * an MD5 header, and returns the stream handed back by the cache on storing.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.communication.exception.RawDataCorruptedMD5CheckFailedExcetion;
import in.ubee.resources.exception.UbeeException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.HttpResponse;
import org.apache.http.message.HeaderGroup;
import org.json.JSONObject;

public final class NetworkRequester {

	/**
	 * Error policy lives here: each exception caught in this class is passed to this controller's
	 * handleException.
	 */
	private final BaseController controller;
	private final CacheManager cache;

	public NetworkRequester(final Context context, final BaseController controller) {
		this.controller = controller;
		// Backs the reads and writes in fetchStream; setTimeout is passed straight to it.
		this.cache = CacheManager.getInstance(context);
	}

	public void setTimeout(long timeout) {
		cache.setTimeout(timeout);
	}
	
	/**
	 * If ApiClient throws, handleException either raises an UbeeException or returns, and in the
	 * second case null is returned, so callers must handle a null result.
	 */
	public JSONObject execute(final ApiRequest apiRequest) throws UbeeException {
		JSONObject toReturn = null;
		try {
			toReturn = ApiClient.requestJson(apiRequest);
		} catch (final Exception exception) {
			controller.handleException(exception);
		}
		return toReturn;
	}
	
	public JSONObject execute(final ApiRequest apiRequest, final String data) throws UbeeException {
		JSONObject toReturn = null;
		try {
			toReturn = ApiClient.requestJson(apiRequest, data);
		} catch (final Exception exception) {
			controller.handleException(exception);
		}
		return toReturn;
	}
	
	public JSONObject execute(final ApiRequest request, final HttpEntity data) throws UbeeException {
		JSONObject toReturn = null;
		try {
			toReturn = ApiClient.requestJson(request, data);
		} catch (final Exception exception) {
			controller.handleException(exception);
		}
		return toReturn;
	}
	
	public JSONObject execute(final String requestUrl, final String method, final String data) throws UbeeException {
		JSONObject toReturn = null;
		try {
			toReturn = ApiClient.requestJson(requestUrl, method, data);
		} catch (final Exception exception) {
			controller.handleException(exception);
		}
		return toReturn;
	}
	
	/**
	 * Asks the token endpoint for an access token with the client credentials (OAuth form post);
	 * the answer carries access_token and expires_in (seconds).
	 */
	public JSONObject authenticate(final ApiRequest endpoint, final String key, final String secret) throws UbeeException {
		// Form fields are URL-encoded as UTF-8 and sent through the HttpEntity overload, so
		// failures follow the same handleException path.
		final List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("grant_type", "client_credentials"));
		form.add(new BasicNameValuePair("client_id", key));
		form.add(new BasicNameValuePair("client_secret", secret));
		return execute(endpoint, new UrlEncodedFormEntity(form, Consts.UTF_8));
	}

	/**
	 * With cacheValid false the cache is not read, but the fetched stream is still stored under
	 * the key built from the resource with null data.
	 */
	public InputStream openStream(final String resource, final HeaderGroup headers, final boolean cacheValid) throws UbeeException {
		return fetchStream(resource, null, headers, cacheValid, null, false);
	}
	
	/**
	 * Always reads the cache first and uses the caller's id as the cache key instead of one built
	 * from the URL.
	 */
	public InputStream openStream(final String resource, final HeaderGroup headers, final String resourceId) throws UbeeException {
		return fetchStream(resource, null, headers, true, resourceId, false);
	}
	
	private InputStream fetchStream(final String resource, final String data, final HeaderGroup headers, final boolean cacheValid, final String resourceId, final boolean checkMd5) throws UbeeException {
		InputStream toReturn = null;
		HttpResponse response = null;
		final RequestRecord requestRecord = new RequestRecord(resource, data);
		String resourceIdentifier = resourceId;
		// A caller-supplied id wins; otherwise the key comes from the resource and data together.
		if (resourceId == null) {
			resourceIdentifier = CacheManager.buildKey(resource, data);
		}
		if (cacheValid) {
			toReturn = cache.get(resourceIdentifier);
		}
		if (toReturn == null) {
			try {
				// Both openStream callers pass null data, so they take the headers branch.
				if (data != null) {
					response = ApiClient.request(resource, data);
				} else {
					response = ApiClient.request(resource, headers);
				}
				requestRecord.setFromCache(false);
				toReturn = response.getEntity().getContent();
				// Both openStream callers pass false here. When enabled, the whole body is read
				// into memory and the original stream is closed, and a mismatch is rethrown as a
				// corruption exception that reaches handleException.
				if (checkMd5) {
					final String md5Provided = ResponseUtils.getMd5(response);
					try {
						toReturn = Md5Utils.verifyMd5Stream(md5Provided, toReturn);
					} catch (final Md5MismatchException e) {
						throw new RawDataCorruptedMD5CheckFailedExcetion(e.getMessage());
					}
				}
				// Callers receive the stream returned by cache.put, not the network stream.
				toReturn = cache.put(resourceIdentifier, toReturn);
			} catch (final Exception exception) {
				controller.handleException(exception);
				// Reached only when handleException returns without throwing.
				return null;
			}
		} else {
			requestRecord.setFromCache(true);
		}
		return toReturn;
	}

}
