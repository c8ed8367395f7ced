package app.util;

/**
 * String helpers for building and splitting paths.
 */
public class PathBuilder {

    /**
     * Returns the text after the last delimiter, or the whole text when the delimiter is absent.
     * The int argument is not used.
     */
    public static String substringAfterLast(String text, String delimiter, int unused) {
        int index = text.lastIndexOf(delimiter);
        return index < 0 ? text : text.substring(index + delimiter.length());
    }

    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }
}
