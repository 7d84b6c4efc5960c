/*
 * Wraps an InterfaceCallImpl and reduces its optional reply to simpler results. BaseQueryOperation
 * returns either the reply's data values or the full reply. BaseModifyOperation returns a return
 * code. Each logs the return code and description of any reply it gets.
 */
package com.huawei.hiai.pdk.dataservice.kv;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class BaseOperation {
    public static class BaseQueryOperation {

        public static final String TAG = "BaseQueryOperation";
        public InterfaceCallImpl mInterfaceCall;

        public BaseQueryOperation(InterfaceCallImpl interfaceCall) {
            this.mInterfaceCall = interfaceCall;
        }

        /**
         * Failures become an empty list, so callers cannot tell a missing reply or a non-zero
         * return code from a successful query that found nothing. For example, retCode 3 gives an
         * empty list, while retCode 0 gives the reply's own values list.
         */
        public List<IdsMainData.IdsDataValues> callBase(Context context) {
            Optional<IdsResponseData> responseData = mInterfaceCall.call(context);

            if (!responseData.isPresent()) {
                HiAILog.e(TAG, "Ids responseData is null");
                return new ArrayList<>(0);
            }

            HiAILog.i(TAG, "Ids Response retCode:" + responseData.get().getRetCode() + "description:" + responseData.get().getDescription());
            if (responseData.get().getRetCode() != 0) {
                return new ArrayList<>(0);
            }

            return responseData.get().getIdsDataValues();
        }

        public Optional<IdsResponseData> callBaseWithIdsResponseData(Context context) {

            // Unlike callBase, this leaves the return-code check to the caller, who gets the reply
            // unchanged.
            Optional<IdsResponseData> responseData = mInterfaceCall.call(context);

            if (!responseData.isPresent()) {
                HiAILog.e(TAG, "Ids responseData is null");
            } else {
                HiAILog.i(TAG, "Ids Response retCode:" + responseData.get().getRetCode() + "description:" + responseData.get().getDescription());
            }

            return responseData;
        }
    }

    public static class BaseModifyOperation {
        public static final String TAG = "BaseModifyOperation";
        public InterfaceCallImpl mInterfaceCall;

        public BaseModifyOperation(InterfaceCallImpl interfaceCallImpl) {
            this.mInterfaceCall = interfaceCallImpl;
        }

        public int callBase(Context context) {
            Optional<IdsResponseData> result = mInterfaceCall.call(context);

            if (!result.isPresent()) {
                HiAILog.e(TAG, "Ids Response result is null");
                // Here -1 stands for no reply. Any other value is the provider's own return code,
                // where 0 is what the query path treats as success.
                return -1;
            }

            HiAILog.i(TAG, "Ids Response retCode:" + result.get().getRetCode() + "description:" + result.get().getDescription());
            return result.get().getRetCode();
        }
    }
}
