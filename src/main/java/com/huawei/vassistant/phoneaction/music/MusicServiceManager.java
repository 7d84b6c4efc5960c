/*
 * Base class for controlling one music app by voice. Subclasses supply play, pause, next,
 * previous, play-a-song and play-search-list. Every other operation here answers its callback at
 * once with RESULT_CODE_UNSUPPORT and an empty Bundle unless a subclass overrides it. init starts
 * a worker HandlerThread, and destroy stops it and drops the listener and callback references, so
 * a manager is meant to be used between those two calls. State changes reach the registered
 * MusicListener through onStateChang. startDeeplink opens an app link either directly or, on the
 * lock screen, by handing the intent to the UI through the intention executor callback.
 */
package com.huawei.vassistant.phoneaction.music;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Display;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.music.bean.SongItem;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ScreenUtil;

/**
 * 音乐接口
 *
 */
public abstract class MusicServiceManager {
    /**
     * 从头播放，使用0表示播放位置 0ms.
     */
    public static final long REPLAY_STARTING_POINT = 0;

    public static final String SEARCH_TYPE_NONE = "none";

    public static final String SEARCH_TYPE_HISTORY = "history";

    public static final String JUMP_DESTINATION_PLAYER = "musicPlayer";

    /**
     * Keys for result Bundles; the methods of this class neither read nor write them.
     */
    public static final String RESULT_KEY_PLAY_STATE = "play_state";

    public static final String RESULT_KEY_COLLECT_STATE = "collect_state";

    public static final String RESULT_KEY_SINGER_NAME = "singer_name";

    public static final String RESULT_KEY_SONG_NAME = "song_name";

    public static final String RESULT_KEY_ALBUM_NAME = "album_name";

    public static final String RESULT_KEY_SONG_ID = "song_id";

    public static final String RESULT_KEY_DISCONNECT = "service_disconnect";
    public static final String RESULT_KEY_SONG_LIST = "song_list";

    public static final String TAG = "MusicServiceManager";

    /**
     * Milliseconds slept by delay().
     */
    public static final int DELAY_TIME = 200;

    /**
     * Values listed in the quickPlayMusic javadoc for its type argument; the base quickPlayMusic
     * ignores the type and answers unsupported.
     */
    public static final String QUICK_PLAY_LOCAL = "local";
    public static final String QUICK_PLAY_DOWNLOAD = "download";
    public static final String QUICK_PLAY_RECENT = "recent";
    public static final String QUICK_PLAY_RECOMMEND = "recommend";
    public static final String QUICK_PLAY_PERSON_RADIO = "personalRadio";
    public static final String QUICK_PLAY_FAVOURITE = "favourite";
    /**
     * Receives the UI control messages built by sendControlMessage; while it is null, those
     * messages are dropped without error.
     */
    public IntentionExecutorInterface.CallBack intentionExecutorCallBack;

    /**
     * The worker thread and its handler exist only between init and destroy; mHandler is null
     * before init and after destroy, so posting to it outside that window throws
     * NullPointerException.
     */
    public HandlerThread mHandlerThread = null;
    public Handler mHandler;
    public Context mContext;
    /**
     * Volatile makes a write from one thread visible to reads on another, for example
     * unregisterMusicListener running while onStateChang reads the listener.
     */
    public volatile MusicListener mListener;
    /**
     * Shared callback that startDeeplink uses to report a failure; it is cleared right after use
     * there, so each failure fires it at most once.
     */
    public volatile Callback callback;

    /**
     * 音乐构造函数
     *
     * @param context 上下文
     */
    public MusicServiceManager(Context context) {
        this.mContext = context;
    }

