/*
 * Singleton that owns up to ten AccessTokenItems, matched by AuthRequest equality, hands tokens to
 * callers, and saves valid tokens encrypted in SharedPreferences. init loads the saved list once
 * on the shared executor. getAccessToken checks the request, clears the cache if the device id
 * changed, finds or creates the item, evicts the least recently used one above capacity, and then
 * either answers at once or queues the listener and starts a refresh. Items call
 * notifyAccessTokenChange after each refresh result, which writes the list back in the background.
 * Lookup, load and clear take atManagerLock on tokenList.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.security.AesGcmAlg;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 说明：AccessToken管理
 */
public class AccessTokenManager {
    /**
     * No core threads, up to 20 threads, and idle threads end after 60 s. The SynchronousQueue
     * holds no tasks, so each task goes straight to a thread. Item refresh tasks share this pool.
     */
    public static final ExecutorService EXECUTOR_SERVICE = new ThreadPoolExecutor(0, 20, 60L,
        TimeUnit.SECONDS, new SynchronousQueue<>());

    /**
     * Maximum number of cached items; also the list's initial capacity.
     */
    public static final int ITEMS_DEFAULT_CAPACITY = 10;

    public static final String TAG = "AccessTokenManager";

    /**
     * 存储token 文件
     */
    public static final String AT_PERSISTENCE = "_at_persistence";

    /**
     * 存储token 键值
     */
    public static final String KEY_AT_LIST = "AccessTokenList";

    /**
     * deviceID key
     */
    public static final String KEY_DEVICE_ID = "key_device_id";

    public static final String KEY_ALIAS_AT = "key_alias_voice_kit_at";

    /**
     * After each eviction sort, the most recently accessed item comes first.
     */
    public List<AccessTokenItem> tokenList = new ArrayList<>(ITEMS_DEFAULT_CAPACITY);

    public final Object atManagerLock = new Object();

    public volatile boolean isInit = false;

    /**
     * Device id that the cached tokens belong to; it is loaded and saved together with them.
     */
    public String deviceId;

    private AccessTokenManager() {}

    public static AccessTokenManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void clearCachedItems() {
        KitLog.info(TAG, "clearCachedItems");
        synchronized (atManagerLock) {
            tokenList.clear();
        }
    }

    /**
     * Loading holds atManagerLock, so lookups wait until the list is filled, and the loaded list
     * replaces any items added before.
     */
    private void depersistentAccessTokens() {
        EXECUTOR_SERVICE.execute(() -> {
            synchronized (atManagerLock) {
                SharedPreferencesUtil
                    .getSharedPreferences(IAssistantConfig.getInstance().getAppContext(),
                        AT_PERSISTENCE).ifPresent(sharedPreferences -> {
                    deviceId = sharedPreferences.getString(KEY_DEVICE_ID, null);
                    String json = AesGcmAlg.decrypt(
                        sharedPreferences.getString(KEY_AT_LIST, null), KEY_ALIAS_AT);
                    // An empty decrypted string leaves the list and its size unchanged.
                    if (TextUtils.isEmpty(json)) {
                        KitLog.info(TAG, "decryptPersistent isEmpty");
                        return;
                    }
                    try {
                        final Gson gson = new Gson();
                        // The TypeToken carries the generic List type, so Gson builds
                        // AccessTokenItem objects rather than maps.
                        final List<AccessTokenItem> list = gson.fromJson(json,
                            new TypeToken<List<AccessTokenItem>>() {
                            }
                                .getType());
                        fillTokenList(list);
                    } catch (JsonParseException e) {
                        KitLog.error(TAG, "init JsonParseException");
                    }
                });
                KitLog.info(TAG, "init end, size = " + tokenList.size());
            }
        });
    }

    /**
     * Replaces the whole list; null or empty input leaves it empty.
     */
    private void fillTokenList(List<AccessTokenItem> list) {
        tokenList.clear();
        if (list == null || list.isEmpty()) {
            KitLog.error(TAG, "fillTokenList list is null");
            return;
        }
        tokenList.addAll(list);
        KitLog.info(TAG, "fillTokenList size = " + tokenList.size());
    }

    /**
     * Linear search using AuthRequest.equals; the first match wins, and it returns null when none
     * matches.
     */
    private AccessTokenItem findCachedItem(AuthRequest authRequest) {
        AccessTokenItem retItem = null;
        for (AccessTokenItem item : tokenList) {
            if (authRequest.equals(item.getAuthRequest())) {
                retItem = item;
                break;
            }
        }
        return retItem;
    }

    private void persistentAccessTokens() {
        EXECUTOR_SERVICE
            .execute(() -> SharedPreferencesUtil.getSharedPreferences(IAssistantConfig
                .getInstance().getAppContext(), AT_PERSISTENCE)
                .ifPresent(sharedPreferences -> {
                    // Filtering and sorting work on a copy, so the live list is not changed; only
                    // items that pass isTokenValid are saved, newest first.
                    final ArrayList<AccessTokenItem> items = new ArrayList<>(tokenList);
                    items.removeIf((item) -> !item.isTokenValid());
                    items.sort(Comparator.comparing(AccessTokenItem::getLastAccessTime)
                        .reversed());
                    KitLog.info(TAG, "persistentAccessTokens =" + items.size());
                    String token = AesGcmAlg.encrypt(GsonUtils.toJson(items), KEY_ALIAS_AT);
                    // The device id is stored beside the tokens so a later load can tell whether
                    // they belong to this device.
                    sharedPreferences.edit().putString(KEY_AT_LIST, token)
                        .putString(KEY_DEVICE_ID, deviceId).apply();
                }));
    }

