/*
 * Shares one zero-length char array as a constant; with no elements, it cannot be changed.
 */
package app.device;

public interface CharConstants
{
    public static final char[] emptyChars =
            {

            };
}
