/*
 * Answers questions about the phone's SIM slots: which subscription ID to call from, whether each
 * slot holds a usable card, and which carrier group a card belongs to. One lazily created instance
 * reads the dual-SIM mode property and a TelephonyManager in initConfig, and isCombinedDsdsMode
 * then chooses between per-slot queries and the single default SIM state. isFirstSimEnabled and
 * isSecondSimEnabled refresh four cached present/enabled flags through updateSimState before
 * reading them, so those flags are current only right after such a call. Name lookups map SIM1,
 * SIM2 and three carrier names to subscription IDs, falling back to getDefaultSubId.
 */
package com.huawei.vassistant.phoneaction.communication.sim;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.HwTelephonyManager;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.communication.CommunicationActionUtils;
import com.huawei.vassistant.phonebase.util.TelecomManagerWrapper;
import com.huawei.vassistant.phonebase.util.TelephonyManagerWrapper;

public class SimFactoryManager {
    private static final String TAG = "SimFactoryManager";

    /**
     * Operator code strings matched in getSimCardType; each of the three carrier names below is
     * reached through a group of these codes.
     */
    private static final String OPERATOR_CMCC1 = "46000";

    private static final String OPERATOR_CMCC2 = "46002";

    private static final String OPERATOR_CMCC3 = "46007";

    private static final String OPERATOR_CUCC1 = "46001";

    private static final String OPERATOR_CUCC2 = "46006";

    private static final String OPERATOR_CUCC3 = "46009";

    private static final String OPERATOR_CTCC1 = "46003";

    private static final String OPERATOR_CTCC2 = "46005";

    private static final String OPERATOR_CBN = "46011";

    /** 能力执行过程中名称是SIM1 */
    public static final String SIM1 = "SIM1";
    /** 能力执行过程中名称是SIM2 */
    public static final String SIM2 = "SIM2";
    /** 能力执行过程中名称是移动卡 */
    public static final String CMCC_SIM = "CMCC_SIM";
    /** 能力执行过程中名称是联通卡 */
    public static final String CUCC_SIM = "CUCC_SIM";
    /** 能力执行过程中名称是电信卡 */
    public static final String CTCC_SIM = "CTCC_SIM";

    /**
     * Obtained in initConfig. When it is null, getSimState returns 0, isSimEnabledForSlot returns
     * false and getSimCardType returns an empty string.
     */
    public TelephonyManager telephonyManager;

    /**
     * True only when the ro.config.dsds_mode property is cdma_gsm or umts_gsm. When false,
     * per-slot subscription lookups give INVALID_SUBSCRIPTION_ID and SIM state comes from the
     * default SIM.
     */
    public boolean isCombinedDsdsMode = false;

    /** 第一张SIM卡是否存在 */
    public boolean isSimCard1Present = false;

    /** 第二张SIM卡是否存在 */
    public boolean isSimCard2Present = false;

    /** 第一张SIM卡是否处于可用 */
    public boolean isSimCard1Enabled = false;

    /** 第二张SIM卡是否处于可用 */
    public boolean isSimCard2Enabled = false;

    /**
     * Application context captured in initConfig and used for the telephony and telecom services.
     * Permission checks and the airplane setting call AppConfig.getAppContext() again instead.
     */
    public Context context;

    /**
     * The holder class is initialized on its first access, so the constructor, and with it
     * initConfig, runs on the first call to this method.
     */
    public static SimFactoryManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        public static final SimFactoryManager instance = new SimFactoryManager();

        public SingletonHolder() {

        }

