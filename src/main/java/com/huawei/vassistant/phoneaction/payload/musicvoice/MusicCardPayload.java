/*
 * Platform payload for a music card. It carries the card's template type and raw JSON parameters
 * and turns them on demand into one of two beans chosen through jsonToBeanMap: an AudioVideoList
 * or an AudioVideoPlayIndexList. Each lazy getter parses cardParams only while its cached field is
 * null, so templateType and cardParams must be set before the first call. getSongItemList walks
 * the first item group of an AudioVideoList and converts each AudioVideoItem to a SongItem. It
 * derives an audition, VIP or pay label from the smallest streaming code in the item's embedded
 * file-info JSON.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.music.bean.SongItem;
import com.huawei.vassistant.phoneaction.payload.common.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Music card payload
 *
 */
public class MusicCardPayload extends Payload {
    public static final String TAG = "MusicCardPayload";
    /**
     * 默认审听
     */
    public static final String HUAWEI_MUSIC_STREAMING_USER = "2";
    /**
     * 默认VIP
     */
    public static final String HUAWEI_MUSIC_STREAMING_VIP = "3";
    /**
     * 默认是单曲付费
     */
    public static final String HUAWEI_MUSIC_STREAMING_PAY = "4";
    /**
     * Start value for the minimum search in findMinStreamingFromFileInfos. It sorts after "2", "3"
     * and "4", so any of those replaces it, and it maps to an empty label when no file reports a
     * lower code.
     */
    public static final String HUAWEI_MUSIC_STREAMING_INVALID = "5";
    /**
     * Maps a templateType to the bean class its cardParams are parsed into. The static block fills
     * it with two entries, and for any other type the lookup returns null, which makes
     * getAudioVideoList return null.
     */
    public static Map<String, Class> jsonToBeanMap = new ArrayMap<>();

    static {
        jsonToBeanMap.put("audioVideo-musicList",
                AudioVideoPlayIndexList.class);
        jsonToBeanMap.put("audioVideo-audioVideoList", AudioVideoList.class);
    }

    /**
     * 点击的结果
     */
    public String clickResult;
    /**
     * Starts as an empty list, but setResponses stores whatever it is given, null included, and
     * getResponses returns the stored list itself.
     */
    public List<Response> responses = new ArrayList<>();
    /**
     * 卡片里是音乐播放索引列表
     */
    public AudioVideoPlayIndexList audioVideoPlayIndexList;
    /**
     * Cache filled by getAudioVideoList; once non-null it is returned without reparsing, even if
     * templateType or cardParams change later.
     */
    public AudioVideoList audioVideoList;
    /**
     * 在播放索引列表，第几首
     */
    public String index;
    /**
     * 应用包名
     */
    public String packageName = "";
    /**
     * 模板类型，用于选择对应Bean
     */
    public String templateType;
    /**
     * 模板内容原文，用于解析实体Bean
     */
    public JsonObject cardParams;
    /**
     * 标记是否需要上传点击确认事件
     */
    public boolean needUploadResult;
    public MusicCallParams musicCallParams;

