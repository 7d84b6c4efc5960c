/*
 * Applies setting switches carried as intent extras. The privacy-agreement extra decides between
 * uploading and deleting app info and contacts. The kids-mode extra goes to the SDK context. Each
 * non-null intent is then passed to the recognizer's updateSwitch. An absent extra leaves its
 * matching state unchanged.
 */
package com.huawei.hiassistant.platform.framework.commander.manager;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Manages all settings switch
 *
 */
public class SwitchStateManager {

    /**
     * The last privacy-agreement value received; it keeps its previous value when an intent lacks
     * the extra.
     */
    public boolean privacyAgreement;

    public static SwitchStateManager getInstance() {
        return SwitchStateHolder.getInstance();
    }

    public void setSwitchState(Intent intent) {
        KitLog.info("SwitchStateManager", "setSwitchState");
        if (intent == null) {
            return;
        }
        // The fallback of false is never used here, because hasExtra already guards the read.
        if (intent.hasExtra("Constants.UserData.PrivacyAgreement")) {
            privacyAgreement = intent.getBooleanExtra("Constants.UserData.PrivacyAgreement", false);
            ModuleInstanceFactory.State.platformState().getSessionState()
                .setPrivacyAgreement(privacyAgreement);
            KitLog.info("SwitchStateManager", "isPrivacyAgreement is " + privacyAgreement);
            Bundle bundle = new Bundle();
            bundle.putString("uploadMethod", "local");
            bundle.putString("dataType", "batch_uploadAppInfo");
            // The app-info update is sent unless the intent explicitly sets the upload-app-info
            // extra to false. The contact upload goes through ContactUploadManager's handler and
            // is dropped with an error log if that manager's init has not run.
            if (privacyAgreement) {
                if (intent.getBooleanExtra("Constants.UserData.UploadAppInfo", true)) {
                    ModuleInstanceFactory.Ability.dataService().updateData("", bundle,
                        new BaseDataServiceListener());
                }
                ContactUploadManager.getInstance().uploadContactInfo();
            } else {
                // Delete all apps info when "Privacy Agreement" not agree
                ModuleInstanceFactory.Ability.dataService().deleteData("", bundle,
                    new BaseDataServiceListener());
                ContactUploadManager.getInstance().deleteContactInfoAsync();
                deleteInstalledAppInfo("all");
            }
        }
        if (intent.hasExtra("kidsMode")) {
            boolean isKidsMode = intent.getBooleanExtra("kidsMode", false);
            VoiceKitSdkContext.getInstance().setParam("kidsMode", isKidsMode);
        }
        ModuleInstanceFactory.Ability.recognize().updateSwitch(intent);
    }

    /**
     * Sends a delete for the installed-app-info data type at the given save location; the result
     * is only debug-logged.
     */
    private void deleteInstalledAppInfo(String finalLocation) {
        Bundle bundle = new Bundle();
        bundle.putString("saveLocation", finalLocation);
        bundle.putString("userDataType", "installedAppInfo");
        ModuleInstanceFactory.Ability.dataService()
            .deleteData("ids_entities_delete", bundle, new BaseDataServiceListener() {
                @Override
                public void onResult(int code, String msg) {
                    KitLog.debug("SwitchStateManager",
                        "delete:{} AppInfo onResult code:{} msg:{}", finalLocation, code, msg);
                }
            });
    }

    private static class SwitchStateHolder {
        public static final SwitchStateManager INSTANCE = new SwitchStateManager();

        public static SwitchStateManager getInstance() {
            return INSTANCE;
        }
    }
}
