/*
 * Removes accents by NFD decomposition and then deleting combining marks, so "café" becomes
 * "cafe"; null passes through.
 */
package in.ubee.private_;

import java.text.Normalizer;
import java.util.regex.Pattern;

public final class TextNormalizer {
	private static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
	public static String stripAccents(final String value) {
		return (value == null) 
				? null 
				: DIACRITICS_PATTERN.matcher(Normalizer.normalize(value, Normalizer.Form.NFD)).replaceAll("");
	}
}
