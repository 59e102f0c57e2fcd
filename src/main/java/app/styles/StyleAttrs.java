/*
 * Holds two constant int arrays: themeAttrIds with two entries and layoutAttrIds with seven.
 */
package app.styles;

public abstract class StyleAttrs {

    public static final int[] themeAttrIds = new int[]{
            2130969277,
            2130969739
    };

    public static final int[] layoutAttrIds = new int[]{
            16842931,
            2130969290,
            2130969291,
            2130969292,
            2130969344,
            2130969355,
            2130969356
    };
}
