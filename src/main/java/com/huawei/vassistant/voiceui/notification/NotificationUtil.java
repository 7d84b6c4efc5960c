/*
 * Holds the keys and type codes used for push payloads, plus static helpers that post a local
 * notification, classify a recognize deep link, and decide whether a prompt notification must be
 * held back. createNotification checks the text, makes sure a channel exists, builds the
 * notification and posts it through the system NotificationManager. getPushOperationType looks
 * only at the URL string. isNeedSkipNotification reads global privacy, car-mode, drive-mode,
 * reading and caption state and may show a toast. The class keeps no state of its own.
 */
package com.huawei.vassistant.voiceui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;

import java.security.SecureRandom;

/**
 * 通知工具类
 */

public class NotificationUtil {
    public static final String TAG = "NotificationUtils";

    public static final String PUSH_CHANNEL_TYPE_KEY = "pushType";

    public static final String PUSH_FROM_BLUE_TYPE = "1";

    public static final String PUSH_FROM_GREEN_TYPE = "2";

    public static final String PUSH_OPERATION_TYPE_KEY = "type";

    public static final String PUSH_H5_KEY = "h5";

    public static final String FROM_TYPE_KEY = "from";

    public static final String FROM_TYPE_PUSH = "push";

    public static final String FROM_TYPE_CAPTION = "caption";

    public static final String TITLE = "title";

    public static final String CONTENT = "content";

    public static final String DEEPLINK_URL = "deeplink";

    /**
     * Return codes of getPushOperationType; PUSH_TYPE_INVALID is declared here but no method in
     * this class returns it.
     */
    public static final int PUSH_TYPE_INVALID = -1;

    public static final int PUSH_TYPE_H5 = 1;

    public static final int PUSH_TYPE_DEEPLINK = 2;

    public static final int PUSH_TYPE_OTHER = 3;

    public static final String CAPTION_FROM_H5 = "8";

    public static final String FROM_TYPE_FUSION = "fusion";

    /**
     * 点击通知
     */
    public static final int CLICK_NOTIFICATION = 1;

    /**
     * 移除通知
     */
    public static final int REMOVE_NOTIFICATION = 2;

    /**
     * 收到推送消息通知
     */
    public static final int RECEIVE_PUSH_MESSAGE = 3;

    /**
     * 创建通知
     *
     * @param cancelPendingIntent 取消通知的pendingIntent
     * @param contentPendingIntent 点击通知的pendingIntent
     * @param title 标题
     * @param content 内容
     */
    public static void createNotification(@NonNull PendingIntent contentPendingIntent,
        @Nullable PendingIntent cancelPendingIntent,
        String title, String content) {
        // Both title and content are required. A null or empty value in either one logs a warning
        // and posts nothing, and the caller gets no error back.
        if ((TextUtils.isEmpty(title) || TextUtils.isEmpty(content))) {
            VaLog.logWarning(TAG, "title or content is empty");
            return;
        }

        Context appContext = AppConfig.getAppContext();
        // Makes sure a notification channel exists before the builder below assigns its channel
        // id.
        VaUtils.createNotificationChannelIfNeeded();
        // The builder starts without a channel; setChannelId at the end of the chain supplies it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, null);
        // The small icon is chosen by the brand check. Auto-cancel with ongoing false means a tap
        // dismisses the notification and the user can swipe it away. DEFAULT_ALL requests the
        // default sound, vibration and lights.
        builder.setSmallIcon(PropertyUtil.isHonorBrand() ? R.drawable.ic_hivoice_honor : R.drawable.ic_hivoice)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(contentPendingIntent)
            .setStyle(new NotificationCompat.InboxStyle())
            .setAutoCancel(true)
            .setOngoing(false)
            .setDefaults(Notification.DEFAULT_ALL)
            .setChannelId("hwvassistant_default_channel");
        // Without a delete intent, removing the notification triggers nothing in the app.
        if (cancelPendingIntent != null) {
            builder.setDeleteIntent(cancelPendingIntent);
        }
        Notification notification = builder.build();

        // The id passed to notify is a random int, so each call normally posts a new entry rather
        // than updating an earlier one; a repeated id, though unlikely, would replace that entry.
        SecureRandom random = new SecureRandom();
        int uuidCode = random.nextInt();
        // If the service is missing or is not a NotificationManager, the optional is empty and the
        // notification is dropped without any log.
        ClassUtil.castNonNullOptional(appContext.getSystemService(Context.NOTIFICATION_SERVICE),
            NotificationManager.class)
            .ifPresent(manager -> manager.notify(uuidCode, notification));
    }

    /**
     * 获取推送类型
     *
     * @param deepLinkUrl deepLink协议
     * @return 推送类型
     */
    public static int getPushOperationType(String deepLinkUrl) {
        if (!TextUtils.isEmpty(deepLinkUrl) && deepLinkUrl.startsWith("hw://vassistant/recognize")) {
            Uri uri = Uri.parse(deepLinkUrl);
            // Uri.getQueryParameter throws UnsupportedOperationException for non-hierarchical
            // URIs. The catch falls through, so such a URL is still reported as a deep link.
            try {
                if (!TextUtils.isEmpty(uri.getQueryParameter(PUSH_H5_KEY))) {
                    return PUSH_TYPE_H5;
                }
            } catch (UnsupportedOperationException ex) {
                VaLog.logError(TAG, "UnsupportedOperationException");
            }
            return PUSH_TYPE_DEEPLINK;
        }
        return PUSH_TYPE_OTHER;
    }

    /**
     * 是否需要跳过提示通知
     *
     * @param needToast 是否需要Toast提示语
     * @return 是否需要跳过提示通知
     */
    public static boolean isNeedSkipNotification(boolean needToast) {
        // Checks run in priority order. Missing privacy consent skips silently with no toast. A
        // running car session then skips with its own toast and returns at once.
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            VaLog.logError(TAG, "Privacy didn't agree");
            return true;
        }
        String toastStr = "";
        boolean isNeedSkip = false;
        if (HiCarBusinessUtil.isHiCarRunning()) {
            if (needToast) {
                ToastUtil.showToastByRes(R.string.va_display_hicar_disrupt_hivoice);
            }
            return true;
        }
        Context context = AppConfig.getAppContext();
        // Drive mode, reading and caption are all checked, and each later match overwrites
        // toastStr. When several are active the last one's text is shown; for example, drive mode
        // plus reading shows the reader message.
        if (IaUtils.isDriveModeOn()) {
            toastStr = context.getString(R.string.no_nitificaiton_toast,
                context.getString(R.string.va_preference_drivemode_title));
            isNeedSkip = true;
        }
        if (VoiceSession.isReading()) {
            toastStr = context.getString(R.string.no_nitificaiton_toast,
                context.getString(R.string.reader_title));
            isNeedSkip = true;
        }
        if (VoiceSession.isCaptionRunning()) {
            toastStr = context.getString(R.string.no_nitificaiton_toast,
                context.getString(R.string.ai_subtitle_title));
            isNeedSkip = true;
        }
        // At most one overlay toast is shown, and only if the caller asked for it; the returned
        // skip result is the same either way.
        if (needToast && isNeedSkip) {
            ToastUtil.showOverlayToast(toastStr);
        }
        return isNeedSkip;
    }
}
