/*
 * Plain holder grouping a label, a value and a unit as strings.
 */
package app.calibration;

public final class TextTriplet {
    public String label;
    public String value;
    public String unit;
}
