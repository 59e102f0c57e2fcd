/*
 * Maps each StorageType ordinal to a switch label, so a switch on StorageType reads its case
 * number here: SD_CARD 1, EXTERNAL 2, DATA 3, any other constant 0. A constant missing at run time
 * raises NoSuchFieldError, which is caught, leaving its slot at 0.
 */
package app.storage2;

public abstract class StorageLocationSwitchMap {
    public static final int[] $SwitchMap$app$storage2$StorageLocation;

    static {
        int[] iArr = new int[StorageType.values().length];
        try {
            iArr[StorageType.SD_CARD.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[StorageType.EXTERNAL.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[StorageType.DATA.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$app$storage2$StorageLocation = iArr;
    }
}
