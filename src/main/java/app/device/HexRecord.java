/*
 * Mutable holder for one hex record: data is hex-digit text, length counts bytes, and type
 * defaults to IHEX_TYPE_00.
 */
package app.device;

public final class HexRecord {
    public short address = 0;
    public int length = 0;
    public IhexRecordType type;
    public char checksum = 0;
    public String data = new String();

    public HexRecord() {
        this.data = new String();
        this.length = 0;
        this.type = IhexRecordType.IHEX_TYPE_00;
        this.checksum = 0;
    }
}
