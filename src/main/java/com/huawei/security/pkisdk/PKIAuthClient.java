package com.huawei.security.pkisdk;

/**
 * PKIAuthClient tool
 */
public interface PKIAuthClient {
    /**
     * Builder for PKIAuthClient
     *
     * @return Return builder for PKIAuthClient
     */
    static PKIAuthClientBuilder getBuilder() {
        // Every call returns the same builder, so build() always hands back one shared client.
        // That client is null when the implementation class could not be loaded or created, and
        // callers must check for null before use.
        return PKIAuthClientBuilder.getInstance();
    }

    /**
     * Get authorization attestation credentials
     *
     * @param appAlias             The alias of apps
     * @return Authorization chain
     */
    String getAppAuthCert(String appAlias);

    /**
     * delete authorization attestation credentials of the specific app
     *
     * @param appAlias             The alias of app
     * @return Return true if certificate deleted successful, return false otherwise.
     */
    boolean deleteCertChain(String appAlias);

    /**
     * Decrypt the cipher text
     *
     * @param cipher    the encrypted text that needed to be decrypted
     * @param appName   the app which call the interface
     * @return plain message, which after decrypted
     */
    byte[] decryptCipher(byte[] cipher, String appName);

    /**
     * Encrypt message to secret cipher by the specific app which called the interface
     *
     * @param msg     message waiting for encrypted
     * @param appName name of the app that calls this interface
     * @return Encrypted cipher
     */
    byte[] encryptMsg(byte[] msg, String appName);

    /**
     * Sign data with specified key on client
     *
     * @param data    Data waiting for client sign
     * @param appName Specified key alias
     * @return Return signature when client sign successful,
     * return zero-length byte array otherwise.
     */
    byte[] sign(byte[] data, String appName);
}
