/*
 * Issues and uses RSA key pairs held in the "HwKeystore" keystore, one entry per app alias, with
 * all key operations going through the HwUniversalKeyStoreProvider installed reflectively in the
 * static block. getAppAuthCert reuses a still-valid signing chain or generates one. It then proves
 * the stored private key by signing a random challenge and verifying it against the leaf
 * certificate, and returns the chain as text. encryptMsg makes sure an encryption key exists and
 * encrypts with the leaf certificate's public key, while decryptCipher decrypts with the matching
 * private key. Failures are logged and reported as an empty string or array, never as exceptions,
 * and CERTIFICATE_LOCK serializes key generation.
 */
package com.huawei.security.pkisdk;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.DestroyFailedException;

/**
 * PKIAuthClient Implement class
 */
public class PKIAuthClientImpl implements PKIAuthClient {
    public static final String TAG = "PKIAuthClientImpl";

    /**
     * Keystore type passed to every KeyStore.getInstance call; entries in it are keyed by the app
     * alias.
     */
    public static final String HW_STORE_ALIAS = "HwKeystore";
    public static final String CERTIFICATE_STRING_SEPARATOR = ";";
    public static final String UUID_SEPARATOR = "-";
    /**
     * Returned by getAppAuthCert on every failure path, so an empty result means no usable chain.
     */
    public static final String EMPTY_CERT = "";

    /**
     * Held by getAppAuthCert and by the key generation step of encryptMsg. sign, decryptCipher and
     * deleteCertChain run without it.
     */
    public static final Object CERTIFICATE_LOCK = new Object();

    /**
     * Every generated key's certificate gets this same serial number.
     */
    public static final int CERTIFICATE_SERIAL_NUMBER = 1337;
    /**
     * Count of dash-free UUID characters: buildAlgoParam takes the first 12 as the attestation
     * challenge, while checkValidate takes the remaining 20 (32 - 12) as the text it signs.
     */
    public static final int CHALLENGE_LENGTH = 12;
    public static final int CERTIFICATE_VALIDITY = 10;
    /**
     * Upper bound on alias length enforced by checkArguments; it is compared against the untrimmed
     * length.
     */
    public static final int CERTIFICATE_CHAIN_ALIAS_MAX_LENGTH = 48;
    /**
     * Minimum chain size of a leaf plus one issuer; buildCertChainString drops the last
     * certificate, so a 2-certificate chain yields exactly one Base64 entry.
     */
    public static final int CERTIFICATE_CHAIN_LENGTH = 2;

    /**
     * Provider used for key generation, signing and decryption; verifySignature and encryptMsg
     * name no provider and use the default lookup instead.
     */
    public static final String HUKS_PROVIDER = "HwUniversalKeyStoreProvider";
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA/PSS";
    public static final String ENCRYPT_ALGORITHM = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    /**
     * Picks the key usages and padding that buildAlgoParam puts on a new key pair.
     */
    private enum Purpose {
        /**
         * key usage purpose
         */
        SIGN, ENCRYPT;
    }

