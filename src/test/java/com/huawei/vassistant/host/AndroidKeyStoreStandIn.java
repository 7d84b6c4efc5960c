/*
 * Registers a JCA provider named "AndroidKeyStore" with a KeyStore and an AES KeyGenerator that
 * share one static map from alias to key. KeyGenerator.getInstance("AES", "AndroidKeyStore")
 * initialised with a spec reads the alias and size through AesGenerator, and generateKey() makes
 * an AES key with SunJCE and stores it. KeyStore.getInstance("AndroidKeyStore").getKey(alias, ...)
 * then reads it back through Store. install() has to run before code asks for the provider by
 * name. Passwords are ignored, and load and store do nothing, so keys live only in the map.
 */
package com.huawei.vassistant.host;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the device's key store (JCA provider "AndroidKeyStore"), which Robolectric lacks:
 * secret keys generated through it with a KeyGenParameterSpec are kept under the spec's alias for
 * the life of the JVM (as the device keeps them across the app's runs); the keys themselves are
 * plain AES keys of the JDK, used with the JDK's ciphers.
 */
public final class AndroidKeyStoreStandIn extends Provider {
    /**
     * Used both to register the services and to find an earlier installation.
     */
    private static final String NAME = "AndroidKeyStore";

    /**
     * Static, so the store and the generator see the same keys; a null alias makes put() throw
     * NullPointerException.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "the device key store for the tests");
        // JCA creates the named classes by reflection, so Store and AesGenerator must stay public
        // with a no-argument constructor.
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /**
     * Registers the key store once per JVM.
     */
    public static synchronized void install() {
        // Checked by name, so later calls add nothing; synchronized keeps two threads from adding
        // it twice.
        if (Security.getProvider(NAME) == null) {
            // addProvider appends at the lowest priority, so only requests that name this provider
            // reach its AES generator.
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    /**
     * The key store: the generated keys by alias, no certificates.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored; an unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Stores the key whatever the password or chain, replacing any key under the same
            // alias.
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded key entries");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("certificate entries");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            // Removing an absent alias does nothing.
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the live key set, so keys added meanwhile may or may not appear.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key entry, since certificate entries are refused.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /**
     * AES keys of the size the spec names, stored under its alias. The spec is read by its
     * methods, as the provider may serve code of another class loader.
     */
    public static final class AesGenerator extends KeyGeneratorSpi {
        /**
         * Set by the spec init and read by engineGenerateKey().
         */
        private String alias;

        private int keySize;

        @Override
        protected void engineInit(SecureRandom random) {
            // A key needs an alias, which only a spec supplies.
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            try {
                // Read by reflection, so any class with these two public methods works; a wrong
                // return type raises ClassCastException, which is wrapped below.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                keySize = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new InvalidAlgorithmParameterException("not a KeyGenParameterSpec", e);
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // SunJCE is named, so the request never comes back to this generator and the key
                // is a JDK key that JDK ciphers accept.
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                // A size of 0 or below, for example -1, gives a 256-bit key; otherwise the spec's
                // size, such as 128, is used.
                generator.init(keySize > 0 ? keySize : 256);
                SecretKey key = generator.generateKey();
                // Replaces any key stored earlier under the same alias.
                KEYS.put(alias, key);
                return key;
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                // A JDK without SunJCE surfaces as an unchecked error.
                throw new IllegalStateException(e);
            }
        }
    }
}
