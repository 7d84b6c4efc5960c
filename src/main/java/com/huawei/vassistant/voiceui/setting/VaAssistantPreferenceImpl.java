/*
 * Supplies the shared settings screen with this module's resources: preference XML for portrait
 * and landscape, banner layouts, title and string ids, and the class names of the privacy,
 * agreement and license activities. Each list is built fresh on every call, so callers get their
 * own copy to change.
 */
package com.huawei.vassistant.voiceui.setting;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.interaction.api.setting.VaAssistantPreferenceInterface;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音界面实现类
 */
public class VaAssistantPreferenceImpl implements VaAssistantPreferenceInterface {
    @Override
    public List<Integer> getPortSubPreferenceLayout() {
        List<Integer> layoutList = new ArrayList<>();
        layoutList.add(R.xml.voice_assist_set);
        return layoutList;
    }

    @Override
    public List<Integer> getLandSubPreferenceLayout() {
        List<Integer> layoutList = new ArrayList<>();
        layoutList.add(R.xml.voice_assist_land_set);
        return layoutList;
    }

    @Override
    public ArrayList<Integer> getBannerLayoutId() {
        ArrayList<Integer> bannerLayoutList = new ArrayList<>();

        // The banner is added only on devices with the AI key, in the tablet layout on tablets;
        // otherwise an empty list is returned.
        if (PowerKeyUtils.isSupportAiKey()) {
            if (IaUtils.isTablet()) {
                bannerLayoutList.add(R.layout.vassistant_setting_banner_layout_tablet);
            } else {
                bannerLayoutList.add(R.layout.vassistant_setting_banner_layout);
            }
        }
        return bannerLayoutList;
    }

    @Override
    public int getAppNameId() {
        return com.huawei.vassistant.platform.ui.R.string.app_name_R10;
    }

    @Override
    public String getTitle() {
        return AppConfig.getAppContext().getString(R.string.app_name_R10);
    }

    @Override
    public int getUserAgreementTtileId() {
        return com.huawei.vassistant.platform.ui.R.string.hivoice_user_agreement;
    }

    @Override
    public int getPrivacyAboutTtileId() {
        return com.huawei.vassistant.platform.ui.R.string.hivoice_about_privacy_policy_title_R10;
    }

    @Override
    public String getPrivacyActivityName() {
        // These are fully qualified names as plain strings, not class references, so renaming or
        // moving the activities needs matching edits here.
        return "com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity";
    }

    @Override
    public String getUserAgreementActivityName() {
        return "com.huawei.vassistant.voiceui.guide.activity.VassistantUserAgreementActivity";
    }

    @Override
    public String getLicenseActivityName() {
        return "com.huawei.vassistant.voiceui.setting.EmptyLicenseActivity";
    }

}
