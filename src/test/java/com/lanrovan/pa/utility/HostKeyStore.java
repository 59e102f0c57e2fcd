/*
 * Registers a security provider named "AndroidKeyStore" so that key store and AES key generator
 * lookups under that name work on the JVM. Both Store and AesGenerator read and write the one
 * static PKCS12 key store in keys, so install must run before anything asks for the provider.
 * AesGenerator creates AES keys through SunJCE and files each one under the alias from its spec.
 * Store then hands them back by alias without a password. Nothing is written to disk; every key is
 * lost when the JVM ends.
 */
package com.lanrovan.pa.utility;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The host's part that Robolectric lacks: Android's "AndroidKeyStore" provider, which Amplify's encrypted credential
 * store (androidx.security) asks for. Keys live in an in-memory key store of the JVM.
 */
public final class HostKeyStore extends Provider {
    /**
     * Shared by every Store and AesGenerator instance; it stays null until install runs, and both
     * classes use it without a check.
     */
    static KeyStore keys;

    HostKeyStore() {
        // The JCA creates the classes named here by reflection, so Store and AesGenerator must
        // stay public with no-argument constructors.
        super("AndroidKeyStore", "1.0", "Android key store of the Robolectric host");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    public static void install() throws Exception {
        keys = KeyStore.getInstance("PKCS12");
        // Loading with a null stream starts an empty store; a KeyStore that was never loaded
        // refuses every call.
        keys.load(null, null);
        // Security.addProvider ignores a provider whose name is already registered, so any earlier
        // registration is removed first and a repeated install takes effect.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new HostKeyStore());
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * Checked KeyStoreExceptions from the backing store are rethrown unchecked because this
         * override cannot declare them.
         */
        @Override public Key engineGetKey(String alias, char[] password) throws java.security.NoSuchAlgorithmException, java.security.UnrecoverableKeyException { try { return keys.getKey(alias, password); } catch (java.security.KeyStoreException e) { throw new IllegalStateException(e); } }
        // Android's key store hands out its entries without a password (KeyStore.getEntry(alias, null)).
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) throws java.security.KeyStoreException, java.security.NoSuchAlgorithmException, java.security.UnrecoverableEntryException {
            // AesGenerator stores keys with a null password, so a null password here reads them
            // back.
            Key key = engineGetKey(alias, null);
            // Entries that are not secret keys, including missing aliases, go to the default
            // KeyStoreSpi handling.
            return key instanceof SecretKey ? new KeyStore.SecretKeyEntry((SecretKey) key) : super.engineGetEntry(alias, protection);
        }
        /**
         * Only secret keys are kept, so there is never a certificate or chain to return.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * No creation time is stored; each call reports the current time.
         */
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws java.security.KeyStoreException { keys.setKeyEntry(alias, key, password, chain); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) throws java.security.KeyStoreException { keys.deleteEntry(alias); }
        @Override public Enumeration<String> engineAliases() { try { return keys.aliases(); } catch (java.security.KeyStoreException e) { throw new IllegalStateException(e); } }
        @Override public boolean engineContainsAlias(String alias) { try { return keys.containsAlias(alias); } catch (java.security.KeyStoreException e) { throw new IllegalStateException(e); } }
        @Override public int engineSize() { try { return keys.size(); } catch (java.security.KeyStoreException e) { throw new IllegalStateException(e); } }
        /**
         * Certificate entries cannot be added (see engineSetCertificateEntry), so every alias
         * present is a key entry.
         */
        @Override public boolean engineIsKeyEntry(String alias) { return engineContainsAlias(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Store and load do nothing, so a caller's KeyStore.load(null) keeps the keys already in
         * keys instead of clearing them.
         */
        @Override public void engineStore(OutputStream stream, char[] password) {}
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }

    /** Takes Android's KeyGenParameterSpec (read by reflection: each Robolectric sandbox loads its own class). */
    public static final class AesGenerator extends KeyGeneratorSpi {
        /**
         * The spec's alias; it stays null if the generator is initialised without a spec.
         */
        String alias;
        /**
         * The key size used if init gives neither a size nor a spec.
         */
        int size = 256;

        @Override protected void engineInit(SecureRandom random) {}
        @Override protected void engineInit(int keySize, SecureRandom random) { size = keySize; }
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            try {
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
                if (size < 0) size = 128; // unset: Android's key store makes AES keys of 128 bits by default
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override protected SecretKey engineGenerateKey() {
            try {
                // Naming SunJCE keeps this request from being resolved back to AesGenerator
                // itself.
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(size);
                SecretKey key = generator.generateKey();
                // Filing the key under the spec's alias with no password lets Store.engineGetKey
                // and engineGetEntry find it later.
                keys.setKeyEntry(alias, key, null, null);
                return key;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
