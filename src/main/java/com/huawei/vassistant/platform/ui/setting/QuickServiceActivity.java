/*
 * Acts as a pass-through screen for quick-setting tiles. It reads the tile service's component
 * name from the launching intent's extras, maps that service class to a settings activity, starts
 * the activity in a fresh task, and finishes itself on every path. Missing or rejected extras, a
 * missing component name or a failed launch end the screen without opening anything. On older
 * system versions the caption tile only collapses the status bar and shows a toast.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.Toast;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.StatusBarUtil;

import java.util.Map;

/**
 * 快捷开关启动activity的中间类，11.0以下AI字幕只收起下拉面板并提示，其余拉起跳转activity
 *
 */
public class QuickServiceActivity extends Activity {
    /**
     * Keys are tile service class names, and values are the settings activities they open. An
     * unknown service falls back to the caption settings activity.
     */
    public static final Map<String, String> serviceToActivityMap = new ArrayMap<>();

    static {
        serviceToActivityMap.put("com.huawei.vassistant.caption.service.CaptionQuickSettingService",
            "com.huawei.vassistant.caption.ui.AiSubtitlePreferenceActivity");
        serviceToActivityMap.put("com.huawei.vassistant.drivemode.manager.services.DriveQuickSettingService",
            "com.huawei.vassistant.drivemode.ui.settings.DriveModePreferenceAcitivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        // Finishes without launching when extras are missing or rejected by getBooleanFromBundle.
        if (bundle == null || !SecureIntentUtil.getBooleanFromBundle(bundle)) {
            VaLog.e("QuickServiceActivity", "null extras");
            finish();
            return;
        }
        // The tile's service identity arrives under EXTRA_COMPONENT_NAME, and only its class name
        // is used for the lookup.
        ComponentName componentName = bundle.getParcelable(Intent.EXTRA_COMPONENT_NAME);
        if (componentName == null) {
            VaLog.e("QuickServiceActivity", "null component name");
            finish();
            return;
        }
        String className = componentName.getClassName();
        VaLog.d("QuickServiceActivity", "className :{}", className);
        if (!RomVersionUtil.isEmuiSdkAtLeast25()
                && TextUtils.equals(className, "com.huawei.vassistant.caption.service.CaptionQuickSettingService")) {
            VaLog.e("QuickServiceActivity", "below 11.0 ignore AI caption ");
            StatusBarUtil.collapseStatusBar();
            ToastUtil.showToastText(AppConfig.getAppContext().getString(R.string.not_allow_use_aicaption), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        try {
            Intent settingsIntent = new Intent();
            // NEW_TASK with CLEAR_TASK starts the settings screen as the root of a cleared task.
            // For example, the drive-mode service class opens the drive-mode preference activity,
            // and any other class opens the caption one.
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            settingsIntent.setClassName(this, serviceToActivityMap.getOrDefault(className,
                "com.huawei.vassistant.caption.ui.AiSubtitlePreferenceActivity"));
            startActivity(settingsIntent);
        } catch (ActivityNotFoundException e) {
            VaLog.e("QuickServiceActivity", "activity not found");
        }
        // This line is also reached after a failed start, so this screen never stays visible.
        finish();
    }
}
