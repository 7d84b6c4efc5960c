/*
 * Moves the POI the user last chose to the front of a result list. markLastSelectedPoi looks up a
 * stored hash by record key through the shared poiInfoStorage and hashes each candidate's name and
 * detail address with sha256Hex. It then swaps the first match into position 0. sha256Hex and
 * toHexString turn a SHA-256 digest into a lowercase hex string.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.navigation.poistorage.PoiInfoStorageFactory;
import com.huawei.vassistant.phoneaction.navigation.poistorage.PoiInfoStorageInterface;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * poi label util
 *
 */
public class NavigationPoiUtil {
    public static final String TAG = "NavigationPoiUtil";

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * One storage tool shared by every caller, made by the factory when the class loads.
     */
    public static PoiInfoStorageInterface poiInfoStorage = PoiInfoStorageFactory.createStorageTool();

    /**
     * 上次搜索结果poi置顶处理
     *
     * @param lastSelectPoiRecord 上次poi记录
     * @param poiList poi列表
     */
    public static boolean markLastSelectedPoi(String lastSelectPoiRecord, List<PoiInfoBean> poiList) {
        // Nothing is looked up or reordered while the keyguard is locked.
        if (KeyguardUtil.isLocked()) {
            VaLog.logInfoOrError(TAG, "not allow mark address: keyguard locked");
            return false;
        }
        if (TextUtils.isEmpty(lastSelectPoiRecord)) {
            VaLog.logWarning(TAG, "empty queryAddress");
            return false;
        }
        Optional<String> queryResult = poiInfoStorage.queryPoiData(lastSelectPoiRecord);
        if (!queryResult.isPresent()) {
            VaLog.logInfoOrError(TAG, "empty queryResult");
            return false;
        }
        // poiList must be non-null and mutable, since a match is swapped in place with set;
        // entries without a detail address never match.
        for (int i = 0; i < poiList.size(); i++) {
            PoiInfoBean poiInfo = poiList.get(i);
            if (TextUtils.isEmpty(poiInfo.getDetailAddress())) {
                continue;
            }
            // The compared value is the SHA-256 hex of name + "_" + detail address in UTF-8, and
            // the first matching index wins.
            if (TextUtils.equals(sha256Hex((poiInfo.getName() + "_" + poiInfo.getDetailAddress()).getBytes(StandardCharsets.UTF_8)),
                    queryResult.get())) {
                poiInfo.setLastSelect(true);
                // Swap, not move: for [A, B, C] with a match at index 2 the list becomes [C, B,
                // A]; a match at 0 leaves the order unchanged.
                PoiInfoBean headPoi = poiList.get(0);
                poiList.set(0, poiInfo);
                poiList.set(i, headPoi);
                VaLog.logInfoOrError(TAG, "swap poi position: " + i);
                return true;
            }
        }
        return false;
    }

    public static String sha256Hex(byte[] bs) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bs);
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            VaLog.logError(TAG, "Md5 algorithm NOT found.");
            return "".toLowerCase(Locale.ROOT);
        }
    }

    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking keeps the byte unsigned: byte -81 gives 175, whose high nibble 10 and low
            // nibble 15 write "af".
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(chars);
    }
}
