/*
 * Pre-checks each batch of recognized directives before dispatch. It decides which synthetic
 * control headers (remove half screen, JS card display, full screen display) to return, and it
 * posts the original list to the action unit over the message bus. preCheckDirectives drives the
 * work: it parses the NLP payload, then calls the three build methods in a fixed order, so the
 * returned list holds at most three synthetic headers. The static sets are shared, mutable lookup
 * tables, and a static block enlarges fullscreenHeaderKeys and merges extraNoDisplayIntentIds into
 * noDisplayIntentIds when the class loads.
 */
package com.huawei.vassistant.phoneaction.intentionexecutor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupHelper;
import com.huawei.vassistant.phoneaction.payload.common.NlpRecognizer;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * class for distribute PhoneDirectives
 *
 *
 */
public class PhoneDirectivesManager implements DirectivesManagerInterface {
    /**
     * Intent ids for which buildFullscreenHeaders returns nothing unless the recognizer's normal
     * value is a TV value; after class load it also holds every id from extraNoDisplayIntentIds.
     */
    public static final Set<String> noDisplayIntentIds = new HashSet<String>() {
        {
            add("1001101000090000");
            add("1001101000120000");
            add("1001101000130000");
            add("1001101000110000");
            add("1001101000100000");
            add("1001101000140000");
            add("1001101000250000");
            add("1001101000280000");
            add("1001101000370000");
            add("2001100400180000");
            add("2001100400190000");
            add("2001100400200000");
            add("2001100400210000");
            add("2001100400220000");
            add("2001100400140000");
            add("2001100400150000");
            add("2001100400120000");
            add("2001100400170000");
            add("2001100300010000");
            add("2001100300020000");
            add("2001100100060000");
            add("2001100200090000");
            add("2001100400550000");
            add("2001100200170000");
            add("2001100200180000");
            add("2001100100380000");
            add("2001100100390000");
            add("2001100100090000");
        }
    };
    /**
     * shouldDisplayFullscreen needs at least one of these keys in the batch, with no full-screen
     * key alongside it, before a DisplayFullScreen header is produced.
     */
    public static final HashSet<String> displayCardHeaderKeys = new HashSet<String>() {
        {
            add("System.RequestHuaweiLogin");

            add("UserInteraction.DisplayHWCard");

            // 展示识别到的文字
            add("UserInteraction.DisplayASR");

            // 文本展示
            add("UserInteraction.DisplayText");

            add("GeoInformation.POISelect");

            add("Communication.ContactSelect");

            add("Communication.EmergencyCard");

            add("Communication.PhoneNumberSelect");

            add("Communication.SmsConfirm");

            add("Media.AudioVideo.MediaCardData");

            // 新增闹钟
            add("Reminder.AlarmCreate");

            // 删除闹钟
            add("Reminder.AlarmDelete");

            // 停用闹钟
            add("Reminder.AlarmDisable");

            // 信息展示
            add("Reminder.AlarmDisplay");

            // 激活闹钟
            add("Reminder.AlarmEnable");

            // 闹钟信息查询
            add("Reminder.AlarmInfoQuery");

            // 查询闹钟
            add("Reminder.AlarmQuery");

            // 执行系统设置指令
            add("Settings.Action");

            // 全局设置
            add("Settings.Common");

            // 新增定时器
            add("Timer.TimerCreate");

            // 显示计时器
            add("Timer.TimerDisplay");

            // 查询计时器信息
            add("Timer.TimerInfoQuery");

            // 暂停计时器
            add("Timer.TimerPause");

            // 计时器重置
            add("Timer.TimerReset");

            // 重新开始计时器
            add("Timer.TimerRestart");

            // 恢复计时器
            add("Timer.TimerResume");

            add("Command.Messenger");

            // 查询心率
            add("Health.QueryHeartRate");
        }
    };

