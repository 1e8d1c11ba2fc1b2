/*
 * Maps a Locale to and from a tag of the form language or language-country, and can wrap that tag
 * in a JSON object under the key locale.
 */
package in.ubee.private_;

import in.ubee.models.exceptions.InvalidMappingException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocaleUtils {
    public static JSONObject toJson( Locale locale ) throws InvalidMappingException
    {
        JSONObject json = new JSONObject();

        try {
            json.put( "locale", toTag( locale ) );
        } catch ( JSONException e ) {
            throw new InvalidMappingException( "Failed at mapping Locale to json", e );
        }

        return json;
    }

    public static String toTag( Locale locale ) throws InvalidMappingException
    {
        // The country part is added only when it is non-empty: pt with BR gives pt-BR, while plain
        // en gives en.
        return locale.getLanguage() + ((locale.getCountry() != null && !locale.getCountry().isEmpty()) ? "-" + locale.getCountry() : "");
    }

    public static Locale fromTag( String tag )
    {
        Locale local;

        // Splits at the first hyphen only, so the rest of the tag becomes the country. A null tag
        // throws at contains.
        if (tag.contains("-"))
        {
            String[] splits = tag.split("-", 2);
            local = new Locale(splits[0], splits[1]);
        }
        else
        {
            local = new Locale(tag);
        }

        return local;
    }
}
