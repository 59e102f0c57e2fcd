/*
 * A fixed 2048-byte array with a flags byte and an int index; the constructor zeroes the array
 * explicitly.
 */
package app.device;

public final class DataBuffer {
    public final byte buffer[] = new byte[2048];
    public byte flags;
    public int index;

    public DataBuffer() {
        for (int i = 0; i < 2048; i++) {
            buffer[i] = 0x0;
        }
    }
}
