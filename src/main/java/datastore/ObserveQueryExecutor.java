package datastore;

import com.amplifyframework.datastore.storage.StorageItemChange;

/**
 * The item filter of an observed query: whether a change is about an item of itemClass.
 */
public final class ObserveQueryExecutor {
    public static boolean f(Class itemClass, StorageItemChange change) {
        return itemClass.isInstance(change.item());
    }
}
