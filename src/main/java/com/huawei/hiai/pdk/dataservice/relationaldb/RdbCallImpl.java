/*
 * Carries one rdb request to the provider. The constructor takes the builder's common data,
 * values, method and criteria by reference. call() checks them, packs them into an
 * IdsRdbCommonData parcelable inside a Bundle and hands that to callProvider.
 */
package com.huawei.hiai.pdk.dataservice.relationaldb;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.IdsRdbCommonData;
import com.huawei.hiai.pdk.dataservice.relationaldb.bean.SearchCriteria;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class RdbCallImpl extends AbsCallImpl {
    public static final String TAG = "RdbCallImpl";

    public SearchCriteria mSearchCriteria;

    public List<Map<String, Object>> mValues;

    /**
     * A null builder leaves every field unset, which is then left to checkBasicInfo in call().
     */
    public RdbCallImpl(RdbBaseBuilder builder) {
        if (builder != null) {
            this.mIdsCommonData = builder.getIdsCommonData();
            this.mValues = builder.getValues();
            this.mMethod = builder.getMethod();
            this.mSearchCriteria = builder.getSearchCriteria();
        }
    }

    @Override
    public Optional<IdsCommonResponseData> call(Context context) {
        HiAILog.i(TAG, "RdbCallImpl call");
        // If the basic check fails, a param-invalid response is returned in the Optional and the
        // provider is never contacted.
        if (!checkBasicInfo(context)) {
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }

        HiAILog.i(TAG, "RequestId:" + mIdsCommonData.getRequestId());
        IdsRdbCommonData idsRdbCommonData = new IdsRdbCommonData.Builder()
                .setIdsCommonData(mIdsCommonData)
                .setValues(mValues)
                .setSearchCriteria(mSearchCriteria)
                .build();
        Bundle bundle = new Bundle();
        // The whole request travels as one parcelable under the key idsrdbcommondata.
        bundle.putParcelable("idsrdbcommondata", idsRdbCommonData);
        return callProvider(context, bundle);
    }
}