    /**
     * 包含这些指令时不需要全屏展示
     */
    public static final HashSet<String> fullscreenHeaderKeys = new HashSet<String>() {
        {
            // Any of these keys in a batch suppresses DisplayFullScreen in
            // shouldDisplayFullscreen; the static block adds more keys after this initializer,
            // including Command.ExeNativeSkill, which isFullscreenHeader exempts when it is an
            // updateUI skill.
            add("Media.Music.Pause");

            add("Media.Music.Resume");

            add("Media.Music.Replay");

            // 音乐停止播放
            add("Media.Music.Stop");

            add("Media.Music.Previous");

            add("Media.Music.Next");

            add("Media.Music.Switch");

            add("Media.Music.Collect");

            add("Media.Music.Discollect");

            // 音乐单曲循环
            add("Media.Music.SingleLoop");

            // 音乐列表循环
            add("Media.Music.ListLoop");

            add("Media.Music.Normal");

            // 音乐随机播放
            add("Media.Music.Shuffle");

            add("Media.Instruction");

            // 查询音乐实时信息
            add("Media.Music.QueryMediaInfo");

            add("Media.Voice.Pause");

            add("Media.Voice.Resume");

            add("Media.Voice.Replay");

            add("Media.Voice.Stop");

            add("Media.Voice.Previous");

            add("Media.Voice.Next");

            add("Media.Voice.Switch");

            add("Media.Voice.SearchHistory");

            add("Media.Video.Pause");

            add("Media.Video.Resume");

            add("Media.Video.Replay");

            // 视频停止播放
            add("Media.Video.Stop");

            add("Media.Video.Previous");

            add("Media.Video.Next");

            add("Media.Video.Switch");

            // 音视频功能，暂停
            add("Media.AudioVideo.Pause");

            // 音视频功能，继续播放
            add("Media.AudioVideo.Resume");

            // 音视频功能，重新播放
            add("Media.AudioVideo.Replay");

            // 音视频功能，停止播放
            add("Media.AudioVideo.Stop");

            // 音视频功能，上一条
            add("Media.AudioVideo.Previous");

            // 音视频功能，下一条
            add("Media.AudioVideo.Next");

            // 音视频功能，切换到下一条
            add("Media.AudioVideo.Switch");

            add("Media.AudioVideo.Collect");

            add("Media.AudioVideo.Discollect");

            add("Media.News.Pause");

            add("Media.News.Resume");

            add("Media.News.Replay");

            add("Media.News.Stop");

            add("Media.News.Previous");

            add("Media.News.Next");

            add("Media.News.Switch");

            // 行车助理模式
            add("ModeSetting.DriveMode");
        }
    };

    /**
     * 需要先移除的全屏指令集
     */
    public static final HashSet<String> removeFullscreenHeaderKeys = new HashSet<String>() {
        {
            // A match adds NeedRemoveHalfScreen, and because the static block also puts both keys
            // into fullscreenHeaderKeys, a batch holding either one never gets DisplayFullScreen.
            add("Command.Deeplink");
            add("Command.UninstallApp");
        }
    };

    /**
     * 需要展示卡片消息头的指令
     */
    public static final HashSet<String> hwCardHeaderKeys = new HashSet<String>() {
        {
            // Its only key is also in displayCardHeaderKeys; hasHwCardHeader uses it to choose
            // between NeedDisplayJsCard and NoNeedDisplayJsCard.
            add("UserInteraction.DisplayHWCard");
        }
    };

    public static final HashSet<String> indicationHeaderKeys = new HashSet<String>() {
        {
            add("UserInteraction.Speak");
            add("UserInteraction.Indication");
            add("ModeSetting.DriveMode");
            add("Health.QueryHeartRate");
        }
    };

