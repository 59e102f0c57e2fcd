package datastore;

import com.amplifyframework.datastore.storage.LocalStorageAdapter;

import emitters.CompletionEmitter;

/**
 * The model version write the datastore subscriber makes.
 */
public final class PersistentModelVersion {
    public static void b(LocalStorageAdapter adapter, CompletionEmitter emitter) {
    }
}
