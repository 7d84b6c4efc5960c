/*
 * Supplies the text, resource ids and activity class names a settings screen needs, with separate
 * sub-preference layout lists for portrait and landscape and a list of banner layouts.
 */
package com.huawei.vassistant.platform.ui.interaction.api.setting;

import java.util.ArrayList;
import java.util.List;

public interface VaAssistantPreferenceInterface {
    String getTitle();
    int getAppNameId();
    List<Integer> getPortSubPreferenceLayout();
    List<Integer> getLandSubPreferenceLayout();
    int getPrivacyAboutTtileId();
    String getUserAgreementActivityName();
    String getLicenseActivityName();
    String getPrivacyActivityName();
    int getUserAgreementTtileId();
    ArrayList<Integer> getBannerLayoutId();
}
