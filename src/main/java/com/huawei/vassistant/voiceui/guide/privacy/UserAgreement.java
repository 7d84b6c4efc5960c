/*
 * Formats the user agreement text by filling the policy template with three values in this order:
 * the agreement title, an update-date line and the privacy questions URL string. English locale
 * keeps number formatting the same in every language.
 */
package com.huawei.vassistant.voiceui.guide.privacy;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Locale;

/**
 *
 * user agreement class.
 *
 */
public class UserAgreement extends BasePrivacyPolicy {

    @Override
    public String formatPolicyString(@NonNull Context context, @NonNull String policyString) {
        final Resources resource = context.getResources();
        String userAgreement = resource.getString(R.string.hivoice_user_agreement);
        // The update-date resource is itself a template, filled with the value
        // BasePrivacyUtil.getLastUpdatedDate returns for the fixed numeric arguments given here.
        String updateTimeStamp = String.format(Locale.ENGLISH, resource.getString(R.string.user_agreement_update_date),
                BasePrivacyUtil.getLastUpdatedDate(context, 2021, 10, 6));
        String dpoUrlString = resource.getString(R.string.url_consumer_privacy_questions);
        return String.format(Locale.ENGLISH, policyString, userAgreement, updateTimeStamp, dpoUrlString);
    }
}
