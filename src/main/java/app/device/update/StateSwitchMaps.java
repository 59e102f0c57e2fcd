/*
 * Builds two lookup tables, filled once when the class is first initialized, that turn an enum
 * constant's ordinal into a fixed case number: one table for BootloaderState and one for
 * DeviceAppStep. A reader indexes a table with constant.ordinal() and branches on the number it
 * gets. Because the static block looks each constant up by name, the numbers stay tied to names
 * even if an enum is reordered. Numbers run from 1 in the order listed here, and 0 in a slot means
 * no case number was given to that constant.
 */
package app.device.update;

import app.device.BootloaderState;

/**
 * Has only static members and is never instantiated here; its tables are ready once the static
 * block below has run.
 */
public abstract class StateSwitchMaps
{
    /**
     * Sized from BootloaderState.values(), so it has one slot per constant present at run time.
     * The block fills 21 named constants with 1 to 21, and any other constant keeps 0.
     */
    public static final int[] $SwitchMap$app$device$BootloaderState = new int[BootloaderState.values().length];
    /**
     * Declared without an initializer and assigned exactly once, after the BootloaderState
     * entries, which a final static field allows only inside the static initializer.
     */
    public static final int[] $SwitchMap$app$device$update$DeviceAppStep;

    static
    {
        // Each assignment has its own try so that a constant missing from the enum at run time
        // throws NoSuchFieldError, which is swallowed. That slot is left 0 and the remaining
        // entries are still filled; one shared try would stop at the first missing constant.
        try
        {
            // Example: if BL_STATE_RESETTING_DEVICE has ordinal k, slot k gets 1, and a lookup for
            // that constant yields case 1.
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_RESETTING_DEVICE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_WAIT_FOR_RESET_ACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_SETUP_FOR_AWAKE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_WAIT_FOR_AWAKE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_PING_ALIVE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_WAIT_ALIVE_ACK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_GET_BOOT_INFO.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_WAIT_BOOT_INFO.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_GET_APP_INFO.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_WAIT_APP_INFO.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_ALL_INFORMATION_RECEIEVED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_PRG_QUIT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_PROGRAMMING.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try
        {
            // Case numbers follow this listing, so BL_STATE_GET_APP_INFO2 gets 14 wherever it sits
            // in BootloaderState.
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_GET_APP_INFO2.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_WAIT_APP_INFO2.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_INIT_COMPLETION_VARIABLES.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_PRG_SEND_END.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_PRG_CHECK_COMPLETION.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_STATE_WAIT_POPUP_COMPLETION.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try
        {
            // BL_PGM_SEND_LINE and BL_PGM_WAIT_ACK, which lack the BL_STATE_ prefix, take the last
            // two numbers, 20 and 21.
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_PGM_SEND_LINE.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$BootloaderState[BootloaderState.BL_PGM_WAIT_ACK.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        // Sized from DeviceAppStep.values(), which holds 31 constants. All 31 are listed below, so
        // no slot stays 0.
        $SwitchMap$app$device$update$DeviceAppStep = new int[DeviceAppStep.values().length];
        try
        {
            // These entries follow the enum's own declaration order, so every slot holds its
            // ordinal plus one; the first constant, at ordinal 0, maps to 1.
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.DEVICEAPPLICATIONPROGRAMWARNING_CONFIRMATION_ONSTART.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.LOADPGEFILE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.LOADPGE_ERROR_CRC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.LOADPGE_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try
        {
            // Example: SYNCFILES is the fifth constant, at ordinal 4, so slot 4 holds 5.
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.SYNCFILES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.SYNCFILES_WAIT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.SYNCFILES_ERROR_WHILE_DOWNLOADING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.SYNCFILES_NO_INTERNET_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.SYNCFILES_NO_PERMISSION_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.SYNCFILES_CACHE_CLEAR_ERROR.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.SYNCFILES_USER_CANCELLED_ERROR.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.GETDEVICEINFORMATION.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.GETDEVICEINFORMATION_ERROR.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try
        {
            // DEVICEPLATFORMINCORRECT comes right after the two device-information steps, at
            // ordinal 13, so it gets 14.
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.DEVICEPLATFORMINCORRECT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.APPLICATIONDIFFERENT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.DOWNGRADEAPPLICATIONVERSION.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.SAMEAPPLICATIONVERSION.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try
        {
            // UPDATEAPPLICATIONVERSION sits at ordinal 17 and gets 18.
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.UPDATEAPPLICATIONVERSION.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.UPLOADCONFIGURATIONDATA.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.UPLOADCONFIGURATIONDATA_INCORRECTDEVICE.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.UPLOADCONFIGURATIONDATA_INCORRECTAPPLICATION.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try
        {
            // CHECKINGBOOTLOADERINFORMATION follows the three configuration upload steps, at
            // ordinal 21, so it gets 22.
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.CHECKINGBOOTLOADERINFORMATION.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.CHECKINGBOOTLOADERINFORMATION_ERROR.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.BOOTLOADERUPDATE_OPTIONAL_CONFIRMATION.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.BOOTLOADERUPDATE_CONFIRMATION.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.BOOTLOADERUPDATEWARNING_CONFIRMATION.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try
        {
            // BOOTLOADERUPDATE_PROGRAM sits at ordinal 26 and gets 27, three after the optional
            // confirmation step.
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.BOOTLOADERUPDATE_PROGRAM.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.BOOTLOADERUPDATE_PROGRAM_ERROR.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.DEVICEAPPLICATION_PROGRAM.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.DEVICEAPPLICATION_PROGRAM_ERROR.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try
        {
            // The last constant, at ordinal 30, gets 31, equal to the table length, so the largest
            // case number matches the step count. A step added to DeviceAppStep without a line
            // here keeps 0 in its slot.
            $SwitchMap$app$device$update$DeviceAppStep[DeviceAppStep.DEVICEAPPLICATION_PROGRAM_COMPLETE.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
    }
}
