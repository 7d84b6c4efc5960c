/*
 * Holds the data for one music card result: the directive url, command, target package, the user's
 * original text, intent name, play index, template type, a list of responses, a list of songs,
 * slot and album id arrays, and play-call parameters. Most members are plain getters and setters
 * over public fields. The two array properties copy on the way in and on the way out. The display
 * and TTS text helpers pass their argument, together with the stored responses, to
 * TtsDisplayTextUtils.
 */
package com.huawei.vassistant.phoneaction.music;

import com.huawei.vassistant.phoneaction.music.bean.SongItem;
import com.huawei.vassistant.phoneaction.payload.common.Response;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicPlayCallParams;
import com.huawei.vassistant.phoneaction.util.TtsDisplayTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐卡片数据
 *
 */
public class MusicCardData {
    public static final String TAG = "MusicCardData";

    /**
     * String fields start as empty strings, not null, so a card that was never filled returns ""
     * from its getters unless a setter was given null.
     */
    public String directiveUrl = "";

    public String command = "";

    public String packageName = "";

    public String originalText = "";

    public String intentName = "";

    public String playIndex = "";

    /**
     * 判断是否需要上报结果
     */
    public boolean needUploadResult;

    /**
     * No default value; stays null until setMusicCallParams is called.
     */
    public MusicPlayCallParams musicCallParams;

    public String templateType = "";

    public List<Response> responses = new ArrayList<>();

    /**
     * Starts as an empty list with room for 10 items. setMusicList stores the given reference
     * itself, so later changes to the caller's list also show here, and a null argument makes
     * getMusicList return null.
     */
    public List<SongItem> musicList = new ArrayList<>(10);

    /**
     * Both arrays stay null until set; their getters turn null into a new empty array, so callers
     * never get null through them.
     */
    public String[] slotList;

    public String[] albumIdList;

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 更新包名
     *
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 获取指令串
     *
     * @return 指令串
     */
    public String getDirectiveUrl() {
        return directiveUrl;
    }

    /**
     * 更新指令串
     *
     * @param directiveUrl 指令串
     */
    public void setDirectiveUrl(String directiveUrl) {
        this.directiveUrl = directiveUrl;
    }

    /**
     * 获取音乐列表
     *
     * @return 音乐列表
     */
    public List<SongItem> getMusicList() {
        return musicList;
    }

    /**
     * 更新音乐列表
     *
     * @param musicList 音乐列表
     */
    public void setMusicList(List<SongItem> musicList) {
        this.musicList = musicList;
    }

    /**
     * 获取下发指令
     *
     * @return 下发指令
     */
    public String getCommand() {
        return command;
    }

    /**
     * 更新下发指令
     *
     * @param command 下发指令
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * 获取原始文本
     *
     * @return 原始文本
     */
    public String getOriginalText() {
        return originalText;
    }

    /**
     * 获取播放索引
     *
     * @return 播放索引
     */
    public String getPlayIndex() {
        return playIndex;
    }

    /**
     * 更新播放索引
     *
     * @param playIndex 播放索引
     */
    public void setPlayIndex(String playIndex) {
        this.playIndex = playIndex;
    }

    /**
     * 更新原始文本
     *
     * @param originalText 原始文本
     */
    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    /**
     * 获取意图名称
     *
     * @return 意图名称
     */
    public String getIntentName() {
        return intentName;
    }

    /**
     * 更新意图名称
     *
     * @param intentName 意图名称
     */
    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    /**
     * 判断是否需要上报结果
     *
     * @return true则上报，false则不上报
     */
    public boolean isNeedUploadResult() {
        return needUploadResult;
    }

    /**
     * 更新是否需要上报结果
     *
     * @param needUploadResult flag
     */
    public void setNeedUploadResult(boolean needUploadResult) {
        this.needUploadResult = needUploadResult;
    }

    /**
     * 获取templateType
     *
     * @return templateType
     */
    public String getTemplateType() {
        return templateType;
    }

    /**
     * 设置templateType
     *
     * @param templateType 值
     */
    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    /**
     * Returns the live list, not a copy; the display and TTS helpers below read this same list.
     */
    public List<Response> getResponses() {
        return responses;
    }

    /**
     * 设置responses
     *
     * @param responses 值
     */
    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    /**
     * 获取显示文字.
     *
     * @param displayText 显示文字.
     * @return displayText
     */
    public String getDisplayText(String displayText) {
        // The result depends on both the argument and the current responses, so it can change
        // after setResponses.
        return TtsDisplayTextUtils.getDisplayText(displayText, responses);
    }

    /**
     * 获取TTS值
     *
     * @param ttsText TTS值
     * @return ttsText
     */
    public String getTtsText(String ttsText) {
        return TtsDisplayTextUtils.getTtsText(ttsText, responses);
    }

    public String[] getSlotList() {
        if (slotList != null) {
            // A copy is returned, so writing into the result leaves the stored slots unchanged.
            return slotList.clone();
        }
        return new String[0];
    }

    public void setSlotList(String[] slotArr) {
        // A null argument is ignored and keeps the previous slots, so this setter cannot reset the
        // field to null. A non-null array is copied, so later edits to the caller's array do not
        // reach this object.
        if (slotArr != null) {
            this.slotList = slotArr.clone();
        }
    }

    public void setAlbumIdList(String[] albumIdList) {
        // Same rule as setSlotList: null keeps the old value, and a non-null array is copied.
        if (albumIdList != null) {
            this.albumIdList = albumIdList.clone();
        }
    }

    public String[] getAlbumIdList() {
        if (albumIdList != null) {
            return albumIdList.clone();
        }
        return new String[0];
    }

    @Override
    public String toString() {
        // Only directiveUrl, command, packageName and musicList are printed, under the label
        // CloudMusicResult; the musicList text comes from the list's and each SongItem's own
        // toString.
        return "CloudMusicResult [directiveUrl=" + this.directiveUrl + ", command=" + this.command
            + ", packageName=" + this.packageName + ", " + "musicList=" + this.musicList + "]";
    }

    public MusicPlayCallParams getMusicCallParams() {
        return musicCallParams;
    }

    public void setMusicCallParams(MusicPlayCallParams musicCallParams) {
        this.musicCallParams = musicCallParams;
    }
}
