/*
 * Lists the message kinds in a fixed order, with MESSAGE_TYPE_NUM last, whose ordinal counts the
 * entries before it.
 */
package app.device;

public enum MessageType2 {
    NO_MESSAGE_TYPE,
    RTU_MESSAGE_TYPE,
    IRPRINTER_MESSAGE_TYPE,
    BIG_CHAR_MESSAGE_TYPE,
    GTU_MESSAGE_TYPE,
    RTUII_MESSAGE_TYPE,
    CH4IO_MESSAGE_TYPE,
    BOOTLOADER_UNIT_MESSAGE_TYPE,
    DEVICE_BOOTLOADED_MESSAGE_TYPE,
    MESSAGE_TYPE_NUM
}
