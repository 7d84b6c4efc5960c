/*
 * Decides whether a response's skill and intent fall outside a hiai support list loaded from an
 * asset JSON file. The list is read once in the static initializer when the class loads.
 * shouldIntercept then checks each response against it and returns true only when both identifiers
 * are present and no listed domain covers the pair.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.event.task;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.FileUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CloudOnlyDomainInterceptor {
    private static final String TAG = "CloudOnlyDomainInterceptor";

    private static final String CONFIG_FILE = "hiai_support_domain_list.json";

    /**
     * Public and mutable; replaced by the parsed file contents when the class loads.
     */
    public static List<SupportedDomain> supportedDomainList = new ArrayList<>();

    static {
        KitLog.info(TAG, "load hiaiSupportDomainBeanList start.");
        // Runs at class load, so the app context from IAssistantConfig must already be set before
        // this class is first used.
        String domainListJson = FileUtil.readConfigFromAsset(IAssistantConfig.getInstance().getAppContext(), CONFIG_FILE);
        supportedDomainList = GsonUtils.getGson().fromJson(domainListJson, new TypeToken<List<SupportedDomain>>() {}.getType());
        KitLog.info(TAG, "load hiaiSupportDomainBeanList end, size: " + supportedDomainList.size());
    }

    public static boolean shouldIntercept(VoiceKitMessage response) {
        if (response == null) {
            KitLog.info(TAG, "response is null");
            return false;
        }
        // A null at any step of the idsContext chain gives an empty string instead of throwing.
        String skillToken = Optional.ofNullable(response.getIdsContext())
                .map(idsContext -> idsContext.getKvData())
                .map(kvData -> kvData.getSkillToken())
                .orElse("");
        String intentName = Optional.ofNullable(response.getIdsContext())
                .map(idsContext -> idsContext.getKvData())
                .map(kvData -> kvData.getIntentName())
                .orElse("");

        // Missing identifiers mean no interception, so incomplete responses are let through.
        if (TextUtils.isEmpty(skillToken) || TextUtils.isEmpty(intentName)) {
            KitLog.info(TAG, "skillToken or intentName is empty.");
            return false;
        }

        // Example: with one entry for token A listing intent x, a response with token A and intent
        // x returns false, and one with token A and intent y returns true.
        for (SupportedDomain supportedDomain : supportedDomainList) {
            if (TextUtils.equals(supportedDomain.getSkillToken(), skillToken) && supportedDomain.getIntentNames().contains(intentName)) {
                return false;
            }
        }

        KitLog.info(TAG, "intercept success: [skillToken: " + skillToken + ", intentName: " + intentName + "]");
        return true;
    }

    static class SupportedDomain {
        @SerializedName("skillToken")
        public String skillToken;

        @SerializedName("intentNames")
        public List<String> intentNames = new ArrayList<>();

        public SupportedDomain() {}

        public String getSkillToken() {
            return skillToken;
        }

        public List<String> getIntentNames() {
            return intentNames;
        }
    }
}
