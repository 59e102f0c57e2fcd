/*
 * Fixed string tables for device programming: device names, PTU versions, reset command labels,
 * tool names, device types and the XML-like tags of a file descriptor. Interface fields are
 * implicitly public static final. Related arrays are matched by index.
 */
package app.device;

public interface ProgrammingConstants {
    String[] deviceNames = {"GENERIC", "STM32 EVAL", "PTUI", "PTUII", "4000 CPU Board", "SMB", "MCT", "LTU RTU MKII", "Model-160", "PMIB-100", "Model-144", "Model-195", "Model-191", "Model-175", "Model-194"};
    /**
     * Same length (15) and order as deviceNames; only some labels differ, e.g. index 4 is "4000
     * CPU Board" there and "Unipro5" here.
     */
    String[] deviceNamesAlt = {"GENERIC", "STM32 EVAL", "PTUI", "PTUII", "Unipro5", "SMB", "MCT", "LTU RTU2", "Model 160", "PMIB", "Model-144", "Model-195", "Model-191", "Model-175", "Model-194"};
    String[] ptuVersions = {"PA1", "U5"};
    /**
     * Four labels in the same order as the first four ResetCommandType constants.
     */
    String[] resetCommandLabels = {"Keystrokes", "Message", "Terminal Unit", "Debug Message"};
    String[] toolNames = {"PA1", "PTU", "DEBUG"};
    String[] deviceTypes = {"GENERIC", "BOOTLOADER", "EMB200", "NDG430", "MFG430", "NDG431", "MFG431", "CH4IO", "PMIB", "PTUII", "EMB230", "LTURTU2", "MOD195", "SBQ830", "NCL530", "NCL531", "MOD195_BASIC", "MOD191_BASIC", "MOD175_BASIC", "MOD194_BASIC", "SBW830", "QBW830", "CIW830", "SCB830", "UC430", "NPL330", "NPL331", "NBS230", "MMG630"};
    /**
     * Eleven open tags paired by index with closeTags, e.g. index 0 "<file_name>" closes with
     * "</file_name>".
     */
    String[] openTags = {"<file_name>", "<device>", "<application>", "<version>", "<bootloader>", "<size>", "<reset_ack>", "<awake_command>", "<device_bus>", "<reset_command>", "<reset_time>"};
    String[] closeTags = {"</file_name>", "</device>", "</application>", "</version>", "</bootloader>", "</size>", "</reset_ack>", "</awake_command>", "</device_bus>", "</reset_command>", "</reset_time>"};
}
