/*
 * Value type over a byte array: equality and hashing compare contents, and toString prints the
 * bytes as hex inside Bytes(...).
 */
package app.bytes;

import com.google.crypto.tink.subtle.Hex;

import java.util.Arrays;

public final class ImmutableBytes {

    public final byte[] bytes;

    public ImmutableBytes(int len, byte[] bytes) {

        this.bytes = new byte[len];
        // Copies only the first len bytes. A len longer than the source throws
        // ArrayIndexOutOfBoundsException, and a negative len throws NegativeArraySizeException.
        System.arraycopy(bytes, 0, this.bytes, 0, len);

    }

    public static ImmutableBytes wrap(byte[] dataArray) {

        if(dataArray == null) {
            throw new NullPointerException("data must be non-null");
        }

        // Copies the whole array, so later writes to the caller's array are not seen here.
        return new ImmutableBytes(dataArray.length, dataArray);
    }

    @Override
    public final boolean equals(Object o) {

        if(!(o instanceof ImmutableBytes)) {
            return false;
        }

        return Arrays.equals(((ImmutableBytes)o).bytes, this.bytes);

    }

    @Override
    public final int hashCode() {

        return Arrays.hashCode(bytes);

    }

    @Override
    public final String toString() {

        return "Bytes(" + Hex.encode(bytes) + ")";

    }

}
