/*
 * Base for data-service calls routed through ContentResolver.call on the engine provider URI.
 * Subclasses set mMethod and mIdsCommonData, run checkBasicInfo, and pass their request Bundle to
 * callProvider. callProvider gates on SecurityUtil.isUriValid, then unpacks a Parcelable response
 * stored under a fixed key. Each failure path returns an empty Optional rather than throwing.
 */
package com.huawei.hiai.pdk.dataservice;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.util.SecurityUtil;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.Optional;

/**
 * IDS 通用调用：通过 HiAI 引擎的 content provider（content://com.huawei.provider.hiaiengine）调用方法
 */
public abstract class AbsCallImpl {
    public static final String TAG = "AbsCallImpl";

    public static final Uri ENGINE_URI = Uri.parse("content://com.huawei.provider.hiaiengine");

    /**
     * Must be set by the subclass before calling, with a non-empty request id, or checkBasicInfo
     * fails.
     */
    public IdsCommonData mIdsCommonData;

    /**
     * Passed as the method argument of ContentResolver.call. The provider uses it to select the
     * operation.
     */
    public String mMethod;

    /**
     * 执行调用
     *
     * @param context 上下文
     * @return 应答
     */
    public abstract Optional<IdsCommonResponseData> call(Context context);

    /**
     * 检查上下文、方法和请求数据是否齐全
     *
     * @param context 上下文
     * @return true 齐全
     */
    public boolean checkBasicInfo(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }
        if (TextUtils.isEmpty(mMethod) || mIdsCommonData == null) {
            HiAILog.e(TAG, "method or common data is null");
            return false;
        }
        // A request with an empty id is rejected even when every other field is set.
        if (TextUtils.isEmpty(mIdsCommonData.getRequestId())) {
            HiAILog.e(TAG, "requestId is empty");
            return false;
        }
        return true;
    }

    /**
     * 调用引擎 provider
     *
     * @param context 上下文
     * @param extras 请求数据
     * @return 应答，provider 不可用时为空
     */
    public Optional<IdsCommonResponseData> callProvider(Context context, Bundle extras) {
        // The provider is not called unless SecurityUtil.isUriValid accepts ENGINE_URI for this
        // context.
        if (!SecurityUtil.isUriValid(ENGINE_URI, context)) {
            return Optional.empty();
        }
        Bundle bundle;
        try {
            // Runs synchronously in the provider's process. IllegalArgumentException from
            // ContentResolver.call, for example when no provider answers the URI, is turned into
            // an empty Optional.
            bundle = context.getContentResolver().call(ENGINE_URI, mMethod, null, extras);
        } catch (IllegalArgumentException e) {
            HiAILog.e(TAG, "callProvider IllegalArgumentException");
            return Optional.empty();
        }
        if (bundle == null) {
            HiAILog.e(TAG, "response bundle is null");
            return Optional.empty();
        }
        // Sets this class's loader so the response Parcelable can be unparcelled. The framework's
        // default loader does not know the response class.
        bundle.setClassLoader(AbsCallImpl.class.getClassLoader());
        // A missing key or a null value under "idscommonresponsedata" gives an empty Optional.
        return Optional.ofNullable(bundle.getParcelable("idscommonresponsedata"));
    }
}
