/*
 * Sends one authority request through the shared provider call. The builder supplies the
 * package-to-authority map, the common data and the method name. call packs these into a Bundle
 * and hands it to callProvider.
 */
package com.huawei.hiai.pdk.dataservice.authority;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.Map;
import java.util.Optional;

public class AuthorityCallImpl extends AbsCallImpl {
    public static final String TAG = "AuthorityCallImpl";

    public static final String AUTHORITY_REQUEST = "authorityRequest";

    public Map<String, Integer> mAuthority;

    public AuthorityCallImpl(AuthorityRequest.AuthorityBaseBuilder builder) {
        // Keeps the builder's own map rather than a copy, so later changes made through the
        // builder show up here.
        this.mAuthority = builder.getAuthority();
        this.mIdsCommonData = builder.getIdsCommonData();
        this.mMethod = builder.getMethod();
    }

    @Override
    public Optional<IdsCommonResponseData> call(Context context) {
        HiAILog.i(TAG, "RdbCallImpl call");

        if (!checkBasicInfo(context)) {
            // A request that fails checkBasicInfo never reaches the provider; the caller gets the
            // parameter-invalid response instead.
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }

        HiAILog.i(TAG, "RequestId:" + mIdsCommonData.getRequestId());

        Bundle bundle = new Bundle();
        bundle.putParcelable(AUTHORITY_REQUEST, new AuthorityRequest(mIdsCommonData, this.mAuthority));

        return callProvider(context, bundle);
    }
}