    /**
     * 执行转化逻辑，将服务端返回的音频视频用的AudioVideoItem类转化为端侧使用的Item数据类SongItem
     */
    private Optional<SongItem> convertAudioVideoItemToSongItem(AudioVideoItem audioVideoItem) {
        // A null entry in the items array yields an empty Optional, so getSongItemList skips it
        // instead of adding a blank SongItem.
        if (null == audioVideoItem) {
            return Optional.empty();
        }
        SongItem songItem = new SongItem();
        // Each step of link, deepLink and url may be null; if any is, playParam is left unset.
        Optional.ofNullable(audioVideoItem.getLink())
                .map(session -> session.getDeepLink())
                .map(deepLink -> deepLink.getUrl())
                .ifPresent(s -> songItem.setPlayParam(s));
        songItem.setSongId(audioVideoItem.getContentId());
        songItem.setSongName(audioVideoItem.getContentName());
        songItem.setSinger(audioVideoItem.getArtistName());
        // Only the small image's URL is used as the poster; large and medium are not read here.
        Optional.ofNullable(audioVideoItem.getImageInfo())
                .map(session -> session.getSmall())
                .map(small -> small.getUrl())
                .ifPresent(s -> songItem.setPosterUrl(s));
        // Without contentExInfo, attrFlag is never set. Example: file infos with streaming "3" and
        // "2" give the minimum "2", so attrFlag becomes the audition string.
        if (!TextUtils.isEmpty(audioVideoItem.getContentExInfo())) {
            ContentExInfo contentExInfo = GsonUtils.fromJsonString(audioVideoItem.getContentExInfo(), ContentExInfo.class);
            VaLog.logIfEnabled(TAG, "contentExInfo: {}", contentExInfo);
            // getFileInfos returns an empty array rather than null, so a parsed ContentExInfo
            // always reaches the minimum search and an empty array yields "5". The "" fallback
            // only covers a null parse result, and both "5" and "" map to an empty label.
            String streamingValue = Optional.ofNullable(contentExInfo)
                    .map(contentExInfo1 -> contentExInfo1.getFileInfos())
                    .map(fileInfos -> findMinStreamingFromFileInfos(fileInfos))
                    .orElse("");
            songItem.setAttrFlag(convertStreamingToAttrFlag(streamingValue));
        }
        return Optional.of(songItem);
    }

    /**
     * 根据服务端返回的streaming数字串来获取对应的语音描述
     */
    private String convertStreamingToAttrFlag(String streaming) {
        String attrFlag;
        // The argument is never null here. The caller passes either the "" fallback or the result
        // of findMinStreamingFromFileInfos, which only ever replaces its non-null start value with
        // non-null streaming strings.
        switch (streaming) {
            case HUAWEI_MUSIC_STREAMING_USER:
                attrFlag = AppConfig.getAppContext().getString(R.string.music_audition);
                break;
            case HUAWEI_MUSIC_STREAMING_VIP:
                attrFlag = AppConfig.getAppContext().getString(R.string.music_vip);
                break;
            case HUAWEI_MUSIC_STREAMING_PAY:
                attrFlag = AppConfig.getAppContext().getString(R.string.music_pay);
                break;
            // Covers "5", "" and any other code, leaving the song without a label.
            default:
                attrFlag = "";
        }
        return attrFlag;
    }

    /**
     * 执行获取streaming串中值最小的逻辑
     *
     * @param fileInfos 文件信息
     * @return 音乐属性值
     */
    private String findMinStreamingFromFileInfos(FileInfo[] fileInfos) {
        String streaming = HUAWEI_MUSIC_STREAMING_INVALID;
        // Trace: streaming values "4", null, "2" move the result from "5" to "4", keep "4" (the
        // null is skipped), then take "2". Values are compared as strings ignoring case, and a
        // candidate is kept only when it sorts before the current minimum. An empty array returns
        // "5".
        for (FileInfo fileInfo : fileInfos) {
            // Copied into an effectively final local because the lambda below cannot capture the
            // reassigned streaming variable.
            String minStreaming = streaming;
            streaming = Optional.ofNullable(fileInfo)
                    .map(fileInfo1 -> fileInfo1.getStreaming())
                    .filter(s -> minStreaming.compareToIgnoreCase(s) > 0)
                    .orElse(minStreaming);
        }
        VaLog.logIfEnabled(TAG, "streaming: {}", streaming);
        return streaming;
    }

    /**
     * get audio video list
     *
     * @return audio video list
     */
    public AudioVideoList getAudioVideoList() {
        if (audioVideoList != null) {
            return audioVideoList;
        }
        Class clazz = jsonToBeanMap.get(templateType);
        // Every Class is a Type, so this check only rejects a null lookup result, that is, a
        // templateType missing from jsonToBeanMap.
        if (cardParams != null && clazz instanceof Type) {
            Object object = GsonUtils.fromJson(cardParams.toString(), clazz);
            // If templateType maps to AudioVideoPlayIndexList, the parsed object fails this check
            // and the cache stays null, so the next call parses again.
            if (object instanceof AudioVideoList) {
                audioVideoList = (AudioVideoList) object;
            } else {
                audioVideoList = null;
            }
        } else {
            audioVideoList = null;
        }
        return audioVideoList;
    }

