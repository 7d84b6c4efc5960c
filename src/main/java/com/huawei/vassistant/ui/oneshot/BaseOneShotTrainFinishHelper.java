/*
 * Carries the one shot training values (drive mode type and address, finish flag, trigger word,
 * training type, request type) and passes them as intent extras to a target activity, by default
 * BootFinishActivity, opened with a custom transition. The extra keys match the ones
 * VaOneShotTrainingGuideActivity reads, so values set here reach that screen under the same names.
 */
package com.huawei.vassistant.ui.oneshot;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityOptionsCompat;

import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity;

/**
 * One Shot训练结束判断帮助类
 *
 */
public class BaseOneShotTrainFinishHelper {
    public String driveModeType;

    public String driveModeAddress;

    public boolean finishSetting = false;

    public String triggerWord = null;

    public int trainingType = 0;

    /**
     * Defaults to 1, the same value the guide activity keeps when the request_type extra is
     * missing.
     */
    public int requestType = 1;

    public String getDriveModeType() {
        return driveModeType;
    }

    public String getDriveModeAddress() {
        return driveModeAddress;
    }

    public void setTriggerWord(String triggerWord) {
        this.triggerWord = triggerWord;
    }

    public String getTriggerWord() {
        return triggerWord;
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean isFinishSetting() {
        return finishSetting;
    }

    public void setDriveModeType(String driveModeType) {
        this.driveModeType = driveModeType;
    }

    public void setDriveModeAddress(String driveModeAddress) {
        this.driveModeAddress = driveModeAddress;
    }

    public void setFinishSetting(boolean finishSetting) {
        this.finishSetting = finishSetting;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getTrainingType() {
        return trainingType;
    }

    public void setTrainingType(int trainingType) {
        this.trainingType = trainingType;
    }

    /**
     * launch BootFinishActivity
     *
     * @param activity activity
     */
    public void launchBootFinishActivity(Activity activity) {
        launchActivity(activity, BootFinishActivity.class);
    }

    public void launchActivity(Activity activity, Class<?> clz) {
        // A null activity or class makes the call a no-op rather than throwing.
        if (activity == null || clz == null) {
            return;
        }
        Intent intent = new Intent(activity, clz);
        // Extras are read through the getters at launch time, so setters called beforehand decide
        // what is sent; an unset drive mode type, address or trigger word goes out as null.
        intent.putExtra("enter_drivemode_type", getDriveModeType());
        intent.putExtra("enter_drivemode_address", getDriveModeAddress());
        intent.putExtra("finish_setting", isFinishSetting());
        intent.putExtra("trigger_word", getTriggerWord());
        intent.putExtra("training_type", getTrainingType());
        intent.putExtra("request_type", getRequestType());
        ActivityUtils.startActivityWithOptions(activity, intent,
                ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.va_preference_start,
                        R.anim.va_preference_enter).toBundle());
    }
}