    /**
     * Removes one item per call, which is enough because getAccessToken adds at most one item
     * before calling it. Example: eleven items sorted newest first put the least recently used at
     * index 10, and that item is removed. The sort also reorders the live list.
     */
    private void removeOldestItem() {
        if (tokenList.size() > ITEMS_DEFAULT_CAPACITY) {
            tokenList.sort(Comparator.comparing(AccessTokenItem::getLastAccessTime).reversed());
            AccessTokenItem item = tokenList.remove(ITEMS_DEFAULT_CAPACITY);
            if (item != null) {
                KitLog.debug(TAG, "remove " + item + " LastAccessTime = "
                    + AccessTokenItem.getReadableTime(item.getLastAccessTime()));
            }
        }
    }

    /**
     * 获取token
     *
     * @param authRequest  请求参数
     * @param atListener   回调
     */
    public void getAccessToken(AuthRequest authRequest, AccessTokenListener atListener) {
        // Each failed precondition reports -10002 to the listener and returns without touching the
        // cache; atListener must be non-null.
        if (authRequest == null) {
            KitLog.error(TAG, "getAccessToken authRequest isEmpty");
            atListener.onFailed(new ErrorInfo(-10002, "authRequest isEmpty"));
            return;
        }
        if (TextUtils.isEmpty(authRequest.getConnectAddress())) {
            KitLog.error(TAG, "getAccessToken getConnectAddress isEmpty");
            atListener
                .onFailed(new ErrorInfo(-10002, "connectAddress isEmpty"));
            return;
        }
        if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
            KitLog.error(TAG, "getAccessToken Ak/Sk isEmpty");
            atListener.onFailed(new ErrorInfo(-10002, "Ak/Sk isEmpty"));
            return;
        }

        // If the current device id differs from the stored one, every cached item is dropped and
        // the new id is kept, so tokens are not reused across device ids.
        String udid = DeviceUtil.getCompatUdid();
        if (!TextUtils.equals(udid, deviceId)) {
            deviceId = udid;
            KitLog.error(TAG, "deviceId change, clear all tokens");
            clearCachedItems();
        }

        synchronized (atManagerLock) {
            AccessTokenItem retItem = findCachedItem(authRequest);
            if (retItem == null) {
                retItem = new AccessTokenItem(authRequest);
                tokenList.add(retItem);
                KitLog.debug(TAG, "add new item " + retItem);
            } else {
                KitLog.debug(TAG, "find cached item " + retItem);
            }
            // Stamping the time before eviction sorts the requested item first, so it is never the
            // one removed.
            retItem.updateLastAccessTime();
            removeOldestItem();
            if (retItem.isTokenValid()) {
                KitLog.debug(TAG, retItem + " getAccessToken valid");
                // The listener runs while atManagerLock is held.
                atListener.onSuccess(retItem.getAccessToken());
            } else {
                KitLog.debug(TAG, retItem + " getAccessToken invalid, update it!");
                // The listener is queued first, so it is in the list when updateAccessToken
                // delivers a result.
                retItem.registerChangeListener(atListener);
                retItem.updateAccessToken();
            }
        }
    }

    /**
     * 初始化，加载持久化的token
     */
    public void init() {
        // Loading runs once; later calls return at once, even while the first load is still
        // running.
        if (isInit) {
            return;
        }
        KitLog.info(TAG, "init");
        isInit = true;
        depersistentAccessTokens();
    }

    public void notifyAccessTokenChange() {
        persistentAccessTokens();
    }

    public void updateAccessToken(AuthRequest authRequest) {
        updateAccessToken(authRequest, false);
    }

    /**
     * 更新access token
     *
     * @param authRequest 请求参数
     * @param isForce     是否强制更新
     * @return 是否找到缓存项并发起更新
     */
    public boolean updateAccessToken(AuthRequest authRequest, boolean isForce) {
        // Refreshes only an existing item. Returns false for a null request or an unknown item,
        // and true once the update was requested, even if a forced update is then throttled.
        if (authRequest == null) {
            KitLog.error(TAG, "updateAccessToken authRequest isEmpty");
            return false;
        }
        synchronized (atManagerLock) {
            AccessTokenItem retItem = findCachedItem(authRequest);
            if (retItem == null) {
                KitLog.error(TAG, "updateAccessToken retItem can't find");
                return false;
            }
            retItem.updateLastAccessTime();
            retItem.updateAccessToken(isForce);
        }
        return true;
    }

    /**
     * The holder class creates the instance lazily on the first getInstance, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final AccessTokenManager INSTANCE = new AccessTokenManager();
    }
}
