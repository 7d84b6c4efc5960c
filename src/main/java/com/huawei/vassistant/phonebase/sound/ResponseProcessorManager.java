package com.huawei.vassistant.phonebase.sound;

import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the custom response sounds of each tone: the files in the tone's directory, named by
 * VassistantConfig.respondSoundPrefix followed by the tone type.
 */
public class ResponseProcessorManager {
    private static final String TAG = "ResponseProcessorManager";

    private final Map<Integer, List<File>> processors = new ConcurrentHashMap<>();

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
     * Loads the sounds of every tone directory, if custom responses are enabled.
     */
    public void loadCustomResponse() {
        if (!isEnabled) {
            VaLog.logInfoOrError(TAG, "custom response disabled");
            return;
        }
        File prefix = new File(VassistantConfig.respondSoundPrefix);
        File[] toneDirs = prefix.getParentFile() == null ? null : prefix.getParentFile().listFiles(
                file -> file.isDirectory() && file.getName().startsWith(prefix.getName()));
        if (toneDirs != null) {
            for (File toneDir : toneDirs) {
                loadTone(toneDir);
            }
        }
        VaLog.logInfoOrError(TAG, "loadCustomResponse tones: " + processors.size());
    }

    private void loadTone(File toneDir) {
        String type = toneDir.getName().substring(new File(VassistantConfig.respondSoundPrefix).getName().length());
        try {
            File[] sounds = toneDir.listFiles(File::isFile);
            processors.put(Integer.parseInt(type), sounds == null ? new ArrayList<>() : Arrays.asList(sounds));
        } catch (NumberFormatException e) {
            VaLog.logWarning(TAG, "invalid tone directory");
        }
    }

    /**
     * Loads the sounds again, after a tone was added.
     */
    public void reloadProcessors() {
        processors.clear();
        loadCustomResponse();
    }

    /**
     * Drops a tone and deletes its sounds.
     *
     * @param type tone type
     */
    public void removeTone(int type) {
        processors.remove(type);
        File toneDir = new File(VassistantConfig.respondSoundPrefix + type);
        if (toneDir.exists() && !FileUtil.deleteRecursively(toneDir, new File[0])) {
            VaLog.logWarning(TAG, "delete tone failed");
        }
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Drops the loaded sounds; they load again on the next loadCustomResponse.
     */
    public void reset() {
        processors.clear();
    }

    public void release() {
        processors.clear();
    }
}
