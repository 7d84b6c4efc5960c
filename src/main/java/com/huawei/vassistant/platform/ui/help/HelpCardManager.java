/*
 * Builds skill center card data from the current locale's skill type list and picks random help
 * cards from it. A lazily created shared instance loads skillCenterMainInfos through
 * SkillCenterUtil when it is constructed. getRandomSkillCenterCardInfos rebuilds that list on each
 * call, then uses SecureRandom to pick distinct main infos, one random type within each, and one
 * random skill text within that type. isHelpCardNeedShown is static and does not use the cached
 * list; it decides from network availability and a config flag.
 */
package com.huawei.vassistant.platform.ui.help;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist.SkillCenterCardInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * manager for skill center cards
 */
public class HelpCardManager {

    private static final String HELP_TAG = "HelpCardManager";

    /**
     * volatile is needed with the double-checked locking below, so that other threads see a fully
     * constructed instance.
     */
    public static volatile HelpCardManager instance;

    public List<SkillCenterMainInfo> skillCenterMainInfos;


    /**
     * get network status
     *
     * @return if want to show help card
     */
    public static boolean isHelpCardNeedShown() {
        // Returns true when the network is unavailable or the ZiriUtil config flag equals 1; the
        // same log line is written in both cases.
        boolean isNetworkDisConnected = !NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())
                || ZiriUtil.getConfigFlag() == 1;
        if (isNetworkDisConnected) {
            VaLog.logInfoOrError(HELP_TAG, "isHelpCardNeedShown no network");
            return true;
        }
        return false;
    }

    public HelpCardManager() {
        loadSkillCenterInfos();
    }

    public final void loadSkillCenterInfos() {
        List<String> typeList = SkillCenterUtil.getSkillTypeList(VassistantConfig.getLocaleContext(), "");
        skillCenterMainInfos = SkillCenterUtil.buildSkillMainInfoList(VassistantConfig.getLocaleContext(), typeList);
    }

    public void reloadSkillCenterInfos() {
        loadSkillCenterInfos();
    }

    /**
     * getInstance
     *
     * @return instance
     */
    public static HelpCardManager getInstance() {
        if (instance == null) {
            synchronized (HelpCardManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new HelpCardManager();
                }
            }
        }
        return instance;
    }

    /**
     * get random card info list
     *
     * @param needCardNum card num
     * @return card info list
     */
    public List<SkillCenterCardInfo> getRandomSkillCenterCardInfos(int needCardNum) {
        List<String> typeList = SkillCenterUtil.getSkillTypeList(VassistantConfig.getLocaleContext(), "");
        // The list is rebuilt on every call, so the cards follow the current locale context, and
        // the cached field is overwritten.
        skillCenterMainInfos = SkillCenterUtil.buildSkillMainInfoList(
                VassistantConfig.getLocaleContext(),
                typeList);
        // If there are fewer main infos than requested, the method returns a new empty list rather
        // than a shorter one. A request for 0 passes this check and also yields an empty list.
        if (skillCenterMainInfos.size() < needCardNum) {
            VaLog.logInfoOrError(HELP_TAG, "help card map size illegal =" + skillCenterMainInfos.size());
            return new ArrayList<>();
        }
        Set<SkillCenterMainInfo> typeInfoSet = new HashSet<>(needCardNum);
        SecureRandom random = new SecureRandom();
        // The set keeps the picks distinct, so drawing repeats until needCardNum different infos
        // are held. With 6 infos and 3 needed, draws 2, 5, 2, 0 give {2, 5, 0}. The cards follow
        // the set's iteration order, not the draw order.
        while (typeInfoSet.size() < needCardNum) {
            typeInfoSet.add(skillCenterMainInfos.get(random.nextInt(skillCenterMainInfos.size())));
        }
        List<SkillCenterCardInfo> skillCardInfos = new ArrayList<>(typeInfoSet.size());
        for (SkillCenterMainInfo mainInfo: typeInfoSet) {
            // Each main info needs at least one type and each type at least one skill text,
            // because SecureRandom.nextInt(0) throws IllegalArgumentException.
            int typeIndex = random.nextInt(mainInfo.getSkillTypeInfoList().size());
            SkillTypeInfoBean typeInfoBean = mainInfo.getSkillTypeInfoList().get(typeIndex);
            SkillCenterCardInfo cardInfo = new SkillCenterCardInfo();
            // The card id comes from the type string, the card type from the image id, and the
            // title from the app title. The description is one randomly chosen skill text of that
            // type.
            cardInfo.setCardId(typeInfoBean.getSkillTypeStr());
            cardInfo.setCardType(typeInfoBean.getImageId());
            cardInfo.setCardTitle(typeInfoBean.getAppTitle());
            int skillIndex = random.nextInt(typeInfoBean.getAppSkillInfoList().size());
            cardInfo.setCardDescription(typeInfoBean.getAppSkillInfoList().get(skillIndex));
            skillCardInfos.add(cardInfo);
        }
        VaLog.logInfoOrError(HELP_TAG, "[getRandomSkillCenterCardInfos] "
                + "skillCardInfos.size = " + skillCardInfos.size());
        return skillCardInfos;
    }

}
