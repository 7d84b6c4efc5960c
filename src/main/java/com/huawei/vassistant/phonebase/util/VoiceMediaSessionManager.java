/*
 * Tracks the system's active media sessions to report which app is playing and to attach one
 * controller callback for a chosen package. Every query goes through findActiveSession, which
 * lazily gets MediaSessionManager and returns either the first active controller or the one for a
 * given package. registerCallback keeps at most one callback. It attaches the callback to the
 * package's live controller, or, when that package has no session yet, registers a listener that
 * retries once the package appears. updateMediaPlayState caches a playback state and its package
 * at most once every 2 seconds. getPlayState falls back to that cache when the live state is not
 * playing.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Optional;

/**
 * 媒体会话管理
 *
 */
public class VoiceMediaSessionManager {
    private static final String TAG = "VoiceMediaSessionManager";
    /**
     * Minimum gap, in milliseconds, between cache refreshes in updateMediaPlayState.
     */
    private static final int REFRESH_INTERVAL_MS = 2000;

    /**
     * Created lazily by getInstance under the class lock; the field is public and can be set
     * directly.
     */
    public static VoiceMediaSessionManager instance;

    public MediaSessionManager sessionManager;
    public MediaController mediaController;
    public MediaController.Callback mediaCallback;
    public ActiveSessionsChangedListener sessionsChangedListener;
    /**
     * Time of the last cache refresh; 0 lets the first call through.
     */
    public long lastUpdateTime = 0;
    /**
     * Cached by updateMediaPlayState; set to STATE_STOPPED when there is no session or no playback
     * state.
     */
    public int playbackState;
    /**
     * Package the cached state belongs to; set to "" when there is no session.
     */
    public String mediaPackageName;

    /**
     * Gets the system service right away; if that fails, findActiveSession retries on each query.
     */
    public VoiceMediaSessionManager() {
        initSessionManager();
    }

    /**
     * 单例获取
     *
     * @return the instance of the VoiceMediaSessionManager
     */
    public synchronized static VoiceMediaSessionManager getInstance() {
        if (instance == null) {
            instance = new VoiceMediaSessionManager();
        }
        return instance;
    }

    /**
     * 获取正在播放的媒体数据
     *
     * @param cxt context
     * @return mediadata if has data and playing else empty
     */
    public synchronized Optional<MediaMetadata> getActiveMetadata(Context cxt) {
        Optional<MediaController> optController = getActiveSession(cxt);
        // Goes through getPlayState, so a live-paused controller whose package matches the cache
        // can still count as playing; a null metadata result becomes empty.
        return optController.filter(controller -> getPlayState(controller) == PlaybackState.STATE_PLAYING)
                .map(MediaController::getMetadata);
    }

    /**
     * Update the playback state of the media
     *
     * @param cxt context
     */
    public synchronized void updateMediaPlayState(Context cxt) {
        long currentTime = System.currentTimeMillis();
        // 固定时间内不重复执行
        if (currentTime > lastUpdateTime && currentTime - lastUpdateTime < REFRESH_INTERVAL_MS) {
            VaLog.logIfEnabled(TAG, "updateMediaPlayState interval too small: {}", currentTime - lastUpdateTime);
            return;
        }
        // The timestamp is stored before the query, so a refresh that finds no session is also
        // throttled.
        lastUpdateTime = currentTime;

        Optional<MediaController> optController = getActiveSession(cxt);
        // A session with a null PlaybackState maps to empty and therefore to STATE_STOPPED.
        playbackState = optController.map(MediaController::getPlaybackState)
                .map(PlaybackState::getState)
                .orElse(PlaybackState.STATE_STOPPED);
        mediaPackageName = optController.map(MediaController::getPackageName).orElse("");
        VaLog.i(TAG,  "pkg:" + mediaPackageName + ", state: " + playbackState);
    }

    /**
     * 获取活动会话的包名
     *
     * @param context context
     * @return the package name of active session
     */
    public synchronized String getActivePackageName(Context context) {
        // Package of the first active session, or "" when none exists.
        return getActiveSession(context).map(MediaController::getPackageName).orElse("");
    }

