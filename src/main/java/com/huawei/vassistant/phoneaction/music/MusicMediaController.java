/*
 * Adds lazy access to the system media controller on top of the music manager base, fetching it
 * from the shared VoiceMediaSessionManager instance on first use.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.Context;
import android.media.session.MediaController;

import com.huawei.vassistant.phonebase.util.VoiceMediaSessionManager;

import java.util.Optional;

/**
 * 音乐媒体控制器
 *
 */
public abstract class MusicMediaController extends MusicServiceManager {
    public MediaController mediaController;

    public MusicMediaController(Context context) {
        super(context);
    }

    public Optional<MediaController> getMediaController() {
        // Once the controller is non-null it is cached and never refreshed; a null result is
        // retried on the next call.
        if (null == mediaController) {
            mediaController = VoiceMediaSessionManager.getInstance().getMediaController();
        }
        return Optional.ofNullable(mediaController);
    }

    public Optional<MediaController.TransportControls> getTransportControls() {
        // Empty when no controller is available.
        return getMediaController().map(MediaController::getTransportControls);
    }
}
