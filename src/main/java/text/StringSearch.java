package text;

/**
 * Text search helpers.
 */
public final class StringSearch {
    /**
     * Index of the first text at or after startIndex in sequence, or -1. The last argument is not
     * used.
     */
    public static int indexOf(CharSequence sequence, String text, int startIndex, boolean ignoreCase, int flags) {
        if (ignoreCase) {
            return sequence.toString().toLowerCase().indexOf(text.toLowerCase(), startIndex);
        }
        return sequence.toString().indexOf(text, startIndex);
    }
}
