package app.device;

/**
 * The bit of each of the 8 rows in a display column byte (row 0 is the lowest bit).
 */
public final class BitMaskTable {
    public static final char[] masks = {1, 2, 4, 8, 16, 32, 64, 128};
}
