/*
 * Fills the placeholders of the about-page policy file with localized strings. The title, update
 * date, questions URL and an optional show-more link are always supplied, and the other arguments
 * depend on strict privacy mode. formatWithArgs applies them in array order and returns the text
 * unchanged if formatting fails.
 */
package com.huawei.vassistant.voiceui.guide.privacy;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * class of PrivacyPolicyAbout
 *
 */
public class PrivacyPolicyAbout extends BasePrivacyPolicy {
    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * An array argument always passes the instanceof check; only null skips formatting. Missing
     * arguments raise MissingFormatArgumentException, an IllegalFormatException, so the raw text
     * is returned. Extra arguments are ignored by String.format.
     */
    public final String formatWithArgs(String policyContent, String[] strings) {
        try {
            if (strings instanceof Object[]) {
                policyContent = String.format(Locale.ENGLISH, policyContent, (Object[]) strings);
            }
        } catch (IllegalFormatException e) {
            // return the content unformatted
        }
        return policyContent;
    }

    @Override
    public String formatPolicyString(@NonNull Context context, @NonNull String policyPageContent) {
        Resources res = context.getResources();
        String title = res.getString(R.string.hivoice_about_privacy_policy_title_R10);
        String updateDate = String.format(Locale.ENGLISH, res.getString(R.string.user_agreement_update_date),
                BasePrivacyUtil.getLastUpdatedDate(context, 2021, 10, 6));
        String url = res.getString(R.string.url_consumer_privacy_questions);
        // On the startup page this is empty, so no link appears. Otherwise it is a centered anchor
        // with id showMore pointing at the show-more URL, which the base class's click handling
        // routes to the data privacy center.
        String urlShowMore = PrivacyBaseUtil.isOnStartupPage(context) ? ""
                : String.format(Locale.ENGLISH, "<p class=\"textParagraphMarginM\"></p><center><a id ='showMore' href=%n%s>%n%s</a></center>"
                , res.getString(R.string.url_privacy_show_more), res.getString(R.string.privacy_show_more));
        if (!PrivacyUtil.isStrictPrivacyMode()) {
            String privacyDes = res.getString(R.string.privacy_policy_singapore_des);
            // Each line break in the description becomes an empty paragraph that carries the
            // medium paragraph margin.
            privacyDes = privacyDes.replace(LINE_SEPARATOR, "<p class=\"textParagraphMarginM\"></p>");
            String data = res.getString(R.string.privacy_policy_singapore);
            String share = res.getString(R.string.privacy_policy_singapore);
            String processing = res.getString(R.string.privacy_policy_singapore);
            // The array order must match the order of the format specifiers in the non-strict
            // files, which take eight arguments.
            String[] strings = {title, updateDate, privacyDes, data, share, processing, url, urlShowMore};
            return formatWithArgs(policyPageContent, strings);
        } else {
            String eu = res.getString(R.string.url_eu_commission_standard_data_pro);
            // Strict-mode files take five arguments, with the EU standard-clauses URL in third
            // position.
            String[] strings = {title, updateDate, eu, url, urlShowMore};
            policyPageContent = formatWithArgs(policyPageContent, strings);
            return policyPageContent;
        }
    }
}
