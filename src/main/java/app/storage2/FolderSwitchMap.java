/*
 * Maps each PublicFolder ordinal to a switch label: DOWNLOADS to 1, DOCUMENTS to 2, any other
 * constant to 0. A constant missing at run time raises NoSuchFieldError, which is caught so its
 * slot stays 0.
 */
package app.storage2;

public abstract class FolderSwitchMap {
    public static final int[] $SwitchMap$app$storage2$PublicFolder;

    static {
        int[] iArr = new int[PublicFolder.values().length];
        try {
            iArr[PublicFolder.DOWNLOADS.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[PublicFolder.DOCUMENTS.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$app$storage2$PublicFolder = iArr;
    }
}
