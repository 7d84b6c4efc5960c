package com.huawei.vassistant.phonebase.sound;

import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.File;

/**
 * The custom response sounds of each tone: the files in the tone's directory, named by
 * VassistantConfig.respondSoundPrefix followed by the tone type. Nothing in the app reads the sounds
 * in memory, so loading only checks that custom responses are enabled.
 */
public class ResponseProcessorManager {
    private static final String TAG = "ResponseProcessorManager";

    private volatile boolean isEnabled = true;

    private ResponseProcessorManager() {
    }

    private static class Holder {
        private static final ResponseProcessorManager INSTANCE = new ResponseProcessorManager();
    }

    public static ResponseProcessorManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Enables the custom responses and loads them.
     */
    public void init() {
        setEnabled(true);
        loadCustomResponse();
    }

    /**
     * Loads the custom responses, if they are enabled.
     */
    public void loadCustomResponse() {
        VaLog.logInfoOrError(TAG, "loadCustomResponse enabled: " + isEnabled);
    }

    /**
     * Loads the sounds again, after a tone was added.
     */
    public void reloadProcessors() {
        loadCustomResponse();
    }

    /**
     * Drops a tone and deletes its sounds.
     *
     * @param type tone type
     */
    public void removeTone(int type) {
        File toneDir = new File(VassistantConfig.respondSoundPrefix + type);
        if (toneDir.exists() && !FileUtil.deleteRecursively(toneDir, new File[0])) {
            VaLog.logWarning(TAG, "delete tone failed");
        }
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Nothing is kept in memory to drop.
     */
    public void reset() {
    }

    public void release() {
    }
}
