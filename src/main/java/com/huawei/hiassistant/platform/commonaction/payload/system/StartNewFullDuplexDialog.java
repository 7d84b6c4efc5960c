/*
 * Payload for starting a new full-duplex dialog, carrying a rejection string and a
 * continuous-listening flag with accessors.
 */
package com.huawei.hiassistant.platform.commonaction.payload.system;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class StartNewFullDuplexDialog extends Payload {
    public String rejection;

    public boolean isContinuousListening;

    public String getRejection() {
        return rejection;
    }

    public boolean isContinuousListening() {
        return isContinuousListening;
    }

    public void setContinuousListening(boolean isContinuousListening) {
        this.isContinuousListening = isContinuousListening;
    }

    public void setRejection(String rejection) {
        this.rejection = rejection;
    }

    @Override
    public String toString() {
        // Renders both fields in braces; a null rejection appears as the word null, because string
        // concatenation converts it.
        return "isContinuousListening {" + isContinuousListening + "}; rejection {" + rejection + "}";
    }
}
