/*
 * Builds the receipt message sent after an operation chip is used. generateOperationIntent checks
 * the chip, then generateReceiptList wraps one Receipt and a device EndPoint into a ReceiptPayload
 * and serializes it. generateReportMsg nests that JSON under a header. The result travels as a
 * string extra on an Intent addressed from SENDER_HAG to RECEIVER_HAG. Device and locale data are
 * read fresh on each call, and nothing is kept between receipts.
 */
package com.huawei.hiassistant.platform.base.report.hag;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * hag report util.
 *
 */
public class HagReportUtil {
    /**
     * device type phone
     */
    public static final int DEVICE_TYPE_PHONE = 0;
    /**
     * device type speaker
     */
    public static final int DEVICE_TYPE_SPEAKER = 1;
    /**
     * device type pad
     */
    public static final int DEVICE_TYPE_PAD = 2;
    /**
     * device type hd
     */
    public static final int DEVICE_TYPE_HD = 3;
    /**
     * device type watch
     */
    public static final int DEVICE_TYPE_WATCH = 4;
    /**
     * device type car
     */
    public static final int DEVICE_TYPE_CAR = 5;
    /**
     * device type invalid
     */
    public static final int DEVICE_TYPE_INVALID = -1;

    public static final String MSG_NAME_RECEIPT = "putActivityReceipt";

    /**
     * Header keys whose directives call for a receipt; isNeedReceipt matches them exactly and
     * case-sensitively.
     */
    public static final List<String> RECEIPT_HEADER_KEY_LIST =
            Arrays.asList("Command.Deeplink", "UserInteraction.WebView", "Command.QuickApp");

    public static final String SENDER_HAG = "hiVoiceApp";

    public static final String RECEIVER_HAG = "hag";

    /**
     * Maps the name from DeviceUtil.getDeviceName to a numeric device type and is filled once at
     * class load. Both watch names share type 4.
     */
    public static final Map<String, Integer> RECEIPT_DEVICE_TYPE_MAP = new HashMap<>();

    static {
        RECEIPT_DEVICE_TYPE_MAP.put("phone", DEVICE_TYPE_PHONE);
        RECEIPT_DEVICE_TYPE_MAP.put("speaker", DEVICE_TYPE_SPEAKER);
        RECEIPT_DEVICE_TYPE_MAP.put("pad", DEVICE_TYPE_PAD);
        RECEIPT_DEVICE_TYPE_MAP.put("hd", DEVICE_TYPE_HD);
        RECEIPT_DEVICE_TYPE_MAP.put("sportWatch", DEVICE_TYPE_WATCH);
        RECEIPT_DEVICE_TYPE_MAP.put("intelligentWatch", DEVICE_TYPE_WATCH);
        RECEIPT_DEVICE_TYPE_MAP.put("builtinCar", DEVICE_TYPE_CAR);
    }