    /**
     * playbackstate changed updated
     *
     * @param packageName packagename
     * @param callBack callback
     */
    public synchronized void registerCallback(String packageName, MediaController.Callback callBack) {
        VaLog.logIfEnabled(TAG, "registerCallback packageName: " + packageName +
            ", callBack:" + callBack + ", existCallback: " + mediaCallback);
        // A null callback leaves the existing registration untouched.
        if (callBack == null) {
            VaLog.w(TAG, "registerCallback callBack is null.");
            return;
        }
        // 先清除已有的会话监听
        if (sessionsChangedListener != null) {
            // Removes the pending listener first so it cannot call registerCallback again after
            // this call.
            sessionManager.removeOnActiveSessionsChangedListener(sessionsChangedListener);
            VaLog.i(TAG, "registerCallback active session, del listener.");
            sessionsChangedListener = null;
            // A listener with no stored callback is treated as inconsistent state: the listener is
            // removed and the new callback is not stored.
            if (mediaCallback == null) {
                VaLog.w(TAG, "registerCallback state error.");
                return;
            }
        }
        if (mediaController != null) {
            // Detaches the old callback from the old controller before either is replaced.
            mediaController.unregisterCallback(mediaCallback);
            mediaController = null;
        }
        mediaCallback = callBack;

        // mediaController was cleared above, so the fallback is null when the package has no
        // session; the app context is used, not a caller's.
        mediaController = findActiveSession(AppConfig.getAppContext(), packageName).orElse(mediaController);
        // 无媒体会话则需要添加监听处理
        if (mediaController == null) {
            if (sessionManager == null) {
                VaLog.w(TAG, "registerCallback sessionManager is null.");
                return;
            }
            VaLog.i(TAG, "registerCallback no active session, add listener.");
            // When the package later gets a session, the listener calls registerCallback, which
            // removes this listener first and attaches the callback to the new controller.
            sessionsChangedListener = new ActiveSessionsChangedListener(packageName, callBack);
            sessionManager.addOnActiveSessionsChangedListener(sessionsChangedListener,
                new ComponentName(AppConfig.getAppContext(), VoiceMediaSessionManager.class));
        } else {
            // The controller found for the package now carries the only registered callback.
            mediaController.registerCallback(callBack);
        }
    }

    /**
     * 判断指定应用pause状态
     *
     * @param pkgName packagename
     * @param cxt context
     * @return if paused
     */
    public synchronized boolean isPaused(Context cxt, String pkgName) {
        // Looks only at the named package's session; with no session the result is false.
        return findActiveSession(cxt, pkgName).map(MediaController::getPlaybackState)
                                              .map(PlaybackState::getState)
                                              .map(state -> state == PlaybackState.STATE_PAUSED)
                                              .orElse(false);
    }

    /**
     * 判断指定应用是否当前正播放
     *
     * @param pkgName packagename
     * @param cxt context
     * @return if play
     */
    public synchronized boolean isPlaying(Context cxt, String pkgName) {
        // Uses only the live state, unlike getActiveMetadata, which can fall back to the cached
        // state.
        return findActiveSession(cxt, pkgName).map(MediaController::getPlaybackState)
                                              .map(PlaybackState::getState)
                                              .map(state -> state == PlaybackState.STATE_PLAYING)
                                              .orElse(false);
    }

    /**
     * 判断指定应用是否有媒体会话
     *
     * @param cxt context
     * @param pkgName packagename
     * @return if the package has an active media session
     */
    public synchronized boolean hasMediaSession(Context cxt, String pkgName) {
        // True only when an active session exists for that exact package.
        return findActiveSession(cxt, pkgName).isPresent();
    }

    public synchronized MediaController getMediaController() {
        return mediaController;
    }

    /**
     * Idempotent; it is final because the constructor calls it.
     */
    public final synchronized void initSessionManager() {
        if (sessionManager != null) {
            VaLog.logIfEnabled(TAG, "mediaSessManager already inited");
            return;
        }

        Object service = AppConfig.getAppContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
        // sessionManager stays null when the cast gives empty, and the warning below is logged.
        sessionManager = ClassUtil.castNonNullOptional(service, MediaSessionManager.class).orElse(null);
        if (sessionManager == null) {
            VaLog.w(TAG, "get VoiceMediaSessionManager null");
        }
    }

