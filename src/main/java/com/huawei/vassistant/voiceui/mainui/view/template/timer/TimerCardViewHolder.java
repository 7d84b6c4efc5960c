/*
 * Displays a countdown on the timer card and reports taps on it. bindEntry reads the starting
 * seconds and the "switch" flag from the card data into the TimerViewEntry. If the entry has a
 * property map, a saved "restTime" overrides those seconds. It then renders the time, registers
 * updateTimerText as the entry's tick listener, and starts the countdown if needed.
 * updateTimerText formats the remaining time as text and as a spoken description, and writes the
 * remaining seconds back to "restTime" so a later bind resumes where the countdown was. Taps on an
 * enabled entry submit a CardOperationResponse named "TimerCard".
 */
package com.huawei.vassistant.voiceui.mainui.view.template.timer;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

import java.util.Locale;
import java.util.Map;

public class TimerCardViewHolder extends BaseViewHolder {
    public TextView timerText;
    /**
     * The currently bound entry; updateTimerText does nothing while it is null.
     */
    public TimerViewEntry timerEntry;
    public LinearLayout timerLayout;

    public TimerCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        findViews();
    }

    public final void findViews() {
        timerLayout = mItemView.findViewById(R.id.timer_card);
        timerText = mItemView.findViewById(R.id.textView);
    }

    @Override
    public void bindEntry(final ViewEntry entry) {
        // Returns before any card field is read when checkCardInvalid rejects the entry.
        if (checkCardInvalid(entry)) {
            return;
        }
        UiConversationCard card = entry.getCard();
        final UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        Map<String, String> fields = templateAttrs.getFields();
        if (entry instanceof TimerViewEntry) {
            timerEntry = (TimerViewEntry) entry;
            try {
                // The field map names the data keys: "textView1" maps to the duration in seconds,
                // and "switch" maps to a value that must equal "on" for an immediate start.
                int duration = Integer.parseInt(templateData.getValue(fields.get("textView1")));
                timerEntry.setDuration(duration);
                boolean needStart = TextUtils.equals(templateData.getValue(fields.get("switch")), "on");
                timerEntry.setNeedStart(needStart);
                if (entry.getEntryPropertyMap() != null) {
                    String restTime = entry.getEntryPropertyMap().get("restTime");
                    // restTime replaces the template duration only when a property map exists. If
                    // the map lacks the key, parseInt(null) throws NumberFormatException, which is
                    // caught, so the template duration stays.
                    timerEntry.setDuration(Integer.parseInt(restTime));
                }
            } catch (NumberFormatException e) {
                VaLog.error("TimerCardViewHolder", "NumberFormatException");
            }
            // Rendering before the countdown starts shows the full time at once, instead of
            // waiting for the first tick one second later.
            updateTimerText();
            // The entry holds a single listener, so rebinding it to another holder redirects the
            // ticks to that holder.
            timerEntry.setTimerUpdateListener(() -> updateTimerText());
            if (timerEntry.isNeedStart()) {
                startCountdown();
            }
        }

        // The tap listener is installed for every entry, timer or not; taps on disabled entries
        // are only logged.
        timerLayout.setOnClickListener(v -> {
            if (!entry.isEnabled()) {
                VaLog.debug("TimerCardViewHolder", "click entry which is disable");
                return;
            }
            VaLog.debug("TimerCardViewHolder", "click entry and notifyUiManipulation");
            CommonOperationReport.setSceneType(entry.getViewType());
            sendClickResponse(templateAttrs.getCardTitleId(), templateAttrs.getEntryClickValue());
        });
    }

    public final void updateTimerText() {
        if (timerText == null || timerEntry == null) {
            return;
        }
        int hours = timerEntry.getRemainderHour();
        int minutes = timerEntry.getRemainderMinute();
        int seconds = timerEntry.getRemainderSecond();
        // Hours appear only when non-zero: 3723 s shows as "01:02:03" and 125 s as "02:05".
        boolean showHour = hours > 0;
        String toastMessage;
        if (showHour) {
            toastMessage = String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds, Locale.ENGLISH);
        } else {
            toastMessage = String.format(Locale.ROOT, "%02d:%02d", minutes, seconds, Locale.ENGLISH);
        }
        timerText.setText(toastMessage);
        Resources resources = AppConfig.getAppContext().getResources();
        // getQuantityString picks the plural form by count. The hour part joins the description
        // only under showHour, matching the visible text.
        String hourDescription = resources.getQuantityString(R.plurals.dialog_skill_cancel_content_h, hours, hours);
        String minuteDescription = resources.getQuantityString(R.plurals.dialog_skill_cancel_content_m, minutes, minutes);
        String secondDescription = resources.getQuantityString(R.plurals.dialog_skill_cancel_content_s, seconds, seconds);
        String finalContentDescription = showHour ? hourDescription + minuteDescription + secondDescription : minuteDescription + secondDescription;
        timerText.setContentDescription(finalContentDescription);
        Map<String, String> entryPropertyMap = timerEntry.getEntryPropertyMap();
        if (entryPropertyMap == null) {
            // The map is created on demand so restTime can always be saved, which also sends the
            // next bindEntry down the restTime branch.
            entryPropertyMap = new ArrayMap<>();
            timerEntry.setEntryPropertyMap(entryPropertyMap);
        }
        // Stores the total remaining seconds; for example, 1 h 2 m 3 s is saved as "3723".
        entryPropertyMap.put("restTime", String.valueOf(hours * TimerViewEntry.SECONDS_OF_HOUR
                + minutes * TimerViewEntry.SECONDS_OF_MINUTE + seconds));
    }

    public final void startCountdown() {
        VaLog.info("TimerCardViewHolder", "startTimer");
        // Does nothing until a TimerViewEntry has been bound; repeated calls are ignored by the
        // entry's isStarted check.
        if (timerEntry != null) {
            timerEntry.startTimer();
        }
    }

    public final void sendClickResponse(String cardTitleId, String entryClickValue) {
        CardOperationResponse response = new CardOperationResponse("TimerCard", cardTitleId);
        response.addPayloadProperty("clickResult", "clickEntry");
        // entryClickValue joins the payload only when it is non-empty; clickResult is always
        // "clickEntry".
        if (!TextUtils.isEmpty(entryClickValue)) {
            response.addPayloadProperty("entryClickValue", entryClickValue);
        }
        AppManager.SDK.submitUiAction(response);
    }
}
