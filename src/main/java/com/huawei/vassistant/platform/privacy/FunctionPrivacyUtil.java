/*
 * Applies one consent decision to every registered feature privacy at once: each entry writes
 * either its own current version or the rejection marker to storage.
 */
package com.huawei.vassistant.platform.privacy;

import java.util.ArrayList;
import java.util.List;

public class FunctionPrivacyUtil {
    /**
     * Filled through an anonymous-subclass initializer; a feature is covered by the two bulk
     * methods only if it is added here.
     */
    public static final List<IfunctionPrivacy> functionPrivacies = new ArrayList<IfunctionPrivacy>(){{
        add(AiSubtitlePrivacyImpl.getInstance());
    }};

    /**
     * 设置所有功能隐私通过
     */
    public static void setAllPrivacyPassed() {
        for (IfunctionPrivacy privacy : functionPrivacies) {
            privacy.setPrivacyPassed();
        }
    }

    /**
     * 设置所有功能隐私不通过
     */
    public static void rejectAllPrivacy() {
        for (IfunctionPrivacy privacy : functionPrivacies) {
            privacy.rejectPrivacy();
        }
    }
}
