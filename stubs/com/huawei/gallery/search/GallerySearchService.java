// Stand-in for the gallery's voice search service (action com.huawei.gallery.action.SEARCH_GALLERY),
// part of the device's gallery app. Plain: there is no photo index here, so each search finishes
// with nothing found (errorType 1).
package com.huawei.gallery.search;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hivoice.HiVoiceStandInService;

/**
 * Answers the assistant's gallery searches.
 */
public class GallerySearchService extends HiVoiceStandInService {
    @Override
    protected Bundle handle(Intent event) {
        Bundle result = new Bundle();
        result.putString("handle_result", "{\"isFinish\":true,\"errorType\":\"1\"}");
        return result;
    }
}
