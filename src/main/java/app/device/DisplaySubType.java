/*
 * Enumerates three display sub-types, with NOTUSED as the first value.
 */
package app.device;

public enum DisplaySubType {
    NOTUSED,
    ENHANCED_DISPLAY_SUB_TYPE_SERIALNUMBERS,
    ENHANCED_DISPLAY_SUB_TYPE_FEATURELIST
}