    /**
     * get audio video play index list
     *
     * @return audio video play index list
     */
    public AudioVideoPlayIndexList getAudioVideoPlayIndexList() {
        // Cached result; once set it is returned even if templateType or cardParams change later.
        if (audioVideoPlayIndexList != null) {
            return audioVideoPlayIndexList;
        }
        Class clazz = jsonToBeanMap.get(templateType);
        // Parses whenever cardParams is present, using whatever class the lookup returned. Only an
        // AudioVideoPlayIndexList result is cached, so an audioVideoList template leaves this
        // getter returning null.
        if (cardParams != null) {
            Object object = GsonUtils.fromJson(cardParams.toString(), clazz);
            if (object instanceof AudioVideoPlayIndexList) {
                audioVideoPlayIndexList = (AudioVideoPlayIndexList) object;
            } else {
                audioVideoPlayIndexList = null;
            }
        } else {
            audioVideoPlayIndexList = null;
        }
        return audioVideoPlayIndexList;
    }

    /**
     * get card params
     *
     * @return card params
     */
    public JsonObject getCardParams() {
        return cardParams;
    }

    /**
     * get click result
     *
     * @return click result
     */
    public String getClickResult() {
        return clickResult;
    }

    /**
     * get index
     *
     * @return index
     */
    public String getIndex() {
        return index;
    }

    public MusicCallParams getMusicCallParams() {
        return musicCallParams;
    }

    /**
     * get responses
     *
     * @return responses
     */
    public List<Response> getResponses() {
        return this.responses;
    }

    /**
     * 获取音乐播放列表, 同时执行转化逻辑
     */
    public List<SongItem> getSongItemList(AudioVideoList audioVideoList) {
        // Returns a new mutable list, which is empty when the argument is null, when it has no
        // item groups, or when the first group is null.
        List<SongItem> songItems = new ArrayList<>();
        if (audioVideoList == null) {
            return songItems;
        }
        AudioVideoItems[] audioVideoItemsArrayList = audioVideoList.getItems();
        // Only the first item group is converted; later groups in the array are not read.
        if (audioVideoItemsArrayList.length > 0 && audioVideoItemsArrayList[0] != null) {
            // getItems returns a copy, or an empty array when the group has none, so the loop
            // needs no null check.
            AudioVideoItem[] audioVideoItems = audioVideoItemsArrayList[0].getItems();
            for (AudioVideoItem i : audioVideoItems) {
                convertAudioVideoItemToSongItem(i).ifPresent(s -> songItems.add(s));
            }
        }
        return songItems;
    }

    /**
     * get template type
     *
     * @return template type
     */
    public String getTemplateType() {
        return templateType;
    }

    /**
     * get need upload result
     *
     * @return whether need to upload result
     */
    public boolean isNeedUploadResult() {
        return this.needUploadResult;
    }

    /**
     * set card params
     *
     * @param cardParams card params
     */
    public void setCardParams(JsonObject cardParams) {
        this.cardParams = cardParams;
    }

    /**
     * set click result
     *
     * @param clickResult click result
     */
    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    /**
     * set index
     *
     * @param index index
     */
    public void setIndex(String index) {
        this.index = index;
    }

    public void setMusicCallParams(MusicCallParams callParams) {
        this.musicCallParams = callParams;
    }

    /**
     * set need upload result
     *
     * @param uploadResult need upload result or not
     */
    public void setNeedUploadResult(boolean uploadResult) {
        this.needUploadResult = uploadResult;
    }

    /**
     * set responses
     *
     * @param responses responses
     */
    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    /**
     * set template type
     *
     * @param templateType template type
     */
    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    /**
     * Plain holder for an app package name; unlike MusicCallParams.getAppPackage, its getter
     * returns the stored value without mapping.
     */
    public static class CallParams {
        public String appPackage;

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }
    }
}
