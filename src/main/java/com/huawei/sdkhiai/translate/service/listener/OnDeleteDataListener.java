package com.huawei.sdkhiai.translate.service.listener;

import android.os.Bundle;

/**
 * Model data deletion response callback interface.
 *
 */

public interface OnDeleteDataListener {
    /**
     * Indicate delete result。
     *
     * @param bundle deleteResult
     */
    void onDeleteResult(Bundle bundle);
}
