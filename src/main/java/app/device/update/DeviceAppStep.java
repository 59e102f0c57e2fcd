package app.device.update;

/**
 * Steps of the device application update flow, grouped by phase. StateSwitchMaps keys its table by
 * these ordinals and sizes it from values(), so reordering constants is harmless there. A new
 * constant needs its own entry in that table.
 */
public enum DeviceAppStep {

    ///////////
    // START //
    ///////////
    DEVICEAPPLICATIONPROGRAMWARNING_CONFIRMATION_ONSTART,

    /////////////////////
    // LOAD PGE FILE START //
    /////////////////////
    LOADPGEFILE,
    LOADPGE_ERROR_CRC,
    LOADPGE_ERROR,
    /////////////////////////
    // LOAD PGE FILE END //
    /////////////////////////

    /////////////////////////////////
    // SYNC FILES START //
    /////////////////////////////////
    SYNCFILES,
    SYNCFILES_WAIT,
    SYNCFILES_ERROR_WHILE_DOWNLOADING,
    SYNCFILES_NO_INTERNET_ERROR,
    SYNCFILES_NO_PERMISSION_ERROR,
    SYNCFILES_CACHE_CLEAR_ERROR,
    SYNCFILES_USER_CANCELLED_ERROR,
    ////////////////////
    // GET DEVICE INFORMATION START //
    ////////////////////
    GETDEVICEINFORMATION,
    GETDEVICEINFORMATION_ERROR,
    ///////////////////////
    // GET DEVICE INFORMATION END //
    ///////////////////////

    //////////////////////////////////////////////////////
    // SYNC DEVICE INFORMATION START //
    //////////////////////////////////////////////////////
    DEVICEPLATFORMINCORRECT,
    APPLICATIONDIFFERENT,
    DOWNGRADEAPPLICATIONVERSION,
    SAMEAPPLICATIONVERSION,

    UPDATEAPPLICATIONVERSION,

    ///////////////////////////////////////
    // UPLOAD CONFIGURATION DATA START //
    ///////////////////////////////////////
    UPLOADCONFIGURATIONDATA,
    UPLOADCONFIGURATIONDATA_INCORRECTDEVICE,
    UPLOADCONFIGURATIONDATA_INCORRECTAPPLICATION,
    ///////////////////////////////
    // UPLOAD CONFIGURATION DATA END //
    ///////////////////////////////

    //////////////////////////// CHECKINGBOOTLOADER BEGIN
    CHECKINGBOOTLOADERINFORMATION,
    CHECKINGBOOTLOADERINFORMATION_ERROR,
    //////////////////////////// CHECKINGBOOTLOADER END
    BOOTLOADERUPDATE_OPTIONAL_CONFIRMATION,
    BOOTLOADERUPDATE_CONFIRMATION,
    BOOTLOADERUPDATEWARNING_CONFIRMATION,
    BOOTLOADERUPDATE_PROGRAM,
    BOOTLOADERUPDATE_PROGRAM_ERROR,

    //////////////////////////// UPDATEAPPLICATION START //
    DEVICEAPPLICATION_PROGRAM,
    DEVICEAPPLICATION_PROGRAM_ERROR,
    DEVICEAPPLICATION_PROGRAM_COMPLETE,
    //////////////////////////// UPDATE APPLICATION END //
}
