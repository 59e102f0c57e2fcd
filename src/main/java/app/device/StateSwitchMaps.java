/*
 * Lookup tables that map the ordinals of the Pa1ParseState, ResetCommandType and BusType enums to
 * small consecutive numbers starting at 1, for use as switch keys. Each array is sized to its
 * enum's value count, so any constant not listed keeps 0.
 */
package app.device;

/**
 * Abstract and with only static members, so it is used without an instance.
 */
public abstract class StateSwitchMaps {

    public static final int[] pa1StateMap = new int[Pa1ParseState.values().length];
    public static final int[] resetCommandMap;
    public static final int[] busMap;

    static {
        // Each entry has its own try, so a NoSuchFieldError for a constant missing from the enum
        // at run time skips only that entry. For example, busMap[BusType.BL_BUS_PTU.ordinal()] is
        // 2 whatever that ordinal is.
        try {
            pa1StateMap[Pa1ParseState.PA1_STATE_GET_ADD.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            pa1StateMap[Pa1ParseState.PA1_STATE_GET_LEN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            pa1StateMap[Pa1ParseState.PA1_STATE_GET_CMD.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            pa1StateMap[Pa1ParseState.PA1_STATE_GET_U5PACKET.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            pa1StateMap[Pa1ParseState.PA1_STATE_GET_CS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        resetCommandMap = new int[ResetCommandType.values().length];
        try {
            resetCommandMap[ResetCommandType.BL_RESET_CMD_KEYS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            resetCommandMap[ResetCommandType.BL_RESET_CMD_MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            resetCommandMap[ResetCommandType.BL_RESET_CMD_DEBUG.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            resetCommandMap[ResetCommandType.BL_RESET_CMD_TERMINAL_UNIT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        busMap = new int[BusType.values().length];
        try {
            busMap[BusType.BL_BUS_PA1.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            busMap[BusType.BL_BUS_PTU.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            busMap[BusType.BL_BUS_DEBUG.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
