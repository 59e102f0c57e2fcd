/*
 * Exposes two fixed int arrays of six and five values; final locks only the references, so the
 * elements can still be reassigned.
 */
package app.device;

// Attribute id arrays
public abstract class AttrIds
{

    public static final int[] themeAttrs =
    {
        2130969230,
        2130969234,
        2130969449,
        2130969454,
        2130969478,
        2130969482
    };
    public static final int[] layoutAttrs =
    {
        2130969019,
        2130969020,
        2130969021,
        2130969022,
        2130969023
    };

}
