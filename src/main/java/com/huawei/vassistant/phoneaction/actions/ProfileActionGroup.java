/*
 * Handles voice-memo intents for saved home, company and parking places: saving a place, showing
 * the stored one on a text card, clearing it, checking a spoken address against it, and uploading
 * it to the dialog context. A place is saved either from a recognized POI in the payload or by
 * matching the spoken text against the POI list held in the inherited sharedDataMap. Storage goes
 * through RegionProfileUtil and ProfileUtil, and each save, clear or lookup is reported with
 * reportSlotInfo. getTips does double duty: it checks that the key is one of the three known keys,
 * and it supplies the hint text shown on the card.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.navigation.MapCommManager;
import com.huawei.vassistant.phoneaction.navigation.TransformPoiUtil;
import com.huawei.vassistant.phoneaction.payload.common.TextBfCard;
import com.huawei.vassistant.phoneaction.payload.common.UploadMemoInfo;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.profile.ProfileText;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.RegionProfileUtil;
import com.huawei.ziri.util.ProfileAddress;

import java.util.Iterator;
import java.util.List;

/**
 * Profile相关的ActionGroup类
 *
 */
public class ProfileActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "ProfileActionGroup";
    /**
     * Key under which displayValueCard puts the shown address into sharedDataMap, before the card
     * is sent.
     */
    public static final String PROFILE_TTS_KEY = "profileTtsKey";
    /**
     * Marker that getTips returns for an empty or unknown key; callers test for it with equals
     * before using the key.
     */
    public static final String TIPS_ERROR = "keyError";
    public static final String TEXTVIEW_1 = "textView1";
    public static final String TEXTVIEW_2 = "textView2";
    /**
     * Captured when the instance is created and used for every localized string this class reads.
     */
    public Context context = AppConfig.getAppContext();

    /**
     * Template name of the card, and the only card type that showCard accepts.
     */
    public static final String CARD_SINGLE = "TextBfCard";
    /**
     * Card title id; together with CARD_SINGLE it spells the same pair as the TextBfCard_Profile
     * action handled by jumpToProfileSetting.
     */
    public static final String ADDRESSSELECT_CARD_ID = "Profile";
    public static final String GEO_INFORMATION = "GeoInformation";

    /**
     * set or create memo address
     *
     * @param profileText memo text payload
     * @return intention execution result
     */
    @Action(name = "WriteValue", nameSpace = "VoiceMemo")
    public int writeValue(ProfileText profileText) {
        // There are two paths. A POI carried in the payload is saved directly, without the key
        // check. Otherwise the key and value are validated and the value is matched against the
        // POIs in shared data.
        PoiInfoBean poiInfoBean = profileText.getPlace();
        if (poiInfoBean != null) {
            //can find address return poi result
            VaLog.logInfoOrError(TAG, "poiInfoBean not null");
            ProfileAddress profileAddress = new ProfileAddress();

            // build the address from the poi result
            profileAddress.setName(poiInfoBean.getName());
            profileAddress.setDetailAddress(poiInfoBean.getDetailAddress());
            profileAddress.setDistance(poiInfoBean.getDistance());
            // Coordinates are normalized to GCJ02. The returned array is ordered {longitude,
            // latitude}, which is why index 0 goes to the longitude.
            double[] convertLocal = convertLocalPoi(poiInfoBean.getLocationSystem(), poiInfoBean.getLatitude(),
                    poiInfoBean.getLongitude());
            profileAddress.setLongitude(convertLocal[0]);
            profileAddress.setLatitude(convertLocal[1]);
            // addressSave only stores home and company keys. For any other key on this path, such
            // as parking, it logs the key and saves nothing, and 0 is still returned.
            addressSave(profileText.getKey(), profileAddress);
            return 0;
        }
        // Returns 3 when the key is empty or unknown, or when no value was given.
        if (!checkInputValue(profileText)) {
            return 3;
        }
        if ("parkingAddress".equals(profileText.getKey())) {
            // Parking is stored as the raw spoken text. No POI lookup is made for it.
            RegionProfileUtil.saveParkingLocation(profileText.getValue());
            ProfileUtil.reportSlotInfo("parkingAddress", "1", "1");
        } else {
            // When no POI matches the spoken text, an empty ProfileAddress is saved in place of
            // the previous one.
            ProfileAddress profileAddress = getProfileAddressByName(profileText.getValue());
            addressSave(profileText.getKey(), profileAddress);
        }
        return 0;
    }

    /**
     * Validation happens in two steps. getTips rejects empty and unrecognized keys, and then a
     * null value is rejected.
     */
    private boolean checkInputValue(ProfileText profileText) {
        String tips = getTips(profileText);
        if (tips.equals(TIPS_ERROR)) {
            return false;
        }
        if (profileText.getValue() == null) {
            VaLog.logError(TAG, "not get detail address");
            return false;
        }
        return true;
    }

    private void addressSave(String key, ProfileAddress address) {
        VaLog.logInfoOrError(TAG, "addressSave ");
        // The third reportSlotInfo argument tells the operations apart: "1" on save, "2" on clear
        // and "3" on lookup.
        switch (key) {
            case "homeAddress":
                RegionProfileUtil.saveHomeAddress(address);
                ProfileUtil.reportSlotInfo("homeAddress", "1", "1");
                break;
            case "companyAddress":
                RegionProfileUtil.saveCompanyAddress(address);
                ProfileUtil.reportSlotInfo("companyAddress", "1", "1");
                break;
            default:
                VaLog.logError(TAG, "addressSave key error " + key);
        }
    }

    /**
     * Clearing overwrites the stored entry with an empty ProfileAddress, or an empty parking
     * string, rather than removing it. Unknown keys are only logged.
     */
    private void addressDelete(String key) {
        VaLog.logInfoOrError(TAG, "addressDelete ");
        switch (key) {
            case "homeAddress":
                RegionProfileUtil.saveHomeAddress(new ProfileAddress());
                ProfileUtil.reportSlotInfo("homeAddress", "1", "2");
                break;
            case "companyAddress":
                RegionProfileUtil.saveCompanyAddress(new ProfileAddress());
                ProfileUtil.reportSlotInfo("companyAddress", "1", "2");
                break;
            case "parkingAddress":
                RegionProfileUtil.saveParkingLocation("");
                ProfileUtil.reportSlotInfo("parkingAddress", "1", "2");
                break;
            default:
                VaLog.logError(TAG, "addressDelete key error " + key);
        }
    }

    /**
     * Starts from a fresh empty ProfileAddress. Parking and unknown keys fall through to default,
     * so they get that empty object back.
     */
    private ProfileAddress addressQuery(String key) {
        VaLog.logInfoOrError(TAG, "addressQuery ");
        ProfileAddress profileAddress = new ProfileAddress();
        switch (key) {
            case "homeAddress":
                profileAddress = ProfileUtil.getHomeAddress();
                ProfileUtil.reportSlotInfo("homeAddress", "1", "3");
                break;
            case "companyAddress":
                profileAddress = ProfileUtil.getCompanyAddress();
                ProfileUtil.reportSlotInfo("companyAddress", "1", "3");
                break;
            case "parkingAddress":
            default:
                VaLog.logError(TAG, "addressQuery key error " + key);
        }
        return profileAddress;
    }

    // return the ProfileAddress whose detail address matches
    private ProfileAddress getProfileAddressByName(String address) {
        // Scans the POI list from sharedDataMap in order, and the first POI whose detail address
        // equals the spoken text wins. TextUtils.equals treats two nulls as equal. An empty list
        // or no match gives an empty ProfileAddress.
        List<PoiInfoBean> poiInfoBeans = MapCommManager.getInstance().getPoiListFromSharedData(sharedDataMap);
        if (poiInfoBeans.isEmpty()) {
            return new ProfileAddress();
        }
        Iterator iterator = poiInfoBeans.iterator();
        while (iterator.hasNext()) {
            PoiInfoBean poiInfoBean = (PoiInfoBean)iterator.next();
            if (TextUtils.equals(address, poiInfoBean.getDetailAddress())) {
                ProfileAddress profileAddress = new ProfileAddress();
                profileAddress.setDesc(poiInfoBean.getDesc());
                // The coordinates are parsed from the POI's string values as they are. Unlike the
                // POI path in writeValue, this path applies no coordinate-system conversion.
                profileAddress.setLatitude(Double.valueOf(poiInfoBean.getLatitude()));
                profileAddress.setLongitude(Double.valueOf(poiInfoBean.getLongitude()));
                profileAddress.setName(poiInfoBean.getName());
                profileAddress.setDetailAddress(poiInfoBean.getDetailAddress());
                return profileAddress;
            }
        }
        return new ProfileAddress();
    }

    /**
     * get memo address
     *
     * @param profileText memo text payload
     * @return intention execution result
     */
    @Action(name = "DisplayValueCard", nameSpace = "VoiceMemo")
    public int displayValueCard(ProfileText profileText) {
        // Applies the same key check as writeValue and returns 3 for an empty or unknown key.
        // After that check, the final else branch can only be homeAddress.
        String tips = getTips(profileText);
        if (tips.equals(TIPS_ERROR)) {
            return 3;
        }
        String memoAddress = "";
        if ("parkingAddress".equals(profileText.getKey())) {
            memoAddress = ProfileUtil.getParking();
        } else if ("companyAddress".equals(profileText.getKey())) {
            ProfileAddress companyAddress = ProfileUtil.getCompanyAddress();
            // The card shows the place name. checkValue compares against the detail address
            // instead.
            memoAddress =
                    (companyAddress != null && companyAddress.getName() != null) ? companyAddress.getName() : "";
        } else {
            ProfileAddress homeAddress = ProfileUtil.getHomeAddress();
            memoAddress = (homeAddress != null && homeAddress.getName() != null) ? homeAddress.getName() : "";
        }
        String profileAddress = memoAddress;
        if (profileAddress != null) {
            // The payload value is overwritten so that showCard puts the stored address into
            // textView1. An empty string is still shown.
            profileText.setValue(profileAddress);
            sharedDataMap.put(PROFILE_TTS_KEY, profileAddress);
            showCard(profileText, CARD_SINGLE);
        }
        return 0;
    }

    /**
     * delete memo data
     *
     * @param deleteText memo text payload
     * @return intention execution result
     */
    @Action(name = "DeleteValue", nameSpace = "VoiceMemo")
    public int deleteData(ProfileText deleteText) {
        // Only checks that the key is not empty. Unknown keys reach addressDelete, are logged
        // there, and still return 0.
        if (deleteText != null && !TextUtils.isEmpty(deleteText.getKey())) {
            addressDelete(deleteText.getKey());
            return 0;
        } else {
            return 3;
        }
    }

    /**
     * check the address is equal to the asked
     *
     * @param checkText memo text payload
     * @return intention execution result
     */
    @Action(name = "CheckValue", nameSpace = "VoiceMemo")
    public int checkValue(ProfileText checkText) {
        // A missing match value returns 3. The key itself is not validated, so any key other than
        // parking or company is checked against the home address.
        if (checkText.getMatchValue() == null) {
            VaLog.logInfoOrError(TAG, "not get placename");
            return 3;
        }
        String memoPlaceAddress = "";
        if ("parkingAddress".equals(checkText.getKey())) {
            memoPlaceAddress = ProfileUtil.getParking();
        } else if ("companyAddress".equals(checkText.getKey())) {
            ProfileAddress companyAddress = ProfileUtil.getCompanyAddress();
            // The null test is made on the name, but the value compared is the detail address. A
            // stored place without a name therefore compares as "".
            memoPlaceAddress =
                    (companyAddress != null && companyAddress.getName() != null) ? companyAddress.getDetailAddress()
                            : "";
        } else {
            ProfileAddress homeAddress = ProfileUtil.getHomeAddress();
            memoPlaceAddress = (homeAddress != null && homeAddress.getName() != null) ? homeAddress.getDetailAddress()
                    : "";
        }
        // For example, a match value of "1 Main St" and a stored detail address of "1 Main St"
        // give true, which is sent as errorCode 1. The outcome is reported only through the dialog
        // context; the method returns 0 either way.
        boolean isSucess = TextUtils.equals(checkText.getMatchValue(), memoPlaceAddress);
        sendSaveStatusToDm(isSucess ? 1 : 0);
        return 0;
    }

    /**
     * Sends errorCode 1 for a match and 0 otherwise, wrapped as the VoiceMemo/ConfirmModifyCheck
     * voice context.
     */
    private void sendSaveStatusToDm(int isSucess) {
        VaLog.logInfoOrError(TAG, "sendSaveStatusToDm isRepeated -> " + isSucess);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("errorCode", Integer.valueOf(isSucess));
        String context =
                BaseDialogContextUtil.buildVoiceContextJson("VoiceMemo", "ConfirmModifyCheck",
                        jsonObject);
        AppManager.SDK.updateVoiceContext(context);
    }

    /**
     * get memo address and sync with dm
     *
     * @param info memo info payload
     * @return intention execution result
     */
    @Action(name = "GetMemoInfo", nameSpace = GEO_INFORMATION)
    public int getMemoInfo(UploadMemoInfo info) {
        // Only home and company are uploaded. Any other key is logged, nothing is sent, and 0 is
        // still returned.
        if (TextUtils.equals(info.getKey(), "homeAddress")) {
            VaLog.logInfoOrError(TAG, "query homeAddress");
            ProfileAddress homeAddress = ProfileUtil.getHomeAddress();
            setMemoPositionJson(homeAddress);
        } else if (TextUtils.equals(info.getKey(), "companyAddress")) {
            VaLog.logInfoOrError(TAG, "query companyAddress");
            ProfileAddress companyAddress = ProfileUtil.getCompanyAddress();
            setMemoPositionJson(companyAddress);
        } else {
            VaLog.logInfoOrError(TAG, "taxiMemoInfo key:" + info.getKey());
        }
        return 0;
    }

    private void setMemoPositionJson(ProfileAddress address) {
        JsonObject jsonObject = new JsonObject();
        // A null address still sends a MemoInfo context, but with an empty object that has no
        // "place" entry.
        if (address != null) {
            PoiInfoBean memoPositionInfoBean = new PoiInfoBean();
            memoPositionInfoBean.setName(address.getName());
            memoPositionInfoBean.setDetailAddress(address.getDetailAddress());
            memoPositionInfoBean.setLatitude(String.valueOf(address.getLatitude()));
            memoPositionInfoBean.setLongitude(String.valueOf(address.getLongitude()));
            memoPositionInfoBean.setDistance(address.getDistance());
            // Tagged GCJ02, the system that writeValue converts POI coordinates into before
            // storing them.
            memoPositionInfoBean.setLocationSystem("GCJ02");
            jsonObject.add("place", GsonUtils.toJsonElement(memoPositionInfoBean));
        }
        VaLog.logInfoOrError(TAG, "upload profileAddress");
        String context = BaseDialogContextUtil.buildVoiceContextJson(GEO_INFORMATION, "MemoInfo", jsonObject);
        AppManager.SDK.updateVoiceContext(context);
    }

    /**
     * Maps homeAddress to the home setting key and companyAddress to the company setting key.
     * Every other string, including unknown keys, maps to the parking setting key.
     */
    private String transKey(String key) {
        String settingKey;
        byte keyIndex = -1;
        int hashCode = key.hashCode();
        // The hash comparison only pre-filters the key. The equals call decides, so a different
        // string with the same hash falls through to the default.
        if (hashCode != -1534405099) {
            if (hashCode == -1413455689 && key.equals("companyAddress")) {
                keyIndex = 1;
            }
        } else if (key.equals("homeAddress")) {
            keyIndex = 0;
        }
        if (keyIndex != 0) {
            if (keyIndex != 1) {
                settingKey = "key_profile_user_parking";
            } else {
                settingKey = "key_profile_company_address";
            }
        } else {
            settingKey = "key_profile_home_address";
        }
        return settingKey;
    }

    private String getTips(ProfileText text) {
        String tips;
        if (TextUtils.isEmpty(text.getKey())) {
            return TIPS_ERROR;
        }
        String key = text.getKey();
        // 65535 marks "no key matched" and leads to the TIPS_ERROR branch.
        char keyIndex = 65535;
        int hashCode = key.hashCode();
        if (hashCode != -1534405099) {
            if (hashCode != -1420795620) {
                if (hashCode == -1413455689 && key.equals("companyAddress")) {
                    keyIndex = 1;
                }
            } else if (key.equals("parkingAddress")) {
                keyIndex = 2;
            }
        } else if (key.equals("homeAddress")) {
            keyIndex = 0;
        }
        if (keyIndex != 0) {
            if (keyIndex != 1) {
                if (keyIndex != 2) {
                    VaLog.logError(TAG, "key is not right, key = " + text.getKey());
                    return TIPS_ERROR;
                }
                // Each of the three keys returns its own localized hint string.
                tips = context.getString(R.string.profile_tips_parking);
            } else {
                tips = context.getString(R.string.profile_tips_company);
            }
        } else {
            tips = context.getString(R.string.profile_tips_home);
        }
        return tips;
    }

    private double[] convertLocalPoi(String localType, String latitude, String longitude) {
        // Both strings are parsed with parseDoubleOrZero up front, but the BD09LL branch passes
        // the original strings instead.
        double latitudeDouble = MapCommManager.getInstance().parseDoubleOrZero(latitude);
        double longitudeDouble = MapCommManager.getInstance().parseDoubleOrZero(longitude);
        VaLog.logInfoOrError(TAG, "locationSystem : " + localType);
        if (TextUtils.equals(localType, "BD09LL")) {
            return TransformPoiUtil.bd09ToGcj02(longitude, latitude);
        }
        if (TextUtils.equals(localType, "WGS84")) {
            return TransformPoiUtil.wgs84ToGcj02(longitudeDouble, latitudeDouble);
        }
        // Any other system, including null, is passed through unchanged as {longitude, latitude}.
        return new double[] {longitudeDouble, latitudeDouble};
    }

    @Override // com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup
    public void init(IntentionExecutorInterface.CallBack callBack) {
        super.init(callBack);
    }

    @Override // com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup
    public void clear() {
        super.clear();
    }

    /**
     * show the profile address card
     *
     * @param profileText select text card
     * @param cardType 卡片类型
     */
    public void showCard(ProfileText profileText, String cardType) {
        // Any card type other than CARD_SINGLE is logged and no card is sent.
        char cardIndex = 65535;
        if (cardType.hashCode() == -950669023 && cardType.equals(CARD_SINGLE)) {
            cardIndex = 0;
        }
        if (cardIndex != 0) {
            VaLog.logError(TAG, "card type is not right, cardType = " + cardType);
            return;
        }
        // textView1 carries the address and textView2 the key's hint. getTips is recomputed from
        // the same payload. textView3 is bound to the "isCanClickManyTimes" flag, which is set to
        // "true".
        DisplayCardPayload displayCard = DisplayCardBuilder.create().withTemplateName(CARD_SINGLE)
                .withCardTitle(this.context.getString(R.string.settings_smart_assistant))
                .withCardTitleId(ADDRESSSELECT_CARD_ID).withCardTitleImg("ic_memory_location")
                .withEntryClickValue(this.context.getString(R.string.profile_confirm))
                .withField(TEXTVIEW_1, TEXTVIEW_1).withField(TEXTVIEW_2, TEXTVIEW_2)
                .withField("textView3", "isCanClickManyTimes").withKeyValue(TEXTVIEW_1, profileText.getValue())
                .withKeyValue(TEXTVIEW_2, getTips(profileText)).withKeyValue("isCanClickManyTimes", "true").build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCard);
    }

    /**
     * Opens the system settings page for custom memos.
     *
     * @param payload defaultPayload
     * @return operation return code
     */
    @Action(name = "JumpToSetting", nameSpace = "VoiceMemo")
    public int jumpToSettings(Payload payload) {
        VaLog.logInfoOrError(TAG, "jumpToProfileSetting: while find no address");
        // Always opens the settings page with the application context and returns 0, whatever the
        // payload holds.
        ProfileUtil.startProfileSettings(AppConfig.getAppContext());
        return 0;
    }

    /**
     * jump to profile settings
     *
     * @param textBfCard textBfCard object
     * @return operation return code
     */
    @Action(name = "TextBfCard_Profile", nameSpace = "UiOperator")
    public int jumpToProfileSetting(TextBfCard textBfCard) {
        // Returns 2 both for a null card and after the jump.
        if (textBfCard == null) {
            return 2;
        }
        VaLog.logInfoOrError(TAG, "jumpToProfileSetting:begin TextBfCardTitleId" + textBfCard.getTitleId());
        CommonOperationReport.reportOperationRecord("2", "skip", "more", "");
        ProfileUtil.startProfileSettings(AppConfig.getAppContext());
        // The half-screen UI is exited only after the settings page has been started.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        return 2;
    }
}
