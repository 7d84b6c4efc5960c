package com.huawei.sdkhiai.translate.cloud.response;

import com.huawei.sdkhiai.translate.cloud.common.EventBean;

/**
 * Delete data response event.
 */

public class DeleteDataResponseEvent extends EventBean {
}
