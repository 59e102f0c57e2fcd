package app.calibration;

/**
 * One board of the device's serial-number list: where it sits, whether it answered, its type,
 * version and serial number. frameType is the list's format version (only 0 is written to files).
 */
public final class BoardSerialEntry {
    public String positionId;
    public boolean tagFound;
    // "t" when the board answered, "f" when not
    public String tagStatus;
    public String boardType;
    public String minorVersion;
    public String serialNumber;
    public char frameType;

    public BoardSerialEntry() {
    }

    public BoardSerialEntry(char frameType, String positionId, boolean tagFound, String tagStatus, String boardType, String minorVersion, String serialNumber) {
        this.frameType = frameType;
        this.positionId = positionId;
        this.tagFound = tagFound;
        this.tagStatus = tagStatus;
        this.boardType = boardType;
        this.minorVersion = minorVersion;
        this.serialNumber = serialNumber;
    }

    public char getVersion() {
        return frameType;
    }

    public String getBoardPosition() {
        return positionId;
    }

    public boolean isBoardFound() {
        return tagFound;
    }

    public String getTypeId() {
        return boardType;
    }

    public String getBoardVersion() {
        return minorVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
