package checksums;

/**
 * The checksum algorithms of S3 (aws-sdk-kotlin s3 ChecksumAlgorithm); Other keeps an unknown
 * name.
 */
public abstract class ChecksumAlgorithm {
    public static final ChecksumAlgorithm Sha256 = new Known("SHA256");
    public static final ChecksumAlgorithm Sha1 = new Known("SHA1");
    public static final ChecksumAlgorithm Crc32 = new Known("CRC32");
    public static final ChecksumAlgorithm Crc32c = new Known("CRC32C");

    public abstract String getValue();

    @Override
    public String toString() {
        return getValue();
    }

    /**
     * One of the named algorithms.
     */
    public static final class Known extends ChecksumAlgorithm {
        public final String value;

        public Known(String value) {
            this.value = value;
        }

        @Override
        public final String getValue() {
            return this.value;
        }
    }

    /**
     * An algorithm this client does not know.
     */
    public static final class Other extends ChecksumAlgorithm {
        public final String value;

        public Other(String value) {
            this.value = value;
        }

        @Override
        public final String getValue() {
            return this.value;
        }
    }
}
