/*
 * Shows the user agreement by loading its HTML into a container through a policy object. initView
 * rebuilds the whole layout and replaces the policy, releasing the old one, and runs on create and
 * on every configuration change.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.privacy.BasePrivacyPolicy;
import com.huawei.vassistant.voiceui.guide.privacy.UserAgreement;

/**
 * 用户协议界面实现类。 <br>
 *
 */
public class VassistantUserAgreementActivity extends BaseUserAgreementActivity {

    /**
     * Replaced on every initView, which releases the previous instance first. The last one is released in onDestroy.
     */
    public BasePrivacyPolicy userAgreementPolicy;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        if (userAgreementPolicy != null) {
            userAgreementPolicy.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The layout must be set before the container is looked up, and the old policy is released
     * before a new one takes the field.
     */
    public final void initView(){
        setContentView(R.layout.va_user_agreement_activity);
        setupActionBar();
        if (userAgreementPolicy != null) {
            userAgreementPolicy.onDestroy();
        }
        userAgreementPolicy = new UserAgreement();
        LinearLayout linearLayout = findViewById(R.id.parent_user_agreement);
        ActivityUtils.applyInsetsListener(linearLayout, this);
        userAgreementPolicy.setUserAgreementContentByHtml(this,linearLayout, "HiVoiceUserAgreement.html",false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change rebuilds the whole page, not just its content.
        super.onConfigurationChanged(newConfig);
        // reload user agreement
        initView();
    }
}
