/*
 * Handles the result of a profile data write started by ProfileIdsUtil.updateData, keeping that
 * write's key and upload method. After a successful local write of the home, company or parking
 * profile entry, the cached profile bean for that key is cleared. After a cloud write, the upload
 * time, or 0 on failure, is itself written locally through ProfileIdsUtil.updateData.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 监听个人中心信息探测
 */
public class ProfileDataServiceListener extends BaseDataServiceListener {
    private static final String TAG = "ProfileDataServiceListener";

    public String key;

    public String uploadMethod;

    public ProfileDataServiceListener(String key, String uploadMethod) {
        super();
        this.key = key;
        this.uploadMethod = uploadMethod;
    }

    @Override
    public void onResult(int resultCode, String resultMsg) {
        VaLog.logInfoOrError(TAG, "BaseDataServiceListener resultCode " + resultCode);
        // Failed local writes, and keys other than the three profile keys, change nothing.
        if (TextUtils.equals(uploadMethod, "local") && resultCode == 0) {
            // 本地保存成功后清空对应的个人信息
            switch (key) {
                case "key_profile_home_address":
                    ProfileUtil.putBean(key, null);
                    break;
                case "key_profile_company_address":
                    ProfileUtil.putBean(key, null);
                    break;
                case "key_profile_user_parking":
                    ProfileUtil.putBean(key, null);
                    break;
                default:
                    break;
            }
        } else if (TextUtils.equals(uploadMethod, "cloud")) {
            if (resultCode == 0) {
                saveUpdateTime(key, System.currentTimeMillis());
            } else {
                VaLog.logError(TAG, "netWork not available, or upload fail, resultCode: " + resultCode);
                // Storing 0 marks the upload as not done.
                saveUpdateTime(key, 0);
            }
        }
    }

    /**
     * The timestamp is written locally with a new listener whose method is local, so its own
     * result only reaches the local branch; its key matches none of the three profile keys, so
     * nothing further starts. Any key other than homeAddress or companyAddress lands on the
     * parking timestamp.
     */
    public final void saveUpdateTime(String key, long time) {
        if (key == null) {
            VaLog.logError(TAG, "key error");
            return;
        }
        VaLog.logIfEnabled(TAG, "save time {}", time);
        switch (key) {
            case "homeAddress":
                ProfileIdsUtil.updateData("local",
                        "homeAddress_updateTime", Long.toString(time));
                break;
            case "companyAddress":
                ProfileIdsUtil.updateData("local",
                        "companyAddress_updateTime", Long.toString(time));
                break;
            default:
                ProfileIdsUtil.updateData("local",
                        "parkingAddress_updateTime", Long.toString(time));
                break;
        }
    }
}
