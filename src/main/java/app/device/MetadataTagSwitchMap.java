/*
 * Maps each MetadataTag ordinal to a case number in the order parseMetadataFile walks the tags: 1
 * for METADATATAG_FILENAME through 11 for METADATATAG_RESETTIME. A slot for any other constant
 * stays 0. Each assignment sits in its own try, so if one constant is missing at run time only its
 * NoSuchFieldError is swallowed and every other slot is still filled.
 */
package app.device;

public abstract class MetadataTagSwitchMap {
    /**
     * The array is sized from MetadataTag.values() when the class initialises, so every present
     * ordinal is a valid index.
     */
    public static final int[] tagOrdinals = new int[MetadataTag.values().length];

    static {
        try {
            tagOrdinals[MetadataTag.METADATATAG_FILENAME.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_DEVICE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_APPLICATION.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_APPLICATIONVERSION.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_MINBOOLOADERVERSION.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_SIZE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_RESET_ACK.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_AWAKECOMMAND.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_BUSTYPE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_RESETCOMMANDTYPE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tagOrdinals[MetadataTag.METADATATAG_RESETTIME.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
