package app.device;

import ui.GlyphTables;

/**
 * The font a RenderState starts with: the 6x8 font's glyph columns (upperTable) and its
 * char-code-to-glyph table (lowerTable).
 */
public final class CharTables {
    public static char[] upperTable = GlyphTables.fontAUpper;
    public static char[] lowerTable = GlyphTables.fontALower;
}
