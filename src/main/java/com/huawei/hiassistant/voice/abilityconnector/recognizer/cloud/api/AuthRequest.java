/*
 * Holds the credentials and connection address for a cloud authentication request, turns the
 * credentials into a JSON string, and defines value equality over all six fields. createHttpParams
 * builds the JSON from ak, sk, cert, hwAt and uid and skips any null among them; connectAddress
 * never goes into it. equals and hashCode both read every field, so two requests with the same
 * values compare equal and hash alike.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;

/**
 * AuthRequest：鉴权请求
 */
public class AuthRequest {
    public String ak;
    public String sk;
    public String cert;
    public String hwAt;
    public String uid;
    public String connectAddress;

    /**
     * Adds the pair only when key and value are both non-null, so a null field is left out of the
     * JSON rather than written as a JSON null.
     */
    private void addNoNullProperty(JsonObject json, String key, String value) {
        if (key != null && value != null) {
            json.addProperty(key, value);
        }
    }

    /**
     * Create http params string.
     *
     * @return the string
     */
    public String createHttpParams() {
        // With every credential field null the result is the empty object {}.
        JsonObject httpParams = new JsonObject();
        addNoNullProperty(httpParams, "ak", ak);
        addNoNullProperty(httpParams, "sk", sk);
        addNoNullProperty(httpParams, "cert", cert);
        addNoNullProperty(httpParams, "hwAt", hwAt);
        addNoNullProperty(httpParams, "uid", uid);
        return httpParams.toString();
    }

    public String getAk() {
        return ak;
    }

    public String getCert() {
        return cert;
    }

    public String getConnectAddress() {
        return connectAddress;
    }

    public String getHwAt() {
        return hwAt;
    }

    public String getSk() {
        return sk;
    }

    public String getUid() {
        return uid;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    public void setHwAt(String hwAt) {
        this.hwAt = hwAt;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int hashCode() {
        // String concatenation turns a null field into the text "null", so hashing never throws on
        // nulls; equal requests share every field, hence the same concatenated string and the same
        // hash.
        return (ak + sk + hwAt + uid + connectAddress + cert).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AuthRequest)) {
            return false;
        }

        // TextUtils.equals treats two nulls as equal and a null against a non-null as different.
        if (!TextUtils.equals(((AuthRequest) obj).getConnectAddress(), this.getConnectAddress())) {
            return false;
        }

        if (!TextUtils.equals(((AuthRequest) obj).getSk(), this.getSk())) {
            return false;
        }

        if (!TextUtils.equals(((AuthRequest) obj).getAk(), this.getAk())) {
            return false;
        }

        if (!TextUtils.equals(((AuthRequest) obj).getHwAt(), this.getHwAt())) {
            return false;
        }

        if (!TextUtils.equals(((AuthRequest) obj).getUid(), this.getUid())) {
            return false;
        }

        if (!TextUtils.equals(((AuthRequest) obj).getCert(), this.getCert())) {
            return false;
        }

        return true;
    }
}
