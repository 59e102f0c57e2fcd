package app.device;

/**
 * Header of a .pge/.pgm program file (the tags between <pgm_info> and </pgm_info> plus the
 * trailing CRC16). appMetadata reuses it for what the device reports: its bootloader version,
 * application and model.
 */
public final class PgeFile {
    public String fileName;
    public String filePath;
    public double headerVersion;
    public String deviceName;
    public String application;
    public String applicationVersion;
    public String minBootloaderVersion;
    public String size;
    public String resetAck;
    public String awakeCommand;
    public String busType;
    public String resetCommandType;
    public String resetTime;
    public String crc16;
    public String buildInfo;
}
