/*
 * Storage item kinds: any, file or folder.
 */
package app.storage2;

public enum ItemKind {
    ANY,
    FILE,
    FOLDER
}