    /**
     * 额外的不需要展示的意图ID
     */
    public static final HashSet<String> extraNoDisplayIntentIds = new HashSet<String>() {
        {
            // These ids are copied into noDisplayIntentIds by the static block, so changing this
            // set after class load does not affect the no-display check.
            add("2001100500003000");
            add("2001100500004000");
            add("2001100500030000");
            add("2001100500070000");
            add("2001100500090000");
            add("2001100500130000");
            add("2001100500140000");
            add("2001100500150000");
            add("2001100500180000");
            add("2001100500210000");
            add("2001100500240000");
            add("2001100500270000");
            add("2001100500300000");
            add("2001100500310000");
            add("2001100500340000");
            add("2001100500350000");
            add("2001100500390000");
            add("2001100500400000");
            add("2001100500410000");
            add("2001100500420000");
            add("2001100500430000");
            add("2001100500440000");
            add("2001100500450000");
            add("2001100500460000");
            add("2001100500490000");
            add("2001100500500000");
            add("2001100500510000");
            add("2001100500520000");
            add("2001100500540000");
            add("2001100500570000");
            add("2001100500580000");
            add("2001100500590000");
            add("2001100500600000");
            add("2001100500630000");
            add("2001100500640000");
            add("2001100500650000");
            add("2001100500660000");
            add("2001100500670000");
            add("2001100500730000");
            add("2001100500760000");
            add("2001100500810000");
            add("2001100500820000");
            add("2001100500830000");
            add("2001100500840000");
            add("2001100500850000");
            add("2001100500880000");
            add("2001100500910000");
            add("2001100500940000");
            add("2001100500970000");
            add("2001100500980000");
            add("2001100500990000");
            add("2001100501020000");
            add("2001100501030000");
            add("2001100501040000");
            add("2001100501050000");
            add("2001100501060000");
            add("2001100501070000");
            add("2001100501080000");
            add("2001100501090000");
            add("2001100501120000");
            add("2001100501140000");
            add("2001100501170000");
            add("2001100501220000");
            add("2001100501230000");
            add("2001100501240000");
            add("2001100501270000");
            add("2001100501300000");
            add("2001100501360000");
            add("2001100501370000");
            add("2001100501380000");
            add("2001100501390000");
            add("2001100501400000");
            add("2001100501410000");
            add("2001100501420000");
            add("2001100501430000");
            add("2001100501440000");
            add("2001100501450000");
            add("2001100501460000");
            add("2001100501470000");
            add("2001100501480000");
            add("2001100501490000");
            add("2001100501500000");
            add("2001100501510000");
            add("2001100501520000");
            add("2001100501530000");
            add("2001100501540000");
            add("2001100501550000");
            add("2001100501560000");
            add("2001100501570000");
            add("2001100501580000");
            add("2001100501590000");
            add("2001100501760000");
            add("2001100501840000");
            add("2001100501850000");
            add("2001100501890000");
            add("2001100501910000");
            add("2001100501920000");
            add("2001100501930000");
            add("2001100501940000");
            add("2001100501950000");
            add("2001100501960000");
            add("2001100501600000");
            add("2001100501610000");
            add("2001100400600000");
            add("2001100400740000");
        }
    };
    /**
     * When the recognizer's normal value is one of these, a no-display intent id does not stop
     * buildFullscreenHeaders, which goes on to its other checks.
     */
    public static final HashSet<String> tvNormalValues = new HashSet<String>() {
        {
            add("tv");
            add("mobiletv");
        }
    };

