/*
 * Queries a public data set in the IDS cloud and returns the answer as a Bundle; upload and delete
 * only log a warning. queryData wraps the bundle's "dataType" and "dataMap" into a single
 * NameSpace. It sends that NameSpace, under the app's package name, through the IDS data
 * operator's queryPublicData. convertQueryResponse then copies the response codes and the first
 * returned namespace into nested bundles. The result is returned from the call itself, not through
 * a callback.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.NameSpace;
import com.huawei.ids.pdk.databean.outer.PublicDataInfo;
import com.huawei.ids.pdk.operator.ICloudDataCallback;
import com.huawei.ids.pdk.operator.QueryCloudPublicDataResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 应用列表公共数据IDS查询
 */
public class FeaturesAppListAdapter extends IdsCloudAbstractAdapter {
    private static final String TAG = "IdsEntitiesFeaturesAppListAdapter";

    public FeaturesAppListAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void uploadData(ICloudDataCallback callback) {
        KitLog.warn(TAG, "uploadData unexpected method call");
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.debug(TAG, "queryData");
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        // If dataMap is not a Map, neither data type nor keys are set, and an empty NameSpace is
        // still sent in the list.
        Serializable data = mBundle.getSerializable("dataMap");
        NameSpace.Builder idsDataInfoBuilder = new NameSpace.Builder();

        // 组装键值对数据
        if (data instanceof Map) {
            Map<String, String> origMap = (Map<String, String>) data;
            idsDataInfoBuilder.setDataType(dataType).setKeys(origMap);
        }
        List<NameSpace> nameSpaceList = new ArrayList<>();
        nameSpaceList.add(idsDataInfoBuilder.build());

        Context context = IAssistantConfig.getInstance().getAppContext();
        PublicDataInfo.Builder builder = new PublicDataInfo.Builder()
                .setCallingUid(context.getPackageName())
                .setNameSpaces(nameSpaceList);

        // A null response yields Optional.empty(). Any non-null response is converted, whatever
        // its retCode.
        QueryCloudPublicDataResponse response = IdsManager.getInstance().getDataOperator().queryPublicData(builder.build());
        if (response != null) {
            // 组装公共数据到bundle中返回给调用方
            return Optional.of(convertQueryResponse(response));
        }
        KitLog.warn(TAG, "ids result empty");
        return Optional.empty();
    }

    @Override
    public void deleteData(ICloudDataCallback callback) {
        KitLog.warn(TAG, "deleteData unexpected method call");
    }

    /**
     * The top level holds retCode and description. A "nameSpace" sub-bundle with dataType,
     * retCode, description, values and updateTimes is added only when the response lists at least
     * one namespace. Example: two namespaces yield one sub-bundle built from index 0, while a null
     * or empty list leaves no "nameSpace" key.
     */
    private Bundle convertQueryResponse(QueryCloudPublicDataResponse response) {
        Bundle queryResultBundle = new Bundle();
        // 返回码及描述
        queryResultBundle.putInt("retCode", response.getRetCode());
        queryResultBundle.putString("description", response.getDescription());
        Optional.ofNullable(response.getNameSpaces())
                .filter(nameSpaceList -> !nameSpaceList.isEmpty())
                .map(nameSpaceList -> nameSpaceList.get(0))
                .ifPresent(nameSpace -> {
                    Bundle nameSpaceBundle = new Bundle();
                    nameSpaceBundle.putString("dataType", nameSpace.getDataType());
                    nameSpaceBundle.putInt("retCode", nameSpace.getRetCode());
                    nameSpaceBundle.putString("description", nameSpace.getDescription());
                    nameSpaceBundle.putStringArray("values", nameSpace.getValues());
                    nameSpaceBundle.putStringArray("updateTimes", nameSpace.getUpdateTimes());
                    queryResultBundle.putBundle("nameSpace", nameSpaceBundle);
                    KitLog.debug(TAG, "nameSpaceList: {}", nameSpace);
                });
        KitLog.debug(TAG, "idsResultCode:{} description:{}", response.getRetCode(), response.getDescription());
        return queryResultBundle;
    }
}
