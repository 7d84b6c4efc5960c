/*
 * Settings activity that hosts the incoming-call fragment and acts as its permission bridge: it
 * issues the phone permission request and hands each result to the listener last set. onCreate
 * leaves early, without building the screen, in the HiCar case, when privacy terms are not passed,
 * or while recording permission is missing; otherwise it draws its own system-bar background and
 * attaches the fragment. The launching action decides both the title and the fragment's car-mode
 * flag.
 */
package com.huawei.vassistant.voiceui.setting.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * 来电控制设置界面
 */
public class VaVoiceCallControlSettings extends SettingBaseActivity {
    public VaVoiceCallControlSettingsFragment settingsFragment;
    public PermissionResultListener permissionResultListener;
    /**
     * True only when launched with the sound-trigger settings action; read by getTitleId and
     * passed once to a new fragment.
     */
    public boolean isSoundTriggerSettings = false;

    /**
     * 设置PermissionResultListener
     *
     * @param permissionResultListener permissionResultListener
     */
    public void setPermissionResultListener(PermissionResultListener permissionResultListener) {
        this.permissionResultListener = permissionResultListener;
    }

    /**
     * 请求权限
     */
    public void requestCallPermissions() {
        // Same version split as the fragment's check: CALL_PHONE below Android Q,
        // ANSWER_PHONE_CALLS from Q on; request code 1 is passed, but the fragment does not check
        // it.
        final String[] answerCallPermission = new String[]{"android.permission.ANSWER_PHONE_CALLS"};
        String[] permissions = !PackageUtil.isAndroidQOrLater() ? new String[]{
            "android.permission.CALL_PHONE"} : answerCallPermission;
        requestPermissions(permissions, 1);
    }

    @Override
    public int getTitleId() {
        // The shorter title is used only for the sound-trigger entry on EMUI SDK below 21; every
        // other case gets the call-control title.
        return isSoundTriggerSettings && RomVersionUtil.isEmuiSdkBelow21() ? R.string.voice_control_settings_title :
            R.string.voice_call_control_settings_title;
    }

    public final void initView() {
        // The fragment is created once. setFromCarModeSetting only runs for a new fragment, so a
        // later change to isSoundTriggerSettings does not reach an existing one.
        if (settingsFragment == null) {
            settingsFragment = new VaVoiceCallControlSettingsFragment();
            settingsFragment.setFromCarModeSetting(isSoundTriggerSettings);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, settingsFragment).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VaLog.d("VAVoiceCallControlSettings", "onCreate ...... ");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or an empty action the flag keeps its default of false.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            isSoundTriggerSettings = TextUtils.equals(action, "com.huawei.vassistant.action.SOUND_TRIGGER_SETTINGS");
        }
        // HiCar场景下直接结束此入口
        if (HiCarBusinessUtil.checkExitAppCausedByHiCar()) {
            finish();
            return;
        }

        // 如果未通过隐私声明则直接结束此入口
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.d("VAVoiceCallControlSettings", "[onCreate]  isPassPrivacyAndPermissions == false，finish");
            finish();
            return;
        }

        // 检查录音权限是否有权限，如果没有先申请权限，再根据申请结果决定是否退出本次流程
        if (!PermissionUtil.checkRecordPermissions(this, "VAVoiceCallControlSettings", false, 0)) {
            return;
        }

        Window window = getWindow();
        // 取消透明状态栏与导航栏，由窗口绘制系统栏背景
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_voice_call_control_settings);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no listener set, results stop after the base handling; once set, the same listener
        // receives every later result.
        if (permissionResultListener != null) {
            permissionResultListener.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        VaLog.d("VAVoiceCallControlSettings", "onResume");
        super.onResume();
    }
}
