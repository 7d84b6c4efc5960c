/*
 * Defines the result codes and message texts for data-service operations, plus a default result
 * callback that only logs; callers subclass it and override onResult to act on the outcome.
 */
package com.huawei.hiassistant.platform.base.northinterface.idsdata;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

public class BaseDataServiceListener {
    public static final String TAG = "BaseDataServiceListener";

    /**
     * Zero means success and the other codes mark failures; IDS_PARAME_INVALID (-2) and
     * IDS_RESULT_CODE_ACCESS_SERVER_EXCEPTION (-10) each have a matching description string.
     */
    public static class Error {
        public static final String IDS_RESULT_DESCRIP_ACCESS_SERVER_EXCEPTION = "access server error";
        public static final String IDS_RESULT_DESCRIP_PARAME_INVALID = "the params is invalid";
        public static final int IDS_FAIL = 1;
        public static final int IDS_OK = 0;
        public static final int IDS_PARAME_INVALID = -2;
        public static final int IDS_RESULT_CODE_ACCESS_SERVER_EXCEPTION = -10;
        public static final String MSG_IDS_ERROR = "ids fail";
        public static final String UPLOAD_DECISION_DESCRIPTION = "During the update cycle,the data is the same as the last uploaded data";
        public static final int AIRESULT_FAILED = 101;
    }

    /**
     * Logs every result at error level, even IDS_OK; for example, onResult(-2, "the params is
     * invalid") logs "onResult::-2#the params is invalid".
     */
    public void onResult(int errorCode, String result) {
        KitLog.error(TAG, String.format(Locale.ROOT, "onResult::%s#%s", errorCode, result));
    }

}
