/*
 * Sends one text message and reports a single outcome to a SmsStatusListener. sendSms reads the
 * recipient, body and subscription from the intent extras and stores the message as a queued row
 * in the SMS provider. It then splits the body into parts, sends each part through the dual-SIM or
 * the single-SIM manager, and starts a 4000 ms timer. The outcome arrives either as a broadcast
 * caught by statusReceiver or as the timer's finish, and both paths lead to handleSentResult,
 * which updates the stored row and calls the listener. waitingForResult is shared by these paths,
 * so only the first outcome counts. The expected order of calls is construct, setStatusListener,
 * sendSms, then destroy.
 */
package com.huawei.vassistant.phoneaction.communication.sms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony.Sms;
import android.telephony.MSimSmsManager;
import android.telephony.SmsManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.communication.sim.SimFactoryManager;
import com.huawei.vassistant.phonebase.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.util.TelephonyManagerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 短信发送的主要逻辑
 */
public final class SmsMessageSender {
    private static final String TAG = "SmsMessageSender";
    /**
     * These two actions are used both in the PendingIntents built by sendSms and in the receiver's
     * filter, so the two uses must stay identical.
     */
    private static final String ACTION_SMS_SENT = "com.huawei.ziri.action.sms_sent";
    private static final String ACTION_SMS_DELIVERED = "com.huawei.ziri.action.sms_delivered";

    private static final String QUEUED_BASE_URI = "content://sms/queued";

    private static final String EXTRA_RESULT = "result";

    private static final long SMS_TIMEOUT = 4000L;

    /**
     * Both custom codes are negative, which keeps them apart from Activity.RESULT_OK (-1) and from
     * the SmsManager errors 1 to 4 handled in handleSentResult, so the switch there cannot confuse
     * them.
     */
    private static final int RESULT_SMS_TIMEOUT = -100;

    private static final int RESULT_SMS_GENERIC_ERROR = -99;

    public Context context;

    public SmsStatusListener listener = null;

    public Uri sentMessageUri = null;

    public CountDownTimer timeoutTimer = null;

    // 用于标记是否正在等待结果
    public boolean waitingForResult = true;

    /**
     * Receives the sent and delivered broadcasts for this instance and routes each one by its
     * action.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 立刻停止计时器
            if (timeoutTimer != null) {
                // The timer is cancelled before anything else, so the timeout cannot also fire
                // once any status broadcast has arrived, even one with a null intent or an unknown
                // action.
                timeoutTimer.cancel();
            }

            if (intent == null) {
                VaLog.logE(TAG, "BroadcastReceiver intent is null");
                return;
            }

            String action = intent.getAction();
            // action为空时不处理
            if (TextUtils.isEmpty(action)) {
                return;
            }

            int result = getResultCode();
            // The result code is copied into the intent under EXTRA_RESULT, so handleSentResult
            // reads a real result in the same way that it reads the timeout intent built in
            // startTimeout.
            SecureIntentUtil.putIntExtra(intent, EXTRA_RESULT, result);
            VaLog.logIfEnabled(TAG, "resultCode:{} action:{}", result, action);

            // 判断是发送结果还是送达结果
            if (ACTION_SMS_SENT.equals(action)) {
                // 处理发送结果
                handleSentResult(intent);
            } else if (ACTION_SMS_DELIVERED.equals(action)) {
                // 处理送达结果
                handleDeliveredResult(intent);
            } else {
                VaLog.logInfoOrError(TAG, "action " + action);
            }
        }
    };

    /**
     * The receiver is registered right away, and each instance must be released with destroy.
     */
    public SmsMessageSender(Context context) {
        this.context = context;

        // 注册SMS状态监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SMS_SENT);
        intentFilter.addAction(ACTION_SMS_DELIVERED);
        // The permission argument lets only senders holding that permission deliver these
        // broadcasts to this receiver.
        this.context.registerReceiver(statusReceiver, intentFilter,
            "com.huawei.vassistant.permission.VASSISTANT_BROADCAST", null);
    }

