/*
 * Wraps a finished InterfaceCallImpl in one of the two operation types that DatabusCommonBuilder's
 * build methods return. The modify operation's execute yields an int, while the query operation's
 * execute yields a list of IdsMainData.IdsDataValues. Each execute logs one info line under its
 * class TAG and then hands the given Context to the inherited callBase.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.List;

public class DatabusCommonOperation {

    public static class DatabusCommonModifyOperation extends BaseOperation.BaseModifyOperation {
        public static final String TAG = "DatabusCommonModifyOperation";

        public DatabusCommonModifyOperation(InterfaceCallImpl interfaceCallImpl) {
            super(interfaceCallImpl);
        }

        /**
         * Returns callBase's int result unchanged.
         */
        public int execute(Context context) {
            HiAILog.i(TAG, "databus common call");
            return callBase(context);
        }
    }

    public static class DatabusCommonQueryOperation extends BaseOperation.BaseQueryOperation {
        public static final String TAG = "DatabusCommonQueryOperation";

        public DatabusCommonQueryOperation(InterfaceCallImpl interfaceCallImpl) {
            super(interfaceCallImpl);
        }

        /**
         * Returns callBase's list unchanged.
         */
        public List<IdsMainData.IdsDataValues> execute(Context context) {
            HiAILog.i(TAG, "databus query common call");
            return callBase(context);
        }
    }
}