    /**
     * generateDevice
     *
     * @param context context
     * @return EndPointDevice
     */
    public static EndPointDevice generateDevice(Context context) {
        EndPointDevice device = new EndPointDevice();
        device.setDeviceId(DeviceUtil.getUdid());
        device.setBrand(PropertyUtil.getBrand());
        // A null name, or one missing from the map, gives DEVICE_TYPE_INVALID. For example,
        // speaker gives 1, while an unmapped name gives -1.
        device.setDeviceType(Optional.ofNullable(DeviceUtil.getDeviceName()).map(RECEIPT_DEVICE_TYPE_MAP::get).orElse(DEVICE_TYPE_INVALID));
        // Build.MODEL is used unless it is empty, in which case Build.PRODUCT is used.
        device.setPhoneType(!TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : Build.PRODUCT);
        device.setOsVer(Build.VERSION.RELEASE);
        device.setRomVer(Build.DISPLAY);
        device.setSysVer(SystemProxyFactory.getProxy().getEmuiVersion());
        // The app version is looked up for the context's own package, so context must not be null.
        device.setPrdVer(PackageUtil.getAppVersion(context, context.getPackageName()));
        return device;
    }
    public static EndPoint generateEndpoint() {
        EndPoint endPoint = new EndPoint();
        endPoint.setDevice(generateDevice(IAssistantConfig.getInstance().getAppContext()));
        // Language and locale both carry the current voice language. sysLocale holds only the
        // language part of the default locale, such as en for an English locale in the United
        // States.
        endPoint.setLanguage(IAssistantConfig.getCurrentVoiceLang());
        endPoint.setSysLocale(Locale.getDefault().getLanguage());
        endPoint.setLocale(IAssistantConfig.getCurrentVoiceLang());
        return endPoint;
    }
    /**
     * generateOperationIntent
     *
     * @param operateChips operateChips
     * @return Intent
     */
    public static Intent generateOperationIntent(OperateChips operateChips) {
        // A null chip, or one without needReceipt, yields an Intent with no extras, so callers
        // always get a non-null Intent.
        if (operateChips == null || !operateChips.isNeedReceipt()) {
            return new Intent();
        }
        Intent intent = new Intent();
        intent.putExtra("messageName", MSG_NAME_RECEIPT);
        intent.putExtra("sender", SENDER_HAG);
        intent.putExtra("receiver", RECEIVER_HAG);
        // The extra has the shape
        // {operationInfo:{events:[{header:{name:receipt,namespace:operation},payload:<serialized
        // ReceiptPayload>}]}} and is stored as a JSON string.
        intent.putExtra("OperationMsg", generateReportMsg("receipt", "operation", generateReceiptList(operateChips)).toString());
        return intent;
    }
    /**
     * Copies the chip's ids and types into a receipt stamped with the current time in milliseconds
     * and the fixed action USE. operateChips must be non-null here, which generateOperationIntent
     * ensures before calling.
     */
    public static Receipt generateReceipt(OperateChips operateChips) {
        Receipt receipt = new Receipt();
        receipt.setActivityId(operateChips.getActivityId());
        receipt.setReceiptType(operateChips.getReceiptType());
        receipt.setActionType("USE");
        receipt.setLinkType(operateChips.getLinkType());
        receipt.setPromotionTraceId(operateChips.getPromotionTraceId());
        receipt.setTs(System.currentTimeMillis());
        return receipt;
    }
    /**
     * Each payload holds exactly one receipt, and the endpoint is rebuilt on every call.
     */
    public static JsonElement generateReceiptList(OperateChips operateChips) {
        List<Receipt> list = new ArrayList<>();
        list.add(HagReportUtil.generateReceipt(operateChips));
        ReceiptPayload receiptPayload = new ReceiptPayload();
        receiptPayload.setEndpoint(HagReportUtil.generateEndpoint());
        receiptPayload.setReceiptList(list);
        return GsonUtils.toJsonElement(receiptPayload);
    }
    /**
     * Wraps the given element as the only event in the events array, under a header with the given
     * name and namespace.
     */
    public static JsonObject generateReportMsg(String name, String namespace, JsonElement jsonElement) {
        JsonObject operationHeader = new JsonObject();
        operationHeader.addProperty("name", name);
        operationHeader.addProperty("namespace", namespace);
        JsonObject operationPayload = new JsonObject();
        operationPayload.add("header", operationHeader);
        operationPayload.add("payload", jsonElement);
        JsonArray events = new JsonArray();
        events.add(operationPayload);
        JsonObject reportEvents = new JsonObject();
        reportEvents.add("events", events);
        JsonObject reportMsg = new JsonObject();
        reportMsg.add("operationInfo", reportEvents);
        return reportMsg;
    }

    /**
     * isNeedReceipt
     *
     * @param key key
     * @return true for need, false for not need
     */
    public static boolean isNeedReceipt(String key) {
        return RECEIPT_HEADER_KEY_LIST.contains(key);
    }
}
