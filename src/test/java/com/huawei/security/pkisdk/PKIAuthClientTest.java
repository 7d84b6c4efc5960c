package com.huawei.security.pkisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The PKI client over the device keystore (HwKeystore): an app certificate chain whose key signs,
 * and encryption to that key that only it decrypts.
 */
@RunWith(RobolectricTestRunner.class)
public class PKIAuthClientTest {
    private final PKIAuthClient client = PKIAuthClient.getBuilder().build();

    @Test
    public void issuesCertificateWhoseKeySigns() throws Exception {
        String chain = client.getAppAuthCert("tts-app");
        // The chain is sent without its root: one certificate here.
        assertEquals(1, chain.split(";").length);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(Base64.decode(chain, Base64.NO_WRAP)));
        byte[] data = "challenge".getBytes(StandardCharsets.UTF_8);

        Signature verifier = Signature.getInstance("SHA256withRSA/PSS");
        verifier.initVerify(cert.getPublicKey());
        verifier.update(data);
        assertTrue(verifier.verify(client.sign(data, "tts-app")));
        // The same alias gives the same chain again.
        assertEquals(chain, client.getAppAuthCert("tts-app"));
    }

    @Test
    public void decryptsWhatWasEncryptedForTheApp() {
        byte[] message = "session key".getBytes(StandardCharsets.UTF_8);

        byte[] cipher = client.encryptMsg(message, "cipher-app");

        assertTrue(cipher.length > 0);
        assertArrayEquals(message, client.decryptCipher(cipher, "cipher-app"));
    }

    @Test
    public void rejectsOverlongAlias() {
        assertEquals("", client.getAppAuthCert("a".repeat(49)));
    }
}
