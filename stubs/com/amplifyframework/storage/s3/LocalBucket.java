/*
 * Stand-in for the bucket behind the Amplify S3 storage plugin (com.amplifyframework:aws-storage-s3, not served by the
 * registry): the bucket is a local folder. An object key is a file path under that folder; each sub-folder also lists
 * as a zero-byte folder object ("name/"), as S3 shows folders made in its console. ETags are the quoted MD5 of the
 * content, as S3 gives for single-part objects.
 */
package com.amplifyframework.storage.s3;

import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StorageItem;
import com.amplifyframework.storage.StoragePath;
import com.amplifyframework.storage.StringStoragePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalBucket {
    public final File root;
    // One worker thread, so callbacks come off the caller's thread as with the real plugin.
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "local-s3-bucket");
        thread.setDaemon(true);
        return thread;
    });

    public LocalBucket(File root) {
        this.root = root;
        root.mkdirs();
    }

    /** The object key of a StoragePath; paths made from an identity id need the signed-in identity, which is not kept here. */
    public static String keyOf(StoragePath path) throws StorageException {
        if (path instanceof StringStoragePath) {
            return ((StringStoragePath) path).resolvePath();
        }
        throw new StorageException("Only string storage paths are supported by the local bucket", "Use StoragePath.fromString(...).");
    }

    /** The file of an object key; keys are relative, without empty or ".." segments. */
    public File fileFor(String key) throws StorageException {
        String trimmed = key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
        if (trimmed.isEmpty() || key.startsWith("/") || ("/" + trimmed + "/").contains("/../")
                || trimmed.contains("//")) {
            throw new StorageException("Invalid object key: " + key, "Use a relative key such as public/folder/file.");
        }
        return new File(root, trimmed);
    }

    /** All keys starting with prefix, in key order, as S3's ListObjectsV2 returns them. */
    public List<StorageItem> list(String prefix, int keyStart) throws StorageException {
        List<String> keys = new ArrayList<>();
        collectKeys(root, "", keys);
        keys.removeIf(k -> !k.startsWith(prefix));
        keys.sort(null);
        List<StorageItem> items = new ArrayList<>();
        for (String key : keys) {
            items.add(item(key, keyStart));
        }
        return items;
    }

    private static void collectKeys(File dir, String prefix, List<String> keys) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                keys.add(prefix + child.getName() + "/");
                collectKeys(child, prefix + child.getName() + "/", keys);
            } else if (!child.getName().endsWith(".uploading")) {
                keys.add(prefix + child.getName());
            }
        }
    }

    /** The listing entry of one key; keyStart drops the access-level prefix from the item's key. */
    public StorageItem item(String key, int keyStart) throws StorageException {
        File file = fileFor(key);
        boolean folder = key.endsWith("/");
        long size = folder ? 0 : file.length();
        String eTag = "\"" + md5(folder ? null : file) + "\"";
        return new StorageItem(key, key.substring(Math.min(keyStart, key.length())), size,
                new Date(file.lastModified()), eTag, null);
    }

    private static String md5(File file) throws StorageException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (file != null) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        digest.update(buffer, 0, n);
                    }
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new StorageException("Could not read " + file, e, "Check the local bucket folder.");
        }
    }

    /** Copies an object to a local file (a folder object gives an empty file, as S3 does); returns its size. */
    public long download(String key, File target) throws StorageException {
        File source = fileFor(key);
        boolean folder = key.endsWith("/") && source.isDirectory();
        if (!folder && !source.isFile()) {
            throw new StorageException("The specified key does not exist: " + key, "Check the key and the bucket folder " + root + ".");
        }
        try (InputStream in = folder ? InputStream.nullInputStream() : new FileInputStream(source)) {
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                return in.transferTo(out);
            }
        } catch (IOException e) {
            throw new StorageException("Download of " + key + " failed", e, "Check that " + target + " can be written.");
        }
    }
}
