package app.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FirmwareMetadataRecord {
    public byte recordType = 0;
    public byte fileName = 0;
    public byte deviceType = 0;
    public byte applicationType = 0;
    public int applicationVersion = 0;
    public int bootloaderVersion = 0;
    public int size = 0;
    public int checksum = 0;
    public byte busType = 0;
    public int resetAck = 0;
    public int awakeCommand = 0;
    public int resetTime = 0;
    public int resetCommandType = 0;
    public int crc = 0;
    public String description = "";
    public String rawText;

    /**
     * Reads the first four bytes as a little-endian int: {0x01, 0x00, 0x00, 0x00} gives 1. Extra
     * bytes are ignored; fewer than four throw BufferUnderflowException.
     */
    public static int readLittleEndianInt(byte[] bArr) {
        ByteBuffer wrap = ByteBuffer.wrap(bArr);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        return wrap.getInt();
    }

    public final synchronized int getResetTime() {
        return resetTime;
    }

    public final synchronized byte getFileName() {
        return fileName;
    }
}
