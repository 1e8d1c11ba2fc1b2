package in.ubee.private_;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the body of a response as a JSON object; a response without a body reads as {}.
 */
public final class ResponseJsonReader {

    private ResponseJsonReader() {
    }

    public static JSONObject readJson(HttpResponse response) throws IOException, JSONException {
        if (response.getEntity() == null) {
            return new JSONObject();
        }
        return new JSONObject(StreamReader.readString(response.getEntity().getContent()));
    }
}
