// Stand-in for the device's sound trigger manager (Huawei framework extension
// com.huawei.android.media.soundtrigger), which no registry serves. The device's DSP is not here:
// this keeps the models written to it in memory so that the code runs.
package com.huawei.android.media.soundtrigger;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes and deletes the wake-up models of the sound trigger.
 */
public class SoundTriggerManagerEx {
    private static final SoundTriggerManagerEx INSTANCE = new SoundTriggerManagerEx();

    private final Map<UUID, Model> models = new ConcurrentHashMap<>();

    public static SoundTriggerManagerEx getInstance(Context context) {
        return INSTANCE;
    }

    public void updateModel(Model model) {
        if (model != null) {
            models.put(model.getModelUuid(), model);
        }
    }

    public void deleteModel(UUID modelUuid) {
        if (modelUuid != null) {
            models.remove(modelUuid);
        }
    }

    public Model getModel(UUID modelUuid) {
        return modelUuid == null ? null : models.get(modelUuid);
    }

    /**
     * A sound model: its id, its vendor's id and its data.
     */
    public static class Model {
        private final UUID modelUuid;

        private final UUID vendorUuid;

        private final byte[] data;

        private Model(UUID modelUuid, UUID vendorUuid, byte[] data) {
            this.modelUuid = modelUuid;
            this.vendorUuid = vendorUuid;
            this.data = data;
        }

        public static Model create(UUID modelUuid, UUID vendorUuid, byte[] data) {
            return new Model(modelUuid, vendorUuid, data);
        }

        public UUID getModelUuid() {
            return modelUuid;
        }
    }
}
