/*
 * Requests and abandons audio focus for a listener the caller supplies, and finds which app owns
 * the first active media session. On API 26 and above, focus goes through AudioFocusRequest
 * objects built by the two get...Request helpers; below that, the listener-based AudioManager
 * calls are used. requestAudioFocus picks its stream by whether music is already playing.
 * getAudioRecordPackageVersion passes the package name from getAudioRecordPackageName to
 * PackageManager to read its version.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;

import java.util.List;
import java.util.Optional;

public class AudioFocusUtil {
    public static final String TAG = "AudioFocusUtil";

    /**
     * Returns empty below API 26, where AudioFocusRequest is not available. The built request
     * accepts delayed focus gain, so the system may grant focus later through the listener.
     */
    public static Optional<AudioFocusRequest> getRequestAudioFocus(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(3).build();
        if (Build.VERSION.SDK_INT >= 26) {
            return Optional.of(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(onAudioFocusChangeListener).build());
        }
        return Optional.empty();
    }

    /**
     * Has the same shape as getRequestAudioFocus but uses a different legacy stream type and
     * AUDIOFOCUS_GAIN. abandonAudioFocus passes the result to abandonAudioFocusRequest.
     */
    public static Optional<AudioFocusRequest> getAbandonAudioFocusRequest(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(1).build();
        if (Build.VERSION.SDK_INT >= 26) {
            return Optional.of(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(onAudioFocusChangeListener).build());
        }
        return Optional.empty();
    }

    /**
     * A null manager or listener is only logged, and no focus is requested.
     */
    public static void requestAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        if (audioManager == null) {
            KitLog.debug(TAG, "audioManager is null", new Object[0]);
        } else if (onAudioFocusChangeListener == null) {
            KitLog.debug(TAG, "audioFocusListener is null", new Object[0]);
        } else if (audioManager.isMusicActive()) {
            int result;
            if (Build.VERSION.SDK_INT >= 26) {
                // The SDK check here matches the one inside getRequestAudioFocus, so the Optional
                // is filled whenever this branch runs.
                AudioFocusRequest request = getRequestAudioFocus(onAudioFocusChangeListener).orElse(null);
                if (request != null) {
                    audioManager.requestAudioFocus(request);
                }
                result = 0;
            } else {
                result = audioManager.requestAudioFocus(onAudioFocusChangeListener, 3, 2);
            }
            KitLog.debug(TAG, "requestAudioFocus, stream music = {}", Integer.valueOf(result));
        } else {
            KitLog.debug(TAG, "requestAudioFocus, stream system = {}", Integer.valueOf(audioManager.requestAudioFocus(onAudioFocusChangeListener, 1, 2)));
        }
    }

    public static void abandonAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        KitLog.debug(TAG, "abandonAudioFocus()", new Object[0]);
        if (audioManager == null) {
            KitLog.debug(TAG, "audioManager is null", new Object[0]);
        } else if (onAudioFocusChangeListener == null) {
            KitLog.debug(TAG, "audioFocusListener is null", new Object[0]);
        } else if (Build.VERSION.SDK_INT >= 26) {
            AudioFocusRequest request = getAbandonAudioFocusRequest(onAudioFocusChangeListener).orElse(null);
            if (request != null) {
                audioManager.abandonAudioFocusRequest(request);
            }
        } else {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    public static String getAudioRecordPackageName() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        MediaSessionManager mediaSessionManager = appContext.getSystemService(MediaSessionManager.class);
        if (mediaSessionManager == null) {
            KitLog.error(TAG, "get mediaSessionManager fail");
            return "";
        } else if (appContext.checkSelfPermission("android.permission.MEDIA_CONTENT_CONTROL") != 0) {
            KitLog.error(TAG, "no permission MEDIA_CONTENT_CONTROL");
            return "";
        } else {
            // Sessions are queried with this class as the notification-listener component. Only
            // the first session in the returned list is used, and an empty list gives "".
            List<MediaController> activeSessions = mediaSessionManager.getActiveSessions(new ComponentName(appContext, AudioFocusUtil.class));
            if (activeSessions.size() > 0) {
                return activeSessions.get(0).getPackageName();
            }
            return "";
        }
    }

    public static long getAudioRecordPackageVersion() {
        try {
            // Returns 0 when the PackageInfo is null or the package is not found.
            // getAudioRecordPackageName supplies "" when it finds no session or lacks the
            // permission.
            PackageInfo packageInfo = IAssistantConfig.getInstance().getAppContext().getPackageManager().getPackageInfo(getAudioRecordPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.getLongVersionCode();
            }
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "cannot find packageName");
            return 0;
        }
    }
}