    /**
     * 初始化工作线程
     *
     * @param callback 回调
     */
    public void init(Callback callback) {
        // The thread is named after the concrete subclass, so each manager's worker thread shows
        // its own class name.
        mHandlerThread = new HandlerThread(getClass().getSimpleName());
        mHandlerThread.start();
        // Work posted to this handler runs on the new thread's looper, not on the caller's thread.
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * 销毁manager
     */
    public void destroy() {
        if (mHandler != null) {
            // Pending work is removed before the thread quits, so nothing already queued runs
            // after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        // Once these are dropped, no state change or deeplink failure reaches a listener or
        // callback after destroy.
        if (mListener != null) {
            mListener = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (intentionExecutorCallBack != null) {
            intentionExecutorCallBack = null;
        }
    }

    /**
     * 设置播放模式
     *
     * @param playMode 播放模式
     * @param callback 回调
     */
    public void setPlayMode(PlayMode playMode, Callback callback) {
        // Default for apps without play-mode control; subclasses that support it override this.
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 开始播放
     *
     * @param callback 回调
     */
    public abstract void playMusic(Callback callback);

    /**
     * 暂停播放
     *
     * @param callback 回调
     */
    public abstract void pauseMusic(Callback callback);

    /**
     * 播放下一首
     *
     * @param callback 回调
     */
    public abstract void playNextMusic(Callback callback);

    /**
     * 播放上一首
     *
     * @param callback 回调
     */
    public abstract void playPreviousMusic(Callback callback);

    /**
     * 收藏当前歌曲，部分应用不支持
     *
     * @param callback 回调
     */
    public void addToFavourite(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 取消收藏当前歌曲，部分应用不支持
     *
     * @param callback 回调
     */
    public void removeFromFavourite(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 从头播放歌曲
     *
     * @param callback 回调
     */
    public void replayMusic(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 快速播放对应类型的音乐
     *
     * @param type     local 本地音乐 download 下载歌曲 recent 最近播放 recommend 为我推荐 personalRadio 私人电台
     * @param callback 回调
     */
    public void quickPlayMusic(String type, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 播放指定song item
     *
     * @param songItem     song实体
     * @param playCallback 回调
     */
    public abstract void playMusic(SongItem songItem, Callback playCallback);

    /**
     * 识别当前正在播放歌曲
     *
     * @param callback 回调
     */
    public void recognizeMusic(Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 获取当前状态
     *
     * @param bundle   传递的参数
     * @param callback 回调
     */
    public void queryMusicStatus(Bundle bundle, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * 通用回调
     *
     * @param callback   回调
     * @param resultCode 结果
     * @param bundle     结果捆绑
     */
    public void execCallback(Callback callback, MusicResultCode resultCode, Bundle bundle) {
        // The callback runs synchronously on the calling thread; a null callback turns the call
        // into a no-op, so every default above accepts null.
        if (callback != null) {
            callback.callback(resultCode, bundle);
        }
    }

    /**
     * 注册音乐状态监听器
     *
     * @param listener 监听器
     */
    public void registerMusicListener(MusicListener listener) {
        mListener = listener;
    }

    /**
     * 取消注册
     */
    public void unregisterMusicListener() {
        mListener = null;
    }

    /**
     * 播放选择的音乐
     *
     * @param musicCardData 音乐卡片数据
     * @param searchType    搜索类型
     * @param callback      回调
     */
    public abstract void playSearchList(MusicCardData musicCardData, String searchType, Callback callback);

    /**
     * 跳转对应应用并播放
     *
     * @param sessionType 会话类型
     * @param query       请求
     * @param callback    回调
     */
    public void jumpToMusicApp(String sessionType, String query, Callback callback) {
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * Forwards a new state Bundle to the registered listener, if any; with no listener the update
     * is dropped.
     */
    public void onStateChang(Bundle response) {
        if (mListener != null) {
            mListener.onChange(response);
        }
    }

    /**
     * 设置uiControlCallBack
     *
     * @param callBack uiControlCallBack
     */
    public void setIntentionExecutorCallBack(IntentionExecutorInterface.CallBack callBack) {
        intentionExecutorCallBack = callBack;
    }

    /**
     * 给ui发送消息
     *
     * @param content 内容
     */
    public void sendUiControlMessage(String content) {
        // Sends the content with no intent attached.
        sendControlMessage(content, null);
    }

    /**
     * 启动deeplink
     *
     * @param url     url
     * @param isLock  是否锁屏
     * @param packageName the only package allowed to handle the url, or empty for any
     */
    public void startDeeplink(String url, String packageName, boolean isLock) {
        // An empty or null url fails through the shared callback field, not through any argument,
        // and clears that field so the failure is reported once.
        if (TextUtils.isEmpty(url)) {
            VaLog.logE(TAG, "empty url");
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                callback = null;
            }
            return;
        }
        // A successful start or hand-off neither calls nor clears the shared callback.
        try {
            VaLog.dWithValidation(TAG, "deeplink url = {}", url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With a package set, only that app may handle the link; otherwise the system resolves
            // it among all apps.
            if (!TextUtils.isEmpty(packageName)) {
                VaLog.dWithValidation(TAG, "deeplink set packageName = {}", packageName);
                intent.setPackage(packageName);
            }
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from mContext, which need not be an
            // Activity.
            intent.addCategory(Intent.CATEGORY_DEFAULT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When the music package is not already on top, CLEAR_TASK also clears any existing
            // task for the target, so the link opens on a fresh stack; when it is on top, the
            // existing task is kept.
            if (!DmVaUtils.getTopActivityPackageName().equals(PackageNameConst.musicPackage)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // On the lock screen the intent is sent to the UI as a KEYGUARD_JUMP_LINK control
            // message instead of being started here.
            if (isLock) {
                sendControlMessage("KEYGUARD_JUMP_LINK", intent);
            } else {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            // Either no app matches the url and package, or the start is denied; both cases report
            // RESULT_CODE_OTHER_ERROR once through the shared callback.
            VaLog.logE(TAG, "cannot found activity to handle url");
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                callback = null;
            }
        }
    }

    private void sendControlMessage(String content, Intent intent) {
        VaLog.dWithInfoOrError(TAG, "sendControlMessage to Ui");
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(content);
        uiPayload.setIntent(intent);
        // Always built as a CONTROL message; the intent is null for plain content.
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        if (intentionExecutorCallBack != null) {
            intentionExecutorCallBack.onUiProcess(message);
        }
    }

    public void delay() {
        try {
            // Blocks the calling thread for DELAY_TIME, 200 ms; an interrupt is logged and ends
            // the wait early without rethrowing.
            Thread.sleep(DELAY_TIME);
        } catch (InterruptedException e) {
            VaLog.logE(TAG, "interrupt: " + String.valueOf(e.getClass()));
        }
    }

    private boolean startActivityWithDisplayId(Intent intent) {
        // 分屏状态下在扩展屏上启动
        if (ScreenUtil.isDualDisplayDevice() && ScreenUtil.getDisplayMode() == 3) {
            // Only a display id other than the default and the invalid one is used; otherwise
            // false is returned and the caller falls back to a normal start.
            int displayId = ScreenUtil.getExtendDisplayId();
            VaLog.dWithInfoOrError(TAG, "displayId: " + displayId);
            if (displayId != Display.DEFAULT_DISPLAY && displayId != Display.INVALID_DISPLAY) {
                ActivityOptions options = ActivityOptions.makeBasic();
                options.setLaunchDisplayId(displayId);
                ActivityUtils.startActivityWithOptions(mContext, intent, options.toBundle());
                return true;
            }
        }
        return false;
    }

    private void startActivity(Intent intent) {
        // Tries the extended display first, and uses the normal start only when that path was not
        // taken.
        if (!startActivityWithDisplayId(intent)) {
            ActivityUtils.startActivitySafely(mContext, intent);
        }
    }

    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * callback方法
         *
         * @param resultCode 结果
         * @param bundle     结果捆绑
         */
        void callback(MusicResultCode resultCode, Bundle bundle);
    }

    /**
     * 音乐播放listener
     */
    public interface MusicListener {
        /**
         * 音乐状态变化回调
         *
         * @param bundle 新状态
         */
        void onChange(Bundle bundle);
    }

    /**
     * 播放模式
     */
    public enum PlayMode {
        /**
         * 普通顺序
         */
        PLAY_MODE_IN_ORDER,
        /**
         * 列表循环
         */
        PLAY_MODE_REPEAT_LIST,
        /**
         * 单曲循环
         */
        PLAY_MODE_REPEAT_CURRENT_SONG,
        /**
         * 随机播放
         */
        PLAY_MODE_RANDOM
    }
}
