/*
 * Bootloader reset command kinds; BootloaderConfig defaults to BL_RESET_CMD_KEYS.
 */
package app.device;

public enum ResetCommandType {
    BL_RESET_CMD_KEYS,
    BL_RESET_CMD_MESSAGE,
    BL_RESET_CMD_TERMINAL_UNIT,
    BL_RESET_CMD_DEBUG,
    BL_RESET_CMD_UNKNOW,
    BL_RESET_CMD_NUM
}
