/*
 * Enumerates four font sizes; the trailing MAX_FONTS has ordinal 4, their count.
 */
package app.device;

public enum FontSize {
    FONT_6X8,
    FONT_11X15,
    FONT_11X22,
    FONT_16X29,
    MAX_FONTS
}
