// Stand-in for the device's audio service extension (Huawei framework extension
// com.huawei.android.media.AudioServiceEx), which no registry serves. There is no sound trigger
// hardware here: it keeps the requested recognition state so that the code runs.
package com.huawei.android.media;

/**
 * Arms the sound trigger and watches audio routes.
 */
public class AudioServiceEx {
    private static final AudioServiceEx INSTANCE = new AudioServiceEx();

    private volatile boolean isRecognitionStarted = false;

    private volatile boolean isWatchingRoutes = false;

    public static AudioServiceEx getInstance() {
        return INSTANCE;
    }

    /**
     * Arms (true) or disarms (false) the sound trigger.
     *
     * @param start whether to arm
     * @return whether the request was taken
     */
    public boolean startRecognition(boolean start) {
        isRecognitionStarted = start;
        return true;
    }

    public boolean isRecognitionStarted() {
        return isRecognitionStarted;
    }

    public void startWatchingRoutes() {
        isWatchingRoutes = true;
    }
}
