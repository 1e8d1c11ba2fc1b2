/*
 * Turns a failed request into a thrown exception, preferring a typed error named in the server's
 * JSON body. responseHandler reads the errors array and passes each entry to errorHandler.
 * errorHandler offers the code's prefix to every registered ErrorHandler in the order added and
 * lets each matching one throw.
 */
package in.ubee.resources.exception;

import android.util.Log;

import in.ubee.communication.exception.NetworkException;
import in.ubee.private_.ResponseJsonReader;
import in.ubee.private_.DebugFlags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorHandlerManager {

    private static final String TAG = ErrorHandlerManager.class.getSimpleName();

    private final List<ErrorHandler> mErrorHandlers;

    public ErrorHandlerManager() {
        this.mErrorHandlers = new ArrayList<ErrorHandler>();
    }

    public void addErrorHandler(ErrorHandler h) {
        this.mErrorHandlers.add(h);
    }

    /**
     * Call all the ErrorHandler.handler(..) that should be called.
     * @throws UbeeException always
     */
    public void responseHandler(final Exception e) throws UbeeException {
    	// Any other exception is wrapped with its message and cause and thrown without looking for
    	// a response body.
    	if(!(e instanceof NetworkException)){
    		throw new NetworkException(e.getMessage(),e);
    	}
    	
    	NetworkException ne=((NetworkException)e);
    	
    	HttpResponse response=ne.getResponse();
    	
        if (ne.getResponse() != null) {
            try {
                Header contentType=response.getFirstHeader("Content-Type");
                if (contentType != null && contentType.getValue().contains("application/json")) {
                    final JSONObject json_response = ResponseJsonReader.readJson(ne.getResponse());
                    try {
                        if (json_response.has("errors")) {
                            final JSONArray errors_array = json_response.getJSONArray("errors");
                            if (DebugFlags.isEnabled()) Log.d(TAG, "Response errors: " + json_response);
                            for (int i = 0; i < errors_array.length(); i++) {
                                // The first handler that throws ends the loop, so later entries in
                                // the array are not examined.
                                errorHandler(errors_array.getString(i));
                            }
                        }
                    } catch (UbeeException ex) {
                        // The whole response JSON is attached so the caller can read further
                        // details through getExtras.
                        ex.setExtras(json_response);
                        throw ex;
                    }
                }
            } catch (JSONException ex) {
               // Parse or read failures become a NetworkException that keeps the original response
               // and URL.
               throw new NetworkException(ex.getMessage(), ex, ne.getResponse(), ne.getUrl());
            }
            catch (IOException ex) {
              throw new NetworkException(ex.getMessage(), ex, ne.getResponse(), ne.getUrl());
           }
            
        }
        // Reached when no handler threw, so the method never returns normally.
        throw ne;
        
    }

    /**
     * Passes the error code to every <code>ErrorHandler</code> that handles
     * its prefix.
     * 
     * @throws UbeeException if an error handler, UbeeException childs
     */
    private void errorHandler(final String response_error) throws UbeeException {
        // Example: "application.access_denied#x" loses everything from the first '#', leaving the
        // code "application.access_denied" and the prefix "application". The ApplicationException
        // handler claims that prefix and turns the code into an AccessDeniedException.
        final String error_code = response_error.split("#", 2)[0];
        final StringTokenizer st = new StringTokenizer(error_code, ".");
        final String error_code_prefix = st.nextToken();
        for (final ErrorHandler error_handler : mErrorHandlers) {
            if (error_handler.shouldHandler(error_code_prefix)) {
                error_handler.handle(error_code);
            }
        }
    }

}