    static {
        // Static initializers run in textual order after the field initializers above, so every
        // set already exists here.
        fullscreenHeaderKeys.add("Command.Deeplink");
        fullscreenHeaderKeys.add("Command.AppJump");
        fullscreenHeaderKeys.add("Interaction.Applink");
        fullscreenHeaderKeys.add("Navigation.TranspotationQuery");
        fullscreenHeaderKeys.add("Navigation.LocationQuery");
        fullscreenHeaderKeys.add("Navigation.PreferenceUpdate");
        fullscreenHeaderKeys.add("Navigation.AlongWayQuery");
        fullscreenHeaderKeys.add("Navigation.HowLongQuery");
        fullscreenHeaderKeys.add("Navigation.HowFarQuery");
        fullscreenHeaderKeys.add("Navigation.VolumeMute");
        fullscreenHeaderKeys.add("Navigation.MapZoom");
        fullscreenHeaderKeys.add("Navigation.TrafficStatus");
        fullscreenHeaderKeys.add("Navigation.FullRoute");
        fullscreenHeaderKeys.add("Navigation.GoBack");
        fullscreenHeaderKeys.add("Navigation.NaviExit");
        fullscreenHeaderKeys.add("Navigation.StartNavigation");
        fullscreenHeaderKeys.add("Navigation.RouteQuery");
        fullscreenHeaderKeys.add("Navigation.BroadCastMode");
        fullscreenHeaderKeys.add("Navigation.RadarDetector");
        fullscreenHeaderKeys.add("Navigation.VolumeAdjust");
        fullscreenHeaderKeys.add("Navigation.NaviRoadInfoQuery");
        fullscreenHeaderKeys.add("Navigation.PreResponse");
        fullscreenHeaderKeys.add("Navigation.RedirectQuery");
        fullscreenHeaderKeys.add("Media.Voice.MediaCardData");
        fullscreenHeaderKeys.add("Gallery.Search");
        fullscreenHeaderKeys.add("UserInteraction.WebView");
        fullscreenHeaderKeys.add("Command.LearnSkill");
        fullscreenHeaderKeys.add("Command.OpenApp");
        fullscreenHeaderKeys.add("Command.ExitApp");
        fullscreenHeaderKeys.add("Command.ReturnApp");
        fullscreenHeaderKeys.add("Command.UninstallApp");
        fullscreenHeaderKeys.add("Command.SimulatingClick");
        fullscreenHeaderKeys.add("UserInteraction.SimulatingClickSpeak");
        fullscreenHeaderKeys.add("Command.CheckSimulatingClickAbility");
        fullscreenHeaderKeys.add("Command.QueryAppInfo");
        fullscreenHeaderKeys.add("Command.StartAppMainActivity");
        fullscreenHeaderKeys.add("Media.Music.Close");
        fullscreenHeaderKeys.add("Media.Voice.Close");
        fullscreenHeaderKeys.add("Media.News.Close");
        fullscreenHeaderKeys.add("Media.AudioVideo.Close");
        fullscreenHeaderKeys.add("Command.ExeNativeSkill");
        fullscreenHeaderKeys.add("Reminder.AlarmRingControl");
        fullscreenHeaderKeys.add("Reminder.JumpToAlarm");
        fullscreenHeaderKeys.add("UserInteraction.FloatingMode");
        fullscreenHeaderKeys.add("Settings.CommonJump");
        fullscreenHeaderKeys.add("UserWindow.VisibleOperate");
        fullscreenHeaderKeys.add("SimulatingKey.KeyEvent");
        fullscreenHeaderKeys.add("VoiceMemo.JumpToSetting");
        // This is a one-time copy at class load, and it works only because extraNoDisplayIntentIds
        // is declared and filled above this block.
        noDisplayIntentIds.addAll(extraNoDisplayIntentIds);
    }

    /**
     * Returns null for a null payload; otherwise Gson maps the payload's JSON object onto
     * NlpRecognizer, and a null result is passed on, since the build methods and
     * preCheckDirectives test for null.
     */
    public final NlpRecognizer parseNlpRecognizer(Payload payload) {
        if (payload == null) {
            return null;
        }
        // The log line is written only when parsing produced an object.
        NlpRecognizer nlpRecognizer = GsonUtils.fromJsonElement(payload.getJsonObject(), NlpRecognizer.class);
        if (nlpRecognizer != null) {
            VaLog.logInfoOrError("PhoneDirectivesManager", "getNlpRecognizer:[" + nlpRecognizer.getSubDomainName()
                    + ", " + nlpRecognizer.getIntentName() + ", " + nlpRecognizer.getIntentId() + "]");
        }
        return nlpRecognizer;
    }

    /**
     * Always returns exactly one header, for example [NeedDisplayJsCard] when the batch contains
     * UserInteraction.DisplayHWCard and [NoNeedDisplayJsCard] otherwise; directiveList must be
     * non-null because it is streamed.
     */
    public final List<HeaderPayload> buildDisplayJsCardHeaders(NlpRecognizer nlpRecognizer,
            List<HeaderPayload> directiveList) {
        List<HeaderPayload> headerPayloads = new ArrayList<>();

        if (hasHwCardHeader(directiveList)) {
            VaLog.logInfoOrError("PhoneDirectivesManager", "Need display js card");
            headerPayloads.add(createHeaderPayload("NeedDisplayJsCard", "HiAssistant"));
        } else {
            VaLog.logInfoOrError("PhoneDirectivesManager", "no Need display js card");
            headerPayloads.add(createHeaderPayload("NoNeedDisplayJsCard", "HiAssistant"));
        }

        return headerPayloads;
    }

    /**
     * Returns an empty list or a single NeedRemoveHalfScreen header, depending on whether any
     * directive's key is in removeFullscreenHeaderKeys.
     */
    public final List<HeaderPayload> buildRemoveFullscreenHeaders(NlpRecognizer nlpRecognizer,
            List<HeaderPayload> directiveList) {
        List<HeaderPayload> headerPayloads = new ArrayList<>();
        if (hasRemoveFullscreenHeader(directiveList)) {
            VaLog.logInfoOrError("PhoneDirectivesManager", "Need remove fullscreen");
            headerPayloads.add(createHeaderPayload("NeedRemoveHalfScreen", "HiAssistant"));
        }
        return headerPayloads;
    }

