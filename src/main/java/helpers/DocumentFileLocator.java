package helpers;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import storage.StoragePath;

/**
 * Finds the document of a storage path (SimpleStorage DocumentFileCompat): the tree document of
 * the external storage provider, whose uri is c.
 */
public final class DocumentFileLocator {
    public final Uri c;

    public DocumentFileLocator(Uri uri) {
        this.c = uri;
    }

    public static DocumentFileLocator find(StoragePath path, Context context) {
        String documentId = path.storageId + ":" + path.basePath;
        return new DocumentFileLocator(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", documentId));
    }
}
