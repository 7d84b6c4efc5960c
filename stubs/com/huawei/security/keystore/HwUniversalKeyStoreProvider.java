// Stand-in for Huawei's universal keystore (HUKS) provider, com.huawei.security.keystore
// .HwUniversalKeyStoreProvider, which is the maker's framework and no registry serves. install()
// registers a JCA provider of that name with the key store "HwKeystore": RSA key pairs made with a
// KeyGenParameterSpec are kept in memory under their alias, with a certificate chain of the key's
// certificate and the stand-in's attestation root. Signing (SHA256withRSA/PSS) and RSA-OAEP
// encryption hand on to the JDK's own implementations. Keys live as long as the process; there is
// no secure hardware here.
package com.huawei.security.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Registers an in-memory JCA provider whose constructor maps its four services to the nested
 * classes; install adds it to Security only when no provider of that name is there.
 * RsaKeyPairGenerator needs a KeyGenParameterSpec. It makes the pair with SunRsaSign and signs a
 * leaf certificate for the alias with one lazily made root key shared by the process. It then puts
 * the private key, with a chain of the leaf and the self-signed root, into the static map that
 * KeyStoreImpl reads and writes. Certificates are X.509 v1 DER built by tlv and its helpers, then
 * parsed by CertificateFactory. PssSignature and OaepCipher pass calls to JDK instances.
 */
public final class HwUniversalKeyStoreProvider extends Provider {
    public static final String PROVIDER_NAME = "HwUniversalKeyStoreProvider";

    public static final String KEY_STORE = "HwKeystore";

    private static final long serialVersionUID = 1L;

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private static final String OUTER = HwUniversalKeyStoreProvider.class.getName();

    private static volatile KeyPair attestationRoot;

    private static final class Entry {
        final PrivateKey privateKey;

        final Certificate[] chain;

        final Date created = new Date();

        Entry(PrivateKey privateKey, Certificate[] chain) {
            this.privateKey = privateKey;
            this.chain = chain;
        }
    }

    public HwUniversalKeyStoreProvider() {
        super(PROVIDER_NAME, 1.0, "Huawei universal keystore stand-in");
        put("KeyStore." + KEY_STORE, OUTER + "$KeyStoreImpl");
        put("KeyPairGenerator.RSA", OUTER + "$RsaKeyPairGenerator");
        put("Signature.SHA256withRSA/PSS", OUTER + "$PssSignature");
        put("Cipher.RSA/ECB/OAEPWithSHA-256AndMGF1Padding", OUTER + "$OaepCipher");
    }

    /**
     * Registers the provider once per process.
     */
    public static synchronized void install() {
        if (Security.getProvider(PROVIDER_NAME) == null) {
            Security.addProvider(new HwUniversalKeyStoreProvider());
        }
    }

