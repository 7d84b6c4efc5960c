/*
 * Holds a deep link whitelist as parsed by Gson from JSON: a result code, a description, and a
 * list of package name and signature pairs. isValid accepts it only when the code is the string
 * "0" and the list is present. SignatureBean's equality lets two lists be compared entry by entry.
 */
package com.huawei.vassistant.ui.main.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 远程跳转白名单
 */
public class DeepLinkWhiteApp {
    public String code;

    public String desc;

    public List<SignatureBean> operationResult;

    /**
     * deeplink Signature 实体
     */
    public static class SignatureBean {
        public String packageName;

        public String signature;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        /**
         * Hashes only the package name, which agrees with equals, since beans that are equal
         * always share a package name.
         */
        @Override
        public int hashCode() {
            return packageName.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SignatureBean)) {
                return false;
            }
            SignatureBean bean = (SignatureBean) obj;
            // TextUtils.equals treats two nulls as equal, so entries match only when both the
            // package name and the signature match; containsAll relies on this when lists are
            // compared.
            return TextUtils.equals(packageName, bean.getPackageName())
                    && TextUtils.equals(signature, bean.getSignature());
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<SignatureBean> getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(List<SignatureBean> operationResult) {
        this.operationResult = operationResult;
    }

    /**
     * 判断白名单原数据是否成功
     *
     * @return boolean
     */
    public boolean isValid() {
        // An empty but non-null list still counts as valid.
        return TextUtils.equals(code, "0") && operationResult != null;
    }
}