    /**
     * 通过消息总线把directives下发到各业务
     *
     * @param directiveList instance
     */
    public final void postDirectives(List<HeaderPayload> directiveList) {
        // Receivers get the caller's original list instance, not the synthetic headers built by
        // the pre-check.
        VaLog.logIfEnabled("PhoneDirectivesManager", "postReceivedDirectives");
        VaMessage msg = new VaMessage(PhoneEvent.RECEIVED_DIRECTIVES, directiveList);
        VaMessageBus.postMessage(VaUnitName.ACTION, msg);
    }

    /**
     * 判断是否为updateUI类型的ExeNativeSkill指令
     *
     * @param headerPayload 指令
     * @return true:updateUI,false:非updateUI
     */
    public final boolean isUpdateUiNativeSkill(HeaderPayload headerPayload) {
        if (headerPayload == null) {
            return false;
        }
        if (!TextUtils.equals(headerPayload.getHeaderKey(), "Command.ExeNativeSkill")) {
            return false;
        }
        if (headerPayload.getPayload() != null && headerPayload.getPayload().getJsonObject() != null) {
            JsonElement uiTypeElement = headerPayload.getPayload().getJsonObject().get("type");
            if (uiTypeElement == null) {
                return false;
            }
            if (TextUtils.equals(uiTypeElement.getAsString(), "updateUI")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<HeaderPayload> preCheckDirectives(Payload payload, List<HeaderPayload> directiveList) {
        VaLog.logIfEnabled("PhoneDirectivesManager", "preCheckDirectives");

        // This runs before the emptiness check, so the wakeup helper is called even for a null or
        // empty batch.
        OneShotWakeupHelper.getInstance().setWakeupConfidence(directiveList);

        if (directiveList == null || directiveList.isEmpty()) {
            VaLog.logWarning("PhoneDirectivesManager", "Directive is empty");
            return Collections.emptyList();
        }

        // A batch made up only of DialogFinished returns nothing and is not posted to the bus.
        if (directiveList.size() == 1 && TextUtils.equals(directiveList.get(0).getHeaderKey(),
                "UserInteraction.DialogFinished")) {
            VaLog.logWarning("PhoneDirectivesManager", "Only DialogFinished found");
            return Collections.emptyList();
        }

        // The returned list holds only synthetic headers, in the order remove, JS card, full
        // screen; for example, a batch [Command.Deeplink] with card display on yields
        // [NeedRemoveHalfScreen, NoNeedDisplayJsCard].
        List<HeaderPayload> directiveListCopy = new ArrayList<>();
        NlpRecognizer nlpRecognizer = parseNlpRecognizer(payload);
        directiveListCopy.addAll(buildRemoveFullscreenHeaders(nlpRecognizer, directiveList));
        directiveListCopy.addAll(buildDisplayJsCardHeaders(nlpRecognizer, directiveList));
        directiveListCopy.addAll(buildFullscreenHeaders(nlpRecognizer, directiveList));

        // The session intent name is overwritten only by a non-empty name, so a batch without one
        // keeps the previous value.
        if (nlpRecognizer != null && !TextUtils.isEmpty(nlpRecognizer.getIntentName())) {
            BusinessSession.setIntentName(nlpRecognizer.getIntentName());
        }

        // Posting happens after the headers are built and the intent name is stored, and only for
        // batches that passed both early returns.
        postDirectives(directiveList);

        return directiveListCopy;
    }

    /**
     * The header is checked for null before its key is read, so a directive without a header
     * counts as no match.
     */
    public final boolean isRemoveFullscreenHeader(HeaderPayload headerPayload) {
        return headerPayload != null && headerPayload.getHeader() != null && removeFullscreenHeaderKeys.contains(
                headerPayload.getHeaderKey());
    }

    /**
     * Applies three early exits (no-display intent, top-fullscreen sub-domain, card display off)
     * before the content check, returning an empty list or a single DisplayFullScreen header.
     */
    public final List<HeaderPayload> buildFullscreenHeaders(NlpRecognizer nlpRecognizer,
            List<HeaderPayload> directiveList) {
        // For example, an intent id in noDisplayIntentIds with normal value "mobiletv" passes this
        // check, while the same id with any other normal value returns empty here.
        if (nlpRecognizer != null && noDisplayIntentIds.contains(nlpRecognizer.getIntentId())
                && !tvNormalValues.contains(nlpRecognizer.getNormalValue())) {
            VaLog.logInfoOrError("PhoneDirectivesManager",
                    "No need display fullscreen intent: " + nlpRecognizer.getIntentId());
            return Collections.emptyList();
        }
        // The cached isTopFullscreen flag defaults to false when absent, so this exit applies only
        // when the flag is set and the sub-domain id is in FeatureCustUtil.emptyStringSet.
        if (MemoryCache.getCached("isTopFullscreen", false) && nlpRecognizer != null
                && FeatureCustUtil.emptyStringSet.contains(nlpRecognizer.getSubDomainId())) {
            VaLog.logInfoOrError("PhoneDirectivesManager", "No need display in top fullscreen intent: "
                    + nlpRecognizer.getSubDomainId());
            return Collections.emptyList();
        }
        // When card display is off, no full-screen header is produced, whatever the directives
        // contain.
        if (!BusinessDialog.isCardDisplay()) {
            VaLog.logInfoOrError("PhoneDirectivesManager", "No need display card");
            return Collections.emptyList();
        }
        List<HeaderPayload> headerPayloads = new ArrayList<>();
        if (shouldDisplayFullscreen(directiveList)) {
            VaLog.logInfoOrError("PhoneDirectivesManager", "Need display fullscreen");
            headerPayloads.add(createHeaderPayload("DisplayFullScreen", "HiAssistant"));
        }
        return headerPayloads;
    }

    /**
     * Returns false for an empty list; null entries are tolerated because isRemoveFullscreenHeader
     * rejects them.
     */
    public final boolean hasRemoveFullscreenHeader(@NonNull List<HeaderPayload> headerPayloads) {
        return headerPayloads.stream().anyMatch(this::isRemoveFullscreenHeader);
    }

    public final boolean isHwCardHeader(HeaderPayload headerPayload) {
        return headerPayload != null && headerPayload.getHeader() != null && hwCardHeaderKeys.contains(
                headerPayload.getHeaderKey());
    }

    /**
     * Returns false for an empty list, which makes buildDisplayJsCardHeaders choose
     * NoNeedDisplayJsCard.
     */
    public final boolean hasHwCardHeader(@NonNull List<HeaderPayload> headerPayloads) {
        return headerPayloads.stream().anyMatch(this::isHwCardHeader);
    }

    /**
     * A directive counts only when it has a header and its key is in displayCardHeaderKeys.
     */
    public final boolean isDisplayCardHeader(HeaderPayload headerPayload) {
        return headerPayload != null && headerPayload.getHeader() != null && displayCardHeaderKeys.contains(
                headerPayload.getHeaderKey());
    }

    /**
     * An empty list gives false because anyMatch fails; [UserInteraction.DisplayText] gives true,
     * while [UserInteraction.DisplayText, Media.Music.Pause] gives false because the pause key is
     * a full-screen key.
     */
    public final boolean shouldDisplayFullscreen(@NonNull List<HeaderPayload> headerPayloads) {
        return headerPayloads.stream().noneMatch(this::isFullscreenHeader)
                && headerPayloads.stream().anyMatch(this::isDisplayCardHeader);
    }

    public final boolean isFullscreenHeader(HeaderPayload headerPayload) {
        if (headerPayload == null) {
            return false;
        }
        if (headerPayload.getHeader() == null) {
            return false;
        }
        // An updateUI ExeNativeSkill is exempt even though Command.ExeNativeSkill is in
        // fullscreenHeaderKeys, so it does not block DisplayFullScreen.
        if (isUpdateUiNativeSkill(headerPayload)) {
            return false;
        }
        return fullscreenHeaderKeys.contains(headerPayload.getHeaderKey());
    }

    /**
     * Attaches an empty Payload rather than leaving it unset, so getPayload on a synthetic header
     * is non-null.
     */
    public final HeaderPayload createHeaderPayload(String headerKey, String nameSpace) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header(headerKey, nameSpace));
        headerPayload.setPayload(new Payload());
        return headerPayload;
    }
}
