/*
 * Relay activity that opens another screen, chosen by an int "type" extra, and closes once that
 * screen is done. onCreate reads the type and passes the launch intent to dispatchJumpType. That
 * method either places a call through CaasManager and finishes at once, saves the "utterance"
 * extra and sends a login request with code 1003, or starts a cached clock intent with code 99.
 * onActivityResult handles those two codes and then finishes the activity.
 */
package com.huawei.vassistant.platform.ui.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.meetime.api.CaasManager;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.HmsLoginTool;

/**
 * 中转Activity，根据类型启动美时、HMS登录或闹钟创建
 */
public class JumpThirdActivity extends Activity {
    /**
     * Keeps the text from the launch intent until the login result arrives; when it is null or
     * empty, a 1003 result starts nothing.
     */
    public String utterance;
    public final void dispatchJumpType(int type, Intent info) {
        // A null intent only logs and returns, and no branch runs.
        if (info == null) {
            VaLog.logWarn("JumpThirdActivity", "info is null");
            return;
        }
        VaLog.logInfo("JumpThirdActivity", "type:" + type);
        if (type == JumpThirdType.TYPE_MEET_TIME) {
            // 启动美时
            CaasManager.init(AppConfig.getAppContext());
            // No result is awaited for the call, so the activity finishes right after placing it.
            CaasManager.getInstance().getCaasInterface().placeCall(this, info);
            finish();
        } else if (type == JumpThirdType.TYPE_HMS_LOGIN) {
            // 启动HMS登录，1003为登录请求码
            utterance = SecureIntentUtil.getStringExtra(info, "utterance");
            // The activity stays open until onActivityResult receives code 1003.
            InternalHmsDelegateUtil.getInstance().requestLogin(this, 1003);
        } else if (type == JumpThirdType.TYPE_CREATE_CLOCK) {
            // 启动闹钟的创建，99为创建闹钟请求码
            Intent clockIntent = MemoryCache.getCached("processClockIntent", info);
            // Removing the cached intent straight after reading it means the same clock intent is
            // never launched twice.
            MemoryCache.removeCached("processClockIntent");
            startActivityForResult(clockIntent, 99);
        } else {
            // This also catches the -1 that onCreate passes when the launch intent has no "type"
            // extra.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VaLog.logInfo("JumpThirdActivity", "onActivityResult:" + requestCode + " resultCode:" + resultCode);
        if (requestCode == 1003 && !TextUtils.isEmpty(utterance)) {
            if (resultCode == RESULT_OK) {
                VaLog.logInfo("JumpThirdActivity", "requestCode: REQUEST_SIGN_IN_LOGIN_CODE");
                // Builds the recognition intent from the login result plus the saved utterance,
                // then prepares the app with preStart before starting text recognition.
                Intent info = HmsLoginTool.processHmsLoginResult(data, utterance);
                AppAdapter.getInstance().preStart();
                AppManager.RECOGNIZE.startTextRecognize(info);
                //已经启动后重置登录标识
                utterance = "";
            }
        }
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // -1 marks a missing id; for example, currentId 5 is sent as {"clockId":5}.
            int currentId = SecureIntentUtil.getIntExtra(data, "currentId", -1);
            if (currentId != -1) {
                JsonObject alarmResult = new JsonObject();
                alarmResult.addProperty("clockId", currentId);
                AppManager.SDK.submitUiAction(UiManipulationInterface.generateUiManipulation("UiOperator",
                    "AddAlarmResult", alarmResult));
            } else {
                VaLog.logWarn("JumpThirdActivity", "INVALID_ALARM_ID");
            }
        }
        // Runs after every result, including failed, cancelled or unknown request codes.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent info = getIntent();
        int type = SecureIntentUtil.getIntExtra(info, "type", -1);
        dispatchJumpType(type, info);
    }
}
