package app.storage2;

/**
 * The shared public folders files can be put in.
 */
public enum PublicFolder {
    DOWNLOADS,
    DOCUMENTS
}
