/*
 * Static argument checks whose IllegalArgumentException message begins with the given argument
 * name; a null string and a zero-length string both fail checkNotEmpty.
 */
package in.ubee.private_;

/**
 * Argument checks. A failed check throws IllegalArgumentException naming the argument.
 */
public class ArgumentValidator {

    protected ArgumentValidator() {
    }

    public static void checkNotNull(Object argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void checkNotEmpty(String argument, String name) {
        if (isEmpty(argument)) {
            throw new IllegalArgumentException(name + " must not be null or empty");
        }
    }

    /**
     * Only the length is checked, so a string of spaces is not empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