    static {
        // Installs the keystore provider by reflection when the class loads. Each failure is only
        // logged, so later keystore calls fail inside their own try blocks and the public methods
        // return empty results.
        try {
            Class.forName("com.huawei.security.keystore.HwUniversalKeyStoreProvider")
                    .getMethod("install")
                    .invoke(null);

            Log.i(TAG, "HwUniversalKeyStore: install success.");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "HwUniversalKeyStore: no found.");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "HwUniversalKeyStore: function not found.");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "HwUniversalKeyStore: can not access.");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "HwUniversalKeyStore: invocation target exception.");
        }
    }

    @Override
    public String getAppAuthCert(String appAlias) {
        // The whole check, regenerate and validate sequence runs under the lock, so two calls for
        // the same alias cannot delete and regenerate the entry at the same time.
        synchronized (CERTIFICATE_LOCK) {
            Log.i(TAG, "Generate certificate chain with alias.");

            if (!checkArguments(appAlias)) {
                return EMPTY_CERT;
            }

            // Returns an existing valid chain or a freshly generated signing chain; an empty array
            // means generation failed.
            Certificate[] certChain = generateCertificateChain(appAlias);
            if (certChain.length == 0) {
                Log.e(TAG, "Get certificate chain failed.");
                return EMPTY_CERT;
            }

            // If the leaf lies outside its validity window, the entry is deleted and one fresh
            // chain is generated; that new chain is not checked for validity again.
            try {
                if (certChain[0] instanceof X509Certificate) {
                    ((X509Certificate) certChain[0]).checkValidity();
                }
            } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                Log.e(TAG, "Certificate is expired.");
                deleteCertChain(appAlias);
                certChain = generateCertificateChain(appAlias);
                if (certChain.length == 0) {
                    Log.e(TAG, "Get certificate chain failed.");
                    return EMPTY_CERT;
                }
            }
            if (certChain.length < CERTIFICATE_CHAIN_LENGTH) {
                Log.e(TAG, "The number of certificates is not right " + certChain.length);
                return EMPTY_CERT;
            }

            // Proof of possession: a random challenge is signed with the stored private key and
            // verified with the leaf public key, and checkValidate deletes the entry on a
            // mismatch.
            if (!checkValidate(certChain[0], appAlias)) {
                Log.e(TAG, "The attestation certificate is invalid");
                return EMPTY_CERT;
            }

            return buildCertChainString(certChain);
        }
    }

    @Override
    public boolean deleteCertChain(String appAlias) {
        Log.i(TAG, "Start to delete cert chain.");
        // Every caught failure yields false, so callers only learn success or failure, never the
        // cause.
        try {
            KeyStore keyStore = KeyStore.getInstance(HW_STORE_ALIAS);
            keyStore.load(null);
            keyStore.deleteEntry(appAlias);
        } catch (KeyStoreException e) {
            Log.e(TAG, "Delete cert chain error, have a KeyStoreException.");
            return false;
        } catch (CertificateException e) {
            Log.e(TAG, "Delete cert chain error, have a CertificateException.");
            return false;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Delete cert chain error, have a NoSuchAlgorithmException.");
            return false;
        } catch (IOException e) {
            Log.e(TAG, "Delete cert chain error, have a IOException.");
            return false;
        }

        return true;
    }

    @Override
    public byte[] sign(byte[] data, String appName) {
        // Declared outside the try so the finally block can destroy the key handle on success and
        // on every failure path.
        PrivateKey privateKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(HW_STORE_ALIAS);
            keyStore.load(null);

            KeyStore.Entry entry = keyStore.getEntry(appName, null);
            // A missing alias gives a null entry, which also fails this instanceof check and leads
            // to an empty array.
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                Log.e(TAG, "Entry is not existence, the alias is " + appName);
                return new byte[]{};
            }

            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
            // PSS padding here matches the SIGNATURE_PADDING_RSA_PSS set for SIGN keys in
            // buildAlgoParam, and verifySignature uses the same algorithm name.
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM, HUKS_PROVIDER);
            privateKey = privateKeyEntry.getPrivateKey();
            signature.initSign(privateKey);
            signature.update(data);

            return signature.sign();
        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "Sign challenge error, have a general security exception.");
            return new byte[]{};
        } finally {
            if (privateKey != null) {
                try {
                    privateKey.destroy();
                } catch (DestroyFailedException e) {
                    Log.w(TAG, "Destroy private key failed!");
                }
            }
        }
    }

    @Override
    public byte[] encryptMsg(byte[] msg, String appName) {
        try {
            // Key generation runs under CERTIFICATE_LOCK, but the lookup and encryption below run
            // outside it.
            if (!generateEncryptKeyPair(appName)) {
                Log.e(TAG, "Get encrypt key pair failed");
                return new byte[]{};
            }

            KeyStore keyStore = KeyStore.getInstance(HW_STORE_ALIAS);
            keyStore.load(null);

            KeyStore.Entry entry = keyStore.getEntry(appName, null);
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                Log.e(TAG, "PrivateKeyEntry is not exist\uff0c need generate a new");
                return new byte[]{};
            }

            // The public key comes from the leaf certificate, so encryption runs in whatever
            // default provider supports ENCRYPT_ALGORITHM.
            Certificate[] certificates = keyStore.getCertificateChain(appName);
            PublicKey publicKey = certificates[0].getPublicKey();

            Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM);
            // These OAEP parameters (SHA-256 digest, MGF1 with SHA-1, default empty label) must
            // match those in decryptCipher exactly, or decryption of the result fails.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey,
                    new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            // RSA ciphers buffer update input, so the full ciphertext comes back from doFinal.
            cipher.update(msg);

            return cipher.doFinal();
        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "Encrypt message failed");
            return new byte[]{};
        }
    }

    @Override
    public byte[] decryptCipher(byte[] cipher, String appName) {
        try {
            KeyStore keyStore = KeyStore.getInstance(HW_STORE_ALIAS);
            keyStore.load(null);
            Log.i(TAG, "Load  keystore success!");

            KeyStore.Entry entry = keyStore.getEntry(appName, null);
            // Null is tested separately from the type check only to log a different message; both
            // cases return an empty array.
            if (entry == null) {
                Log.w(TAG, "Entry is not existence");
                return new byte[]{};
            }

            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                Log.w(TAG, "Not an instance of a PrivateKeyEntry");
                return new byte[]{};
            }

            PrivateKey privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
            // Decryption is pinned to the HUKS provider because the private key is held by that
            // keystore.
            Cipher content = Cipher.getInstance(ENCRYPT_ALGORITHM, "HwUniversalKeyStoreProvider");
            content.init(Cipher.DECRYPT_MODE, privateKey,
                    new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            content.update(cipher);

            return content.doFinal();
        } catch (GeneralSecurityException | IOException e) {
            // The stack trace is printed and an empty array is returned, so a caller cannot tell
            // an error from an empty plaintext.
            e.printStackTrace();
            return new byte[]{};
        }
    }

    /**
     * Builds a key spec valid from now until 10 calendar years from now, carrying a fresh random
     * attestation challenge.
     */
    private AlgorithmParameterSpec buildAlgoParam(String appAlias, Purpose purpose) {
        GregorianCalendar startTime = new GregorianCalendar();
        GregorianCalendar endTime = new GregorianCalendar();
        endTime.add(Calendar.YEAR, CERTIFICATE_VALIDITY);

        KeyGenParameterSpec.Builder keyGenParameterSpecBuilder = null;
        switch (purpose) {
            case SIGN:
                keyGenParameterSpecBuilder = new KeyGenParameterSpec.Builder(appAlias, KeyProperties.PURPOSE_SIGN
                        | KeyProperties.PURPOSE_VERIFY);
                keyGenParameterSpecBuilder.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS);
                break;

            case ENCRYPT:
                keyGenParameterSpecBuilder = new KeyGenParameterSpec.Builder(appAlias, KeyProperties.PURPOSE_ENCRYPT
                        | KeyProperties.PURPOSE_DECRYPT);
                keyGenParameterSpecBuilder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP);
                break;

            default:
                break;
        }

        // The UUID string has 36 characters and 4 dashes, leaving 32 hex characters. Its first 12
        // are decoded as Base64, which gives a 9-byte challenge that differs for each key.
        UUID uuid = UUID.randomUUID();
        final String challengeOrigin = uuid.toString().replace(UUID_SEPARATOR, "");
        final byte[] challenge = Base64.decode(challengeOrigin.substring(0, CHALLENGE_LENGTH), Base64.NO_WRAP);

        // User authentication is off, so signing and decryption work without any device unlock
        // step.
        return keyGenParameterSpecBuilder.setDigests(KeyProperties.DIGEST_SHA256)
                .setCertificateSerialNumber(BigInteger.valueOf(CERTIFICATE_SERIAL_NUMBER))
                .setCertificateNotBefore(startTime.getTime())
                .setCertificateNotAfter(endTime.getTime())
                .setAttestationChallenge(challenge)
                .setUserAuthenticationRequired(false)
                .build();
    }

    /**
     * Base64-encodes each certificate without line breaks and joins them with ";" in chain order,
     * leaving out the last one; for example, a chain [A, B, C] becomes "a;b" where a and b are the
     * encodings of A and B.
     */
    private String buildCertChainString(Certificate[] certChain) {
        final StringBuilder builder = new StringBuilder(0);
        try {
            // the last certificate of the chain is left out
            for (int i = 0; i < certChain.length - 1; i++) {
                final Certificate cert = certChain[i];
                if (cert == null) {
                    Log.e(TAG, "One of certificates is null.");
                    return EMPTY_CERT;
                }
                String certString = Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);
                builder.append(certString).append(CERTIFICATE_STRING_SEPARATOR);
            }
        } catch (CertificateEncodingException e) {
            Log.e(TAG, "Build authorization error, have a certificate encoding exception");
            return EMPTY_CERT;
        }
        // Removes the trailing ";"; getAppAuthCert passes at least two certificates, so the
        // builder is not empty here.
        builder.deleteCharAt(builder.length() - 1);
        Log.i(TAG, "Build authorization success.");
        return builder.toString();
    }

    /**
     * Returns the stored chain when isCertificateExist accepts it, otherwise generates a new
     * signing key pair and reads back its chain. Any checked failure, or a ProviderException when
     * the device lacks the keystore, gives an empty array.
     */
    private Certificate[] generateCertificateChain(String alias) {
        Log.i(TAG, "Start to generate certificate chain.");

        try {
            List<Certificate> certList = new ArrayList<>(0);
            // certList is filled only when an existing chain has a currently valid X.509 leaf; an
            // expired chain has already been deleted by the time this returns false.
            if (isCertificateExist(alias, certList)) {
                Certificate[] certArray = new Certificate[certList.size()];
                certList.toArray(certArray);
                return certArray;
            }

            Log.i(TAG, "start to generate a new certificate chain.");
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, HUKS_PROVIDER);
            keyPairGen.initialize(buildAlgoParam(alias, Purpose.SIGN));
            keyPairGen.generateKeyPair();

            KeyStore keyStore = KeyStore.getInstance(HW_STORE_ALIAS);
            keyStore.load(null);

            Log.i(TAG, "Generate certificate chain successfully, use new generate cert.");
            // The chain is read from a freshly loaded keystore, since generateKeyPair stores the
            // key and its certificates under the alias.
            return keyStore.getCertificateChain(alias);

        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "Generate certificate chain error, detail: " + e.getMessage());
            return new Certificate[]{};
        } catch (ProviderException e) {
            Log.w(TAG, "Device dose not support HUKS, detail: " + e.getMessage());
            return new Certificate[]{};
        }
    }

    /**
     * Returns true when a valid chain already exists under the alias or a new encryption key pair
     * was generated, and false after logging any failure.
     */
    private boolean generateEncryptKeyPair(String alias) {
        Log.i(TAG, "Start to generate encryption certificate");

        // Shares the lock with getAppAuthCert, so the existence check and generation for an alias
        // are not interleaved with another generation step.
        synchronized (CERTIFICATE_LOCK) {
        try {
            if (isCertificateExist(alias, new ArrayList<>(0))) {
                return true;
            }

            Log.i(TAG, "Start to generate a new encryption certificate.");
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, HUKS_PROVIDER);
            keyPairGen.initialize(buildAlgoParam(alias, Purpose.ENCRYPT));
            keyPairGen.generateKeyPair();

            return true;
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Generate certificate chain error, " +
                    "have a general security exception, the detail: " + e.getMessage());
        } catch (ProviderException e) {
            Log.w(TAG, "Device dose not support HUKS.");
        } catch (IOException e) {
            Log.e(TAG, "Generate certificate chain error, have an IOException, the detail: " + e.getMessage());
        }
        }
        return false;
    }

    /**
     * Rejects null, blank-after-trim and over-long aliases; for example "  " fails the blank test,
     * and a 49-character alias fails the length test.
     */
    private boolean checkArguments(String appName) {
        if (appName == null) {
            Log.e(TAG, "App alias is null.");
            return false;
        }

        if (appName.trim().length() == 0) {
            Log.e(TAG, "App alias is empty.");
            return false;
        }

        if (appName.length() > CERTIFICATE_CHAIN_ALIAS_MAX_LENGTH) {
            Log.e(TAG, "App alias length exceeds " + CERTIFICATE_CHAIN_ALIAS_MAX_LENGTH + ".");
            return false;
        }

        return true;
    }

    /**
     * Signs 20 random hex characters (the UUID text after its first 12 characters, as UTF-8 bytes)
     * and verifies them with the certificate's public key. The entry is deleted only on a failed
     * verification, not when signing itself returns nothing, so the next getAppAuthCert generates
     * a new key.
     */
    private boolean checkValidate(Certificate certificate, String appName) {
        final String challengeOrigin = UUID.randomUUID().toString().replace(UUID_SEPARATOR, "");
        final byte[] challenge = challengeOrigin.substring(CHALLENGE_LENGTH).getBytes(StandardCharsets.UTF_8);
        final byte[] signature = sign(challenge, appName);
        if (signature.length == 0) {
            Log.e(TAG, "The number of signature challenge is 0");
            return false;
        }

        if (!verifySignature(certificate.getPublicKey(), signature, challenge)) {
            Log.e(TAG, "Verify signature failed.");
            deleteCertChain(appName);
            return false;
        }

        return true;
    }

    /**
     * Uses the default provider because only the public key is needed; each caught exception turns
     * into false.
     */
    private boolean verifySignature(PublicKey publicKey, byte[] signature, byte[] origin) {
        try {
            Signature sign = Signature.getInstance(SIGNATURE_ALGORITHM);
            sign.initVerify(publicKey);
            sign.update(origin);
            return sign.verify(signature);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "verify signature error, have a NoSuchAlgorithmException.");
            return false;
        } catch (SignatureException e) {
            Log.e(TAG, "verify signature error, have a SignatureException.");
            return false;
        } catch (InvalidKeyException e) {
            Log.e(TAG, "verify signature error, have a InvalidKeyException.");
            return false;
        }
    }

    /**
     * Throws only keystore loading and lookup errors. It returns false when the chain is missing,
     * has fewer than two certificates, or has an expired or not-yet-valid leaf.
     */
    private boolean isCertificateExist(String alias, List<Certificate> certList)
            throws GeneralSecurityException, IOException {
        Log.i(TAG, "Check certificate chain is existence or not.");
        KeyStore keyStore = KeyStore.getInstance(HW_STORE_ALIAS);
        keyStore.load(null);

        final Certificate[] certChain = keyStore.getCertificateChain(alias);
        if (certChain == null || certChain.length < CERTIFICATE_CHAIN_LENGTH) {
            Log.i(TAG, "certificate chain is not existence, need to generate new one.");
            return false;
        }

        Certificate keyAttestationCert = certChain[0];
        if (!(keyAttestationCert instanceof X509Certificate)) {
            Log.e(TAG, "Fail to change keyAttentionCert to X509!");
            return true;
        }

        if (isCertificateValidity((X509Certificate) keyAttestationCert)) {
            Log.i(TAG, "Generate certificate chain successfully, use existence cert.");
            certList.addAll(Arrays.asList(certChain));
            return true;
        }

        Log.i(TAG, "Certificate is invalid");
        // Deleting the out-of-date entry frees the alias so the caller can generate a new key
        // under it.
        deleteCertChain(alias);
        return false;
    }

    /**
     * True only when the current time lies between the certificate's notBefore and notAfter dates.
     */
    private boolean isCertificateValidity(X509Certificate x509Certificate) {
        try {
            x509Certificate.checkValidity();
            return true;
        } catch (CertificateExpiredException certExpiredException) {
            Log.e(TAG, "isCertificateValidity : certificate expired exception.");
        } catch (CertificateNotYetValidException certNotYetValidException) {
            Log.e(TAG, "isCertificateValidity : certificate not yet valid exception.");
        }
        return false;
    }

}