    /**
     * unregister call back
     *
     * @param callBack the callback need to unregister
     */
    public synchronized void unregisterCallback(MediaController.Callback callBack) {
        // Reference comparison: only the callback currently stored can unregister, so an older
        // callback cannot clear a newer registration.
        if (mediaCallback != callBack) {
            VaLog.w(TAG, "unregisterCallback callBack is not registered.");
            return;
        }
        VaLog.logIfEnabled(TAG, "unregisterCallback.");
        mediaCallback = null;
        if (sessionsChangedListener != null) {
            // Also drops a pending listener, so the callback is not attached later.
            sessionManager.removeOnActiveSessionsChangedListener(sessionsChangedListener);
            sessionsChangedListener = null;
        }
        if (mediaController != null) {
            // Detaches using the passed callback, which equals the stored one after the check
            // above.
            mediaController.unregisterCallback(callBack);
            VaLog.i(TAG, "unregisterCallback packagename:" + mediaController.getPackageName());
            mediaController = null;
        }
    }

    /**
     * A null package makes findActiveSession return the first active session.
     */
    public final Optional<MediaController> getActiveSession(Context cxt) {
        return findActiveSession(cxt, null);
    }

    /**
     * 根据包名查找会话
     *
     * @param cxt context
     * @param pkgName packagename
     * @return the session found, or empty
     */
    public Optional<MediaController> findActiveSession(Context cxt, String pkgName) {
        // 未加载时在此重新加载
        if (sessionManager == null) {
            // Retries the lookup each time the earlier attempt left sessionManager null.
            initSessionManager();
        }

        // Still null after the retry, so every query reports no session.
        if (sessionManager == null) {
            return Optional.empty();
        }
        ComponentName component = new ComponentName(cxt, VoiceMediaSessionManager.class);
        List<MediaController> mediaControllers = sessionManager.getActiveSessions(component);
        if (mediaControllers.isEmpty()) {
            VaLog.w(TAG, "list is empty");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(pkgName)) {
            // Index 0 is the system's highest-priority active session.
            return Optional.ofNullable(mediaControllers.get(0));
        }

        VaLog.logIfEnabled(TAG, "MediaController for package:{}", pkgName);
        for (MediaController mediaController : mediaControllers) {
            // The first controller whose package equals pkgName is returned.
            if (TextUtils.equals(pkgName, mediaController.getPackageName())) {
                return Optional.of(mediaController);
            }
        }
        VaLog.w(TAG, "MediaController not found :" + pkgName);

        return Optional.empty();
    }

    public final synchronized int getPlayState(MediaController mediaController) {
        // A null controller or playback state is reported as STATE_STOPPED.
        if (mediaController == null || mediaController.getPlaybackState() == null) {
            VaLog.w(TAG, "Play state is empty");
            return PlaybackState.STATE_STOPPED;
        }

        // 优先使用实时状态
        int playState = mediaController.getPlaybackState().getState();
        VaLog.logIfEnabled(TAG, "Play state:{}, pkg: {}", playState, mediaController.getPackageName());
        // A live PLAYING state always wins over the cache.
        if (playState == PlaybackState.STATE_PLAYING) {
            return playState;
        }

        // Example: live PAUSED for the cached package whose cached state is PLAYING returns
        // PLAYING; for any other package the live PAUSED is returned.
        if (TextUtils.equals(mediaController.getPackageName(), mediaPackageName)) {
            return playbackState;
        } else {
            return playState;
        }
    }

    /**
     * Waits for a specific package to gain a session and then registers the stored callback on the
     * singleton.
     */
    private static class ActiveSessionsChangedListener implements MediaSessionManager.OnActiveSessionsChangedListener {
        public String packageName;
        public MediaController.Callback callback;

        @Override
        public void onActiveSessionsChanged(@Nullable List<MediaController> controllers) {
            // A null or empty list is ignored, so sessions ending change nothing here.
            if (controllers == null || controllers.isEmpty()) {
                return;
            }
            VaLog.logIfEnabled(TAG, "onActiveSessionsChanged: size={}", controllers.size());
            for (MediaController controller : controllers) {
                if (TextUtils.equals(packageName, controller.getPackageName())) {
                    // Takes the singleton's lock; registerCallback removes this listener before
                    // attaching the callback.
                    VoiceMediaSessionManager.getInstance().registerCallback(packageName, callback);
                }
            }
        }

        /**
         * Only the enclosing class creates listeners, one per pending registration.
         */
        private ActiveSessionsChangedListener(String packageName, MediaController.Callback callback) {
            this.packageName = packageName;
            this.callback = callback;
        }
    }
}
