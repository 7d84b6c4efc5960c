/*
 * Wraps a simulated click command as a UiManipulationInterface, so the command can be delivered as
 * a VoiceKitMessage.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

/**
 * util class for simulating vAction
 */
public class SimulatingClickUtil {
    /**
     * Holds the directive's name, namespace and payload. The fields are public and are read only
     * when the message is built, so changes made after construction show up in the next message.
     */
    public static class SimulatingClickActionContent implements UiManipulationInterface {
        public String name;
        public String nameSpace;
        public Payload payload;

        public SimulatingClickActionContent(String name, String nameSpace, Payload payload) {
            this.name = name;
            this.nameSpace = nameSpace;
            this.payload = payload;
        }

        @Override
        public VoiceKitMessage toVoiceKitMessage() {
            // Each call builds a new message and appends one directive whose header carries name
            // and nameSpace and whose payload is the stored payload object.
            VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(name, nameSpace));
            headerPayload.setPayload(payload);
            voiceKitMessage.getDirectives().add(headerPayload);
            return voiceKitMessage;
        }
    }
}