    /** The in-memory key store of the provider. */
    public static final class KeyStoreImpl extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.privateKey;
        }

        /**
         * Key entries need no password: the keystore guards them itself.
         */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : new KeyStore.PrivateKeyEntry(entry.privateKey, entry.chain);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.chain.clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, new Entry((PrivateKey) key, chain));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys are not stored");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("certificate entries are not stored");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> entry : ENTRIES.entrySet()) {
                if (entry.getValue().chain[0].equals(cert)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** Makes an RSA key pair for a KeyGenParameterSpec and keeps it under the spec's alias. */
    public static final class RsaKeyPairGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("a KeyGenParameterSpec is needed");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed");
            }
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) {
                throw new IllegalStateException("not initialized");
            }
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = generator.generateKeyPair();
                KeyPair root = root();
                Certificate leaf = certificate(spec.getCertificateSerialNumber(), "CN=" + spec.getKeystoreAlias(),
                    pair.getPublic(), "CN=HwKeystore attestation root", root.getPrivate(),
                    spec.getCertificateNotBefore(), spec.getCertificateNotAfter());
                Certificate rootCert = certificate(BigInteger.ONE, "CN=HwKeystore attestation root",
                    root.getPublic(), "CN=HwKeystore attestation root", root.getPrivate(),
                    spec.getCertificateNotBefore(), spec.getCertificateNotAfter());
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(pair.getPrivate(), new Certificate[] {leaf, rootCert}));
                return pair;
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
    }

    /** RSASSA-PSS with SHA-256 (MGF1 SHA-256, 32 bytes of salt), by the JDK. */
    public static final class PssSignature extends SignatureSpi {
        private final Signature delegate;

        public PssSignature() throws GeneralSecurityException {
            delegate = Signature.getInstance("RSASSA-PSS", "SunRsaSign");
            delegate.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        }

        @Override
        protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
            delegate.initVerify(publicKey);
        }

        @Override
        protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
            delegate.initSign(privateKey);
        }

        @Override
        protected void engineUpdate(byte b) throws SignatureException {
            delegate.update(b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
            delegate.update(b, off, len);
        }

        @Override
        protected byte[] engineSign() throws SignatureException {
            return delegate.sign();
        }

        @Override
        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            return delegate.verify(sigBytes);
        }

        @Override
        @Deprecated
        protected void engineSetParameter(String param, Object value) {
            throw new InvalidParameterException("no parameters");
        }

        @Override
        @Deprecated
        protected Object engineGetParameter(String param) {
            return null;
        }
    }

    /** RSA-OAEP, by the JDK. */
    public static final class OaepCipher extends CipherSpi {
        private final Cipher delegate;

        public OaepCipher() throws GeneralSecurityException {
            delegate = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding", "SunJCE");
        }

        @Override
        protected void engineSetMode(String mode) throws java.security.NoSuchAlgorithmException {
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        }

        @Override
        protected int engineGetBlockSize() {
            return delegate.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return delegate.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return delegate.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return delegate.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            delegate.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
            delegate.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
            delegate.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            return input == null ? new byte[0] : delegate.update(input, inputOffset, inputLen);
        }

        @Override
        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException {
            return delegate.update(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
            throws IllegalBlockSizeException, BadPaddingException {
            return input == null ? delegate.doFinal() : delegate.doFinal(input, inputOffset, inputLen);
        }

        @Override
        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return delegate.doFinal(input, inputOffset, inputLen, output, outputOffset);
        }
    }

    private static synchronized KeyPair root() throws GeneralSecurityException {
        if (attestationRoot == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
            generator.initialize(2048);
            attestationRoot = generator.generateKeyPair();
        }
        return attestationRoot;
    }

    /** An X.509 v1 certificate, DER-encoded here and signed with SHA256withRSA. */
    private static Certificate certificate(BigInteger serial, String subject, PublicKey publicKey, String issuer,
        PrivateKey issuerKey, Date notBefore, Date notAfter) throws GeneralSecurityException {
        byte[] algorithm = sequence(oid(new int[] {1, 2, 840, 113549, 1, 1, 11}), new byte[] {0x05, 0x00});
        byte[] tbs = sequence(integer(serial), algorithm, name(issuer),
            sequence(time(notBefore), time(notAfter)), name(subject), publicKey.getEncoded());
        Signature signer = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        signer.initSign(issuerKey);
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] der = sequence(tbs, algorithm, tlv(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new java.io.ByteArrayInputStream(der));
    }

    private static byte[] name(String commonName) {
        String value = commonName.substring("CN=".length());
        byte[] attribute = sequence(oid(new int[] {2, 5, 4, 3}), tlv(0x0C, value.getBytes(StandardCharsets.UTF_8)));
        return sequence(tlv(0x31, attribute));
    }

    private static byte[] time(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x18, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] integer(BigInteger value) {
        return tlv(0x02, value.toByteArray());
    }

    private static byte[] oid(int[] arcs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int arc = arcs[i];
            int shift = 28;
            while (shift > 0 && (arc >>> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write(0x80 | ((arc >>> shift) & 0x7f));
            }
            out.write(arc & 0x7f);
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] sequence(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return tlv(0x30, out.toByteArray());
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = value.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length > 0xffff ? 3 : (length > 0xff ? 2 : 1);
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((length >>> (8 * i)) & 0xff);
            }
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }
}