        public static SimFactoryManager getInstance() {
            return instance;
        }
    }

    private SimFactoryManager() {
        initConfig();
    }

    /**
     * Public, so it can be called again to re-read the mode property and replace context and
     * telephonyManager. Any other property value, including a missing one, turns combined mode
     * off.
     */
    public final void initConfig() {
        context = AppConfig.getAppContext();
        if (TextUtils.equals(SystemPropertiesEx.get("ro.config.dsds_mode"), "cdma_gsm")) {
            VaLog.logInfoOrError(TAG, "Inside CDMA GSM combination");
            isCombinedDsdsMode = true;
        } else if (TextUtils.equals(SystemPropertiesEx.get("ro.config.dsds_mode"), "umts_gsm")) {
            VaLog.logInfoOrError(TAG, "Inside GSM GSM combination");
            isCombinedDsdsMode = true;
        } else {
            isCombinedDsdsMode = false;
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取默认使用的SubId
     *
     * @return 默认的SubId
     */
    public int getDefaultSubId() {
        // Outside combined mode the user-selected outgoing account decides, and that can be -1
        // when none was chosen.
        if (!isDsdsMode()) {
            return getOutgoingSubId();
        }

        int subId;
        boolean slot1Enable = isFirstSimEnabled();
        boolean slot2Enable = isSecondSimEnabled();
        // With both cards usable, the chosen outgoing account wins. If there is none (-1), the
        // one-step default is tried, and if that is also -1, slot 0's subscription is used.
        // Example: no chosen account, no one-step default and slot 0 holding subscription 3 gives
        // 3.
        if (slot1Enable && slot2Enable) {
            if (getOutgoingSubId() != -1) {
                subId = getOutgoingSubId();
            } else {
                subId = CommunicationActionUtils.getDefaultOneStepSubId();
                if (subId == -1) {
                    subId = getSubIdForSlot(0);
                }
            }
        } else if (slot1Enable) {
            // With exactly one usable card, that slot's subscription is used even if the user
            // chose an account on the other card.
            subId = getSubIdForSlot(0);
        } else if (slot2Enable) {
            subId = getSubIdForSlot(1);
        } else {
            // With neither card usable, this falls back to the outgoing account, which can be -1.
            subId = getOutgoingSubId();
        }
        return subId;
    }

    /**
     * 获取双卡的状态
     *
     * @return SIM卡是否开启状态,如果卡1和卡2都是可用的就是true,不同时可用就是false
     */
    public boolean isDualSimEnabled() {
        // Outside combined mode this returns false without refreshing either slot's cached flags.
        if (!isCombinedDsdsMode) {
            return false;
        }
        // If slot 1 is unusable, isSecondSimEnabled is not called and slot 2's cached flags stay
        // as they were.
        return isFirstSimEnabled() && isSecondSimEnabled();
    }

    /**
     * 获取卡1的状态
     *
     * @return true 为可用,false为不可用
     */
    public boolean isFirstSimEnabled() {
        // 不管是否多卡,都需要更新SIM卡槽1的情况
        updateSimState(0);

        VaLog.logIfEnabled(TAG, "getFirstSimEnabled with mIsSimCard1Present={} mIsSimCard1Enabled={}", isSimCard1Present,
                isSimCard1Enabled);
        // Reads the flags updateSimState(0) just wrote. In airplane mode the enabled flag was
        // forced to false, so the result is false.
        return isSimCard1Present && isSimCard1Enabled;
    }

    /**
     * 获取卡2的状态
     *
     * @return true 为可用,false为不可用
     */
    public boolean isSecondSimEnabled() {
        // Refreshes slot index 1. In airplane mode this also clears slot 1's enabled flag.
        updateSimState(1);
        VaLog.logIfEnabled(TAG, "getSecondSimEnabled with mIsSimCard2Present={} mIsSimCard2Enabled={}",
                isSimCard2Present, isSimCard2Enabled);
        return isSimCard2Present && isSimCard2Enabled;
    }

    public boolean isSimReady() {
        // In combined mode either slot being usable counts, and slot 2 is refreshed only when slot
        // 1 is not usable. Otherwise only the single card's presence is checked: getSimState
        // ignores the slot outside combined mode, so INVALID_SIM_SLOT_INDEX merely fills the
        // argument.
        return isCombinedDsdsMode ? isFirstSimEnabled() || isSecondSimEnabled() : isSimPresent(SubscriptionManager.INVALID_SIM_SLOT_INDEX);
    }

    /**
     * 获取卡槽编号对应的卡状态
     *
     * @param subId 卡槽编号
     */
    public void updateSimState(int subId) {
        // The argument is a slot index even though it is named subId: 0 and 1 update the matching
        // present flag, and any other value is only logged.
        if (subId == 0) {
            isSimCard1Present = isSimPresent(subId);
        } else if (subId == 1) {
            isSimCard2Present = isSimPresent(subId);
        } else {
            VaLog.logWarning(TAG, "wrong subId " + subId);
        }
        boolean isAirPlanMode = isAirplaneModeOn();
        VaLog.logInfoOrError(TAG, "isAirPlanMode=" + isAirPlanMode);
        // Airplane mode clears the enabled flags of both slots, not just the requested one, and
        // returns before the per-slot check. The present flag set above keeps its new value.
        if (isAirPlanMode) {
            isSimCard1Enabled = false;
            isSimCard2Enabled = false;
            return;
        }
        // Outside airplane mode only the requested slot's enabled flag is recomputed, and the
        // other slot's flag keeps its earlier value.
        if (subId == 0) {
            isSimCard1Enabled = isSimEnabledForSlot(0);
        } else if (subId == 1) {
            isSimCard2Enabled = isSimEnabledForSlot(1);
        } else {
            VaLog.logWarning(TAG, "wrong subId " + subId);
        }
        VaLog.logInfoOrError(TAG, "subId=" + subId + ",updateSimState,sIsSIMCard1Present=" + isSimCard1Present
                + ",sIsSIMCard1Enabled=" + isSimCard1Enabled + ",sIsSIMCard2Present=" + isSimCard2Present
                + ",sIsSIMCard2Enabled=" + isSimCard2Enabled);
    }

    /**
     * 通过slot获取对应的subId的集合
     *
     * @param slot 卡槽编号
     * @return subId集合，无权限或无卡时为空
     */
    public final int[] getSubIdsForSlot(int slot) {
        // Without READ_PHONE_STATE the empty array makes getSubIdForSlot return
        // INVALID_SUBSCRIPTION_ID.
        if (ContextCompat.checkSelfPermission(AppConfig.getAppContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.logWarning(TAG, "getSubId no permission");
            return new int[0];
        }
        // A slot of INVALID_SIM_SLOT_INDEX (-1) is read as slot 0.
        int slotIndex = slot == SubscriptionManager.INVALID_SIM_SLOT_INDEX ? 0 : slot;
        // If no SubscriptionManager is obtained, or no active subscription sits in the slot, the
        // empty Optional ends in an empty array. Otherwise the array holds exactly one ID.
        return ClassUtil.castNonNullOptional(
                AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE),
                SubscriptionManager.class)
                .map(manager -> manager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex))
                .map((subscriptionInfo -> new int[]{subscriptionInfo.getSubscriptionId()}))
                .orElse(new int[0]);
    }

    /**
     * 获取主叫用的是哪张卡
     *
     * @return 返回主叫用的sub_id，sub_id可以区分出用的是哪张卡；如果用户没有在主叫前指定过，则返回-1。
     */
    public int getOutgoingSubId() {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle selectHandle =
                TelecomManagerWrapper.getUserSelectedOutgoingPhoneAccount(telecomManager)
                        .orElse(null);
        // An empty result from the wrapper yields INVALID_SUBSCRIPTION_ID, the -1 that
        // getDefaultSubId tests for.
        if (selectHandle == null) {
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        // Otherwise the handle's PhoneAccount is turned into its subscription ID through the
        // telephony wrapper.
        PhoneAccount phoneAccount = telecomManager.getPhoneAccount(selectHandle);
        return TelephonyManagerWrapper.getDefault().getSubIdForPhoneAccount(phoneAccount);
    }

    /**
     * 获取slot中SIM卡是否可用
     *
     * @param slot 卡槽编号
     * @return 可用为true
     */
    public final boolean isSimEnabledForSlot(int slot) {
        if (telephonyManager == null) {
            return false;
        }
        // In combined mode the slot must be READY and also registered for data or voice service.
        // Otherwise the default SIM only has to be READY, and the slot argument is ignored.
        if (isCombinedDsdsMode) {
            return getSimState(slot) == TelephonyManager.SIM_STATE_READY && isSimActive(slot);
        } else {
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }

    public boolean isDsdsMode() {
        return isCombinedDsdsMode;
    }

    /**
     * 卡名对应的卡槽是否有卡
     *
     * @param phoneCard 卡名，SIM1或SIM2
     * @return 有卡为true
     */
    public boolean isCardSlotExist(String phoneCard) {
        // Only SIM1 and SIM2 are recognized, and any other name, including null, gives false.
        // Locked cards count as present here, not just ready ones.
        if (SIM1.equals(phoneCard)) {
            return isSimPresent(0);
        }
        if (SIM2.equals(phoneCard)) {
            return isSimPresent(1);
        }
        return false;
    }

    /**
     * 通话记录的PHONE_ACCOUNT_ID转为subId
     *
     * @param phoneAccountId 通话记录中的账户ID，SIM卡账户即其subId
     * @return 有效的subId，否则为-1
     */
    public int convertSubId(int phoneAccountId) {
        // An ID that getSlotIndex maps to no slot becomes -1, while an ID bound to a slot is
        // returned unchanged.
        return SubscriptionManager.getSlotIndex(phoneAccountId) == SubscriptionManager.INVALID_SIM_SLOT_INDEX
                ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : phoneAccountId;
    }

    /**
     * 获取当前设备的飞行模式
     *
     * @return 飞行模式开启为true
     */
    public boolean isAirplaneModeOn() {
        // Reads airplane_mode_on, which defaults to 0 when absent; only the value 1 counts as on.
        return Settings.System.getInt(AppConfig.getAppContext().getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    /**
     * 获取指定卡槽的sim卡状态
     *
     * @param slot 卡槽编号
     * @return sim卡状态
     */
    public final int getSimState(int slot) {
        if (telephonyManager == null) {
            // The value 0 matches none of the states that isSimPresent or isSimEnabledForSlot
            // accept, so a missing manager reads as no usable card.
            return 0;
        }
        // Only combined mode queries the given slot. Otherwise the default SIM is read, and the
        // slot appears only in the log.
        int simState = isCombinedDsdsMode ? telephonyManager.getSimState(slot) : telephonyManager.getSimState();
        VaLog.logIfEnabled(TAG, "Get SIM state from SIM factory manager: {},For slotId:{}", simState, slot);
        return simState;
    }

    /**
     * 获取指定卡槽的sim卡是否存在
     *
     * @param slot 卡槽编号
     * @return 卡状态为需要PIN、需要PUK、网络锁定或READY时为true
     */
    public final boolean isSimPresent(int slot) {
        int simState = getSimState(slot);
        VaLog.logInfoOrError(TAG, "isSIM1CardPresent:" + simState);
        // PIN-locked, PUK-locked and network-locked cards count as present even though
        // isSimEnabledForSlot rejects them because they are not READY; every other state counts as
        // absent.
        return (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || simState == TelephonyManager.SIM_STATE_READY);
    }

    /**
     * 根据卡槽的下标找到该卡槽对应的subId
     *
     * @param slot 卡槽位置
     * @return sub id
     */
    public int getSubIdForSlot(int slot) {
        // Only combined mode resolves a slot. The first ID from getSubIdsForSlot is used, and an
        // empty array, from no permission or no card, gives INVALID_SUBSCRIPTION_ID.
        if (isCombinedDsdsMode) {
            int[] subIds = getSubIdsForSlot(slot);
            return subIds.length > 0 ? subIds[0] : SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        // Outside combined mode every slot resolves to INVALID_SUBSCRIPTION_ID, which makes
        // getSimCardType return an empty string.
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * 判断一个卡名称 跟当前卡的情况是否对应
     * @param simName 卡名
     * @return 对应为true
     */
    public boolean isSimMatchingName(String simName) {
        // An empty or null name places no constraint, so it matches; this check also keeps null
        // away from the switch below.
        if (TextUtils.isEmpty(simName)) {
            return true;
        }
        // Outside combined mode SIM1 matches without checking the card's state.
        if (!isCombinedDsdsMode && TextUtils.equals(SIM1, simName)) {
            return true;
        }
        boolean isMatch = false;
        switch (simName) {
            case SIM1:
                isMatch = isFirstSimEnabled();
                break;
            case SIM2:
                isMatch = isSecondSimEnabled();
                break;
            case CMCC_SIM:
            case CUCC_SIM:
            case CTCC_SIM: {
                // 任一卡槽的运营商与卡名一致即为匹配
                int subId1 = getSubIdForSlot(0);
                int subId2 = getSubIdForSlot(1);
                String oper1 = getSimCardType(subId1);
                String oper2 = getSimCardType(subId2);

                boolean match1 = TextUtils.equals(simName, oper1);
                boolean match2 = TextUtils.equals(simName, oper2);
                if (match1 || match2) {
                    isMatch = true;
                }
                break;
            }
            // Unrecognized names do not match.
            default:
                break;
        }
        return isMatch;
    }

    /**
     * 根据卡名称来获取subId
     *
     * @param targetSim 卡名
     * @return subId
     */
    public int getSubIdByName(String targetSim) {
        // A null name, or a setup outside combined mode, uses the default subscription.
        if (targetSim == null || !isCombinedDsdsMode) {
            return getDefaultSubId();
        }
        // Refreshes both slots' cached flags before resolving.
        updateSimState(0);
        updateSimState(1);
        int subID1 = getSubIdForSlot(0);
        // SIM1 returns slot 0's ID as is, including INVALID_SUBSCRIPTION_ID when the slot is
        // empty; SIM2 below does the same for slot 1.
        if (SIM1.equals(targetSim)) {
            return subID1;
        }
        int subID2 = getSubIdForSlot(1);
        if (SIM2.equals(targetSim)) {
            return subID2;
        }
        String oper1 = getSimCardType(subID1);
        String oper2 = getSimCardType(subID2);
        boolean match1 = TextUtils.equals(targetSim, oper1);
        boolean match2 = TextUtils.equals(targetSim, oper2);
        // A carrier name that matches both cards is ambiguous and falls back to the default, while
        // exactly one match picks that slot. Example: with slot 0 on CMCC_SIM and slot 1 on
        // CUCC_SIM, target CUCC_SIM returns subID2, and CTCC_SIM matches neither and returns
        // getDefaultSubId().
        if (match1 && match2) {
            return getDefaultSubId();
        } else if (match1) {
            return subID1;
        } else if (match2) {
            return subID2;
        } else {
            return getDefaultSubId();
        }
    }

    /**
     * 根据当前subId 获取其卡类型
     * @param subId sub id
     * @return 卡类型，无法识别时为空串
     */
    public String getSimCardType(int subId) {
        // Each failure path returns the empty string: no manager, an invalid ID, no
        // per-subscription manager, a null operator or an unlisted code.
        if (telephonyManager == null) {
            return "";
        }
        String result = "";
        if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            TelephonyManager manager = telephonyManager.createForSubscriptionId(subId);
            if (manager == null) {
                return "";
            }

            String operator = manager.getSimOperator();
            VaLog.logIfEnabled(TAG, "operator {}", operator);
            if (operator == null) {
                return "";
            }
            // Each listed operator code maps to CMCC_SIM, CUCC_SIM or CTCC_SIM, and any other code
            // leaves result empty.
            switch (operator) {
                case OPERATOR_CMCC1:
                case OPERATOR_CMCC2:
                case OPERATOR_CMCC3:
                    result = CMCC_SIM;
                    break;
                case OPERATOR_CUCC1:
                case OPERATOR_CUCC2:
                case OPERATOR_CUCC3:
                    result = CUCC_SIM;
                    break;
                case OPERATOR_CTCC1:
                case OPERATOR_CTCC2:
                case OPERATOR_CBN:
                    result = CTCC_SIM;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 判断指定卡槽的网络是否可用，需要读取电话状态的权限
     * @param slot 卡槽编号
     * @return 有权限且网络可用为true
     */
    public final boolean isSimActive(int slot) {
        // Without READ_PHONE_STATE the slot is treated as inactive, so isSimEnabledForSlot reports
        // it unusable in combined mode.
        if (ContextCompat.checkSelfPermission(AppConfig.getAppContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.logWarning(TAG, "getSubId no permission");
            return false;
        }
        VaLog.logIfEnabled(TAG, "isSimActive: slotId {}", slot);
        return isTelephonyNetworkAvailable(slot);
    }

    /**
     * 判断网络数据服务或语音服务的注册状态是否为0
     * @param slot 卡槽下标
     * @return 数据服务或语音服务正常为true
     */
    public final boolean isTelephonyNetworkAvailable(int slot) {
        // 获取后台数据服务注册网络状态
        int stateData = HwTelephonyManager.getDefault().getDataRegisteredState(slot);
        VaLog.logIfEnabled(TAG, "isTelephonyNetWorkAvailable: stateData: {}", stateData);
        // Data registration in service is enough, and the voice state is queried only when data is
        // not in service.
        if (stateData == ServiceState.STATE_IN_SERVICE) {
            return true;
        }
        // 用于获取语音服务注册网络状态
        int stateVoice = HwTelephonyManager.getDefault().getVoiceRegisteredState(slot);
        VaLog.logIfEnabled(TAG, "isTelephonyNetWorkAvailable: stateVoice: {}", stateVoice);
        // Either service reporting STATE_IN_SERVICE makes the slot count as available.
        return stateVoice == ServiceState.STATE_IN_SERVICE;
    }
}
