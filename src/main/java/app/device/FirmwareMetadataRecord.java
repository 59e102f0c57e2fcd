package app.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The device's metadata packet (OtaTaskRunnable kind 7). The field names are not the packet's: in
 * packet order they hold version, platform id (fileName), app id (deviceName), app category
 * (application), app major/minor (applicationVersion, minBootloaderVersion), bootloader major/minor
 * (size, bootloaderMinor), calcon valid (awakeCommand), calcon CRC (busType), calcon length
 * (resetCommandType), CC cal ids (resetTime, crc16), flash start (filePath) and the system tag
 * (label).
 */
public final class FirmwareMetadataRecord {
    public int headerVersion = 0;
    public int fileName = 0;
    public byte deviceName = 0;
    public int application = 0;
    public int applicationVersion = 0;
    public int minBootloaderVersion = 0;
    public int size = 0;
    public int bootloaderMinor = 0;
    public int busType = 0;
    public int resetAck = 0;
    public byte awakeCommand = 0;
    public int resetTime = 0;
    public int resetCommandType = 0;
    public int crc16 = 0;
    public int filePath = 0;
    public String label = "";
    public String extendedLabel = "";
    public String rawText;

    /**
     * Reads the first four bytes as a little-endian int: {0x01, 0x00, 0x00, 0x00} gives 1. Extra
     * bytes are ignored; fewer than four throw BufferUnderflowException.
     */
    public static int readInt(byte[] bArr) {
        ByteBuffer wrap = ByteBuffer.wrap(bArr);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        return wrap.getInt();
    }

    public final synchronized int getResetTime() {
        return resetTime;
    }

    public final synchronized int getFileName() {
        return fileName;
    }

    public final synchronized int getBootloaderMinor() {
        return bootloaderMinor;
    }

    public final synchronized String getLabel() {
        return label;
    }
}
