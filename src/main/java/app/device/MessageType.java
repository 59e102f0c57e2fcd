/*
 * Enumerates nine message kinds, beginning with the NO_MESSAGE_TYPE placeholder value.
 */
package app.device;

public enum MessageType {
    NO_MESSAGE_TYPE,
    RTU_MESSAGE_TYPE,
    IRPRINTER_MESSAGE_TYPE,
    BIG_CHAR_MESSAGE_TYPE,
    GTU_MESSAGE_TYPE,
    RTUII_MESSAGE_TYPE,
    CALCON_MESSAGE_TYPE,
    METADATA_MESSAGE_TYPE,
    ENHANCED_DISPLAY_MESSAGE_TYPE
}