    public void sendSms(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Reset so that a send made after an earlier outcome is listened to again.
        waitingForResult = true;
        String body = bundle.getString("BODY");
        String number = bundle.getString("RECIPIENT_NUMBER");
        // Without a RECIPIENT_SUB extra, subscription 0 is used.
        int fromSub = bundle.getInt("RECIPIENT_SUB", 0);
        // The queued row is written before sending and before the SEND_SMS check; when the insert
        // gives nothing, sentMessageUri stays null and the later status updates are skipped.
        sentMessageUri = insertQueuedMessage(number, body, null, System.currentTimeMillis(), fromSub)
            .orElse(null);
        // The same two intents serve every part; with request code 0 and flags 0, getBroadcast
        // returns the same PendingIntent for equal intents.
        Intent sentIntent = createActionIntent(ACTION_SMS_SENT);

        Intent deliveredIntent = createActionIntent(ACTION_SMS_DELIVERED);

        // 发送短信
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS)
            != PackageManager.PERMISSION_GRANTED) {
            VaLog.logW(TAG, "no send message permission");
            return;
        }
        // Only the dual-SIM branch divides and sends the message on fromSub; the single-SIM branch
        // uses the default SmsManager and ignores fromSub.
        if (SimFactoryManager.getInstance().isDsdsMode()) {
            MSimSmsManager smsManager = MSimSmsManager.getDefault();
            ArrayList<String> msgTextArray = smsManager.divideMessage(body, fromSub);
            for (String sliceMessage : msgTextArray) {
                smsManager.sendTextMessage(number, null, sliceMessage,
                    PendingIntent.getBroadcast(context, 0, sentIntent, 0),
                    PendingIntent.getBroadcast(context, 0, deliveredIntent, 0),
                    fromSub);
            }
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            List<String> msgTextArray = smsManager.divideMessage(body);
            for (String sliceMessage : msgTextArray) {
                smsManager.sendTextMessage(number, null, sliceMessage,
                    PendingIntent.getBroadcast(context, 0, sentIntent, 0),
                    PendingIntent.getBroadcast(context, 0, deliveredIntent, 0));
            }
        }

        // 添加超时定时任务
        startTimeout();

        VaLog.logIfEnabled(TAG, "sendSms end!!!");
    }

    /**
     * 发送结束时调用，注销监听并释放资源
     */
    public void destroy() {
        VaLog.logIfEnabled(TAG, "destroy()");
        if (context != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is no
                // longer registered, for example on a second destroy, and that exception is logged
                // and swallowed.
                context.unregisterReceiver(statusReceiver);
            } catch (IllegalArgumentException exception) {
                VaLog.logW(TAG, "unregisterReceiver exception");
            }
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        this.context = null;
        sentMessageUri = null;
        // With this flag cleared, any late result reaching handleSentResult or
        // handleDeliveredResult is ignored.
        waitingForResult = false;
    }

    // 默认发送时长>4000ms认为超时
    public final void startTimeout() {
        // Any earlier timer is cancelled, so at most one timeout is pending per instance.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // The tick interval equals the full duration, so the timer matters only for onFinish,
        // which runs after 4000 ms.
        timeoutTimer = new CountDownTimer(SMS_TIMEOUT, SMS_TIMEOUT) {
            @Override
            public void onTick(long millisUntilFinished) {
                VaLog.logIfEnabled(TAG, "Countdown:onTick");
            }

            @Override
            public void onFinish() {
                VaLog.logIfEnabled(TAG, "Countdown:onFinish");
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT, RESULT_SMS_TIMEOUT);
                // The timeout goes through the normal result path with code -100 and ends in
                // onError(-100), unless an earlier result has already cleared waitingForResult.
                handleSentResult(intent);
            }
        };
        timeoutTimer.start();
    }

    public void setStatusListener(SmsStatusListener smsListener) {
        // 设置短信发送状态回调
        this.listener = smsListener;
    }

    /**
     * Ends the wait without calling the listener, so any sent result that arrives afterwards is
     * dropped.
     */
    public final void handleDeliveredResult(Intent intent) {
        if (!waitingForResult) {
            return;
        }
        waitingForResult = false;
    }

    /**
     * Writes the final state of a stored message. MESSAGE_TYPE_FAILED sets READ to 0 and
     * MESSAGE_TYPE_SENT sets READ to 1, and both record errorCode. Any other type returns false
     * and writes nothing.
     */
    public final boolean updateSmsStatus(Context context, Uri messageUri, int type, int errorCode) {
        if (messageUri == null) {
            return false;
        }
        boolean success = false;
        boolean read = false;
        switch (type) {
            case Sms.MESSAGE_TYPE_FAILED:
                success = true;
                break;
            case Sms.MESSAGE_TYPE_SENT:
                read = true;
                break;
            default:
                return false;
        }
        ContentValues values = new ContentValues();
        values.put(Sms.TYPE, type);
        if (success) {
            values.put(Sms.READ, 0);
        } else if (read) {
            values.put(Sms.READ, 1);
        }

        values.put(Sms.ERROR_CODE, errorCode);
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_SMS)
            != PackageManager.PERMISSION_GRANTED) {
            VaLog.logW(TAG, "no permission");
            return false;
        }
        // The update runs on this instance's context, and the method returns true only when
        // exactly one row changed.
        int rows = this.context.getContentResolver().update(messageUri, values, null, null);
        return (rows == 1);
    }

    // 处理短信发送的结果
    public final void handleSentResult(Intent intent) {
        // Without a listener the result is dropped and waitingForResult stays set.
        if (listener == null) {
            VaLog.logE(TAG, "SmsStatusListener is null!");
            return;
        }
        // A null intent reports a generic error, and this check comes before the waitingForResult
        // check.
        if (intent == null) {
            listener.onError(RESULT_SMS_GENERIC_ERROR);
            return;
        }

        if (!waitingForResult) {
            return;
        }

        // An intent without the extra yields -99, which falls through to the default branch and is
        // reported as the generic error.
        int intExtra = SecureIntentUtil.getIntExtra(intent, EXTRA_RESULT,
            RESULT_SMS_GENERIC_ERROR);
        VaLog.logInfoOrError(TAG, "handleSmsSent:" + intExtra);
        switch (intExtra) {
            case RESULT_SMS_TIMEOUT:
                listener.onError(RESULT_SMS_TIMEOUT);
                break;
            // For these errors the row is marked failed and keeps the code; for example, RADIO_OFF
            // (2) is stored as type failed, read 0 and error code 2.
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                if (sentMessageUri != null) {
                    updateSmsStatus(context, sentMessageUri,
                        Sms.MESSAGE_TYPE_FAILED, intExtra);
                }
                listener.onError(intExtra);
                break;
            // A null PDU is reported without touching the stored row.
            case SmsManager.RESULT_ERROR_NULL_PDU:
                listener.onError(intExtra);
                waitingForResult = false;
                return;
            // On success the row becomes sent and read, and Activity.RESULT_OK (-1) is stored as
            // its error code.
            case Activity.RESULT_OK:
                if (sentMessageUri != null) {
                    updateSmsStatus(context, sentMessageUri,
                        Sms.MESSAGE_TYPE_SENT, intExtra);
                }
                listener.onSent();
                break;
            default:
                listener.onError(RESULT_SMS_GENERIC_ERROR);
                break;
        }
        // Clearing the flag makes the first sent result the only one handled; later broadcasts,
        // such as those for further parts of a divided message, are ignored.
        waitingForResult = false;
    }

    // 向短信QUEUED表插入消息并返回其URI
    public final Optional<Uri> insertQueuedMessage(String number, String body,
            String subject, long date, int subscriptionId) {
        final ContentValues values = new ContentValues();
        values.put(Sms.ADDRESS, number);
        values.put(Sms.DATE, date);
        values.put(Sms.READ, 0);

        // sub_id and network_type are written as raw column names; if the telephony wrapper throws
        // UnsupportedOperationException, the row is inserted without network_type.
        values.put("sub_id", subscriptionId);
        try {
            values.put("network_type", TelephonyManagerWrapper.getDefault()
                .getNetworkType(subscriptionId));
        } catch (UnsupportedOperationException exception) {
            VaLog.logE(TAG, "addMessageToUri UnsupportedOperationException ");
        }
        values.put(Sms.SUBJECT, subject);
        values.put(Sms.BODY, body);
        // Returns empty without READ_SMS or when the queued URI is not accepted as a provider;
        // sendSms then keeps a null sentMessageUri.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
            != PackageManager.PERMISSION_GRANTED) {
            VaLog.logW(TAG, "no permission");
            return Optional.empty();
        }
        final Uri insertUri = Uri.parse(QUEUED_BASE_URI);
        if (!SecurityComponentUtils.isTrustedProvider(insertUri)) {
            VaLog.logW(TAG, "addMessageToUri uri invalid");
            return Optional.empty();
        }
        // The insert result can be null, which also yields an empty Optional.
        return Optional.ofNullable(context.getContentResolver().insert(insertUri, values));
    }

    public final Intent createActionIntent(String action) {
        Intent intent = new Intent(action);
        // Setting the package limits the broadcast to this app, which matches the receiver
        // registered in the constructor.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Listener for short messages status.<p>
     */
    public interface SmsStatusListener {
        /**
         * On short message sent.
         */
        void onSent();

        /**
         * On short message delivered.
         */
        void onDelivered();

        /**
         * On short message error.
         *
         * @param status error code
         */
        void onError(int status);
    }
}
