package bidi;

/**
 * Finds the text direction of a char sequence (AndroidX TextDirectionHeuristicsCompat's
 * algorithms): 0 for right to left, 1 for left to right, 2 when the text does not tell.
 */
public interface DirectionAlgorithm {
    int checkDirection(CharSequence text, int length);
}
