/*
 * Holds the data behind one music card together with the play and collect state of the current
 * song, and turns user actions on the card into MusicServiceManager calls. Each buildFrom method
 * replaces cardData with a fresh MusicCardData filled from one payload type. buildDisplayCard
 * renders the entry matching songState, and the handle methods act on a list index.
 * updatePlayState and updateCollectState keep songState in step with the player, while
 * isIndexPlaying and isIndexCollected read it to choose icons and actions. State is tracked for
 * one content id only, so the collect state is dropped whenever the current song changes.
 */
package com.huawei.vassistant.phoneaction.music;

import android.media.session.PlaybackState;
import android.text.TextUtils;

import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.music.bean.SongItem;
import com.huawei.vassistant.phoneaction.music.bean.SongState;
import com.huawei.vassistant.phoneaction.payload.common.CallParams;
import com.huawei.vassistant.phoneaction.payload.musicvoice.AudioVideoDirective;
import com.huawei.vassistant.phoneaction.payload.musicvoice.AudioVideoItems;
import com.huawei.vassistant.phoneaction.payload.musicvoice.AudioVideoList;
import com.huawei.vassistant.phoneaction.payload.musicvoice.AudioVideoPlayIndexList;
import com.huawei.vassistant.phoneaction.payload.musicvoice.LinkAction;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicCardPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicPlayCallParams;
import com.huawei.vassistant.phoneaction.payload.musicvoice.MusicSearchPayload;
import com.huawei.vassistant.phoneaction.payload.musicvoice.VoicePayload;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.util.AppUtil;

import java.util.Optional;

public class MusicCard {

    /**
     * Replaced by every buildFrom call and by buildDisplayCard; the index-based methods read its
     * music list.
     */
    public MusicCardData cardData = new MusicCardData();

    /**
     * Overwritten on each handle or play call with the manager passed in, even when that is null.
     */
    public MusicServiceManager musicServiceManager;

    public SongState songState = new SongState("", PlaybackState.STATE_NONE, false);

    /**
     * Each builder starts from a new MusicCardData that carries only the command, which is all a
     * null payload yields. Missing call parameters give an empty package name.
     */
    public MusicCardData buildFromMusicPayload(String command, MusicPayload payload) {
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (payload == null) {
            return cardData;
        }
        cardData.setPackageName(Optional.of(payload)
                .map(MusicPayload::getCallParams)
                .map(CallParams::getPackageName)
                .orElse(""));

        Optional.of(payload).map(MusicPayload::getResponses).ifPresent(cardData::setResponses);
        cardData.setNeedUploadResult(payload.isNeedUploadResult());
        return cardData;
    }

    /**
     * Without a play-index list the card keeps only the command and template type; the upload flag
     * and responses are set only after that check.
     */
    public MusicCardData buildFromMusicCardPayload(String command, MusicCardPayload payload) {
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (payload == null) {
            return cardData;
        }
        cardData.setTemplateType(payload.getTemplateType());
        AudioVideoPlayIndexList playIndexList = payload.getAudioVideoPlayIndexList();
        if (playIndexList == null) {
            return cardData;
        }
        cardData.setMusicList(playIndexList.getMusicList());
        cardData.setPlayIndex(playIndexList.getPlayIndex());
        cardData.setPackageName(playIndexList.getPackageName());
        cardData.setNeedUploadResult(payload.isNeedUploadResult());
        Optional.of(payload).map(MusicCardPayload::getResponses).ifPresent(cardData::setResponses);
        return cardData;
    }

    /**
     * Besides filling the card, records the command with FaultEventReportAbility. Missing call
     * parameters give an empty package, an empty text and an empty slot array, while
     * setMusicCallParams receives the call parameters as they are, possibly null.
     */
    public MusicCardData buildFromSearchPayload(String command, MusicSearchPayload payload) {
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (payload == null) {
            return cardData;
        }
        cardData.setPackageName(Optional.of(payload)
                .map(MusicSearchPayload::getCallParams)
                .map(MusicPlayCallParams::getPackageName)
                .orElse(""));

        cardData.setOriginalText(Optional.of(payload)
                .map(MusicSearchPayload::getCallParams)
                .map(MusicPlayCallParams::getOriginalText)
                .orElse(""));
        cardData.setNeedUploadResult(payload.isNeedUploadResult());

        cardData.setSlotList(Optional.of(payload)
                .map(MusicSearchPayload::getCallParams)
                .map(MusicPlayCallParams::getSlotList)
                .orElse(new String[0]));
        cardData.setMusicCallParams(payload.getCallParams());

        Optional.of(payload).map(MusicSearchPayload::getResponses).ifPresent(cardData::setResponses);
        FaultEventReportAbility.getInstance().setCommand(command);

        return cardData;
    }

    public MusicCardData buildFromVoicePayload(String command, VoicePayload payload) {
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (payload == null) {
            return cardData;
        }

        CallParams params = payload.getCallParams();
        cardData.setPackageName(Optional.ofNullable(params).map(CallParams::getPackageName).orElse(""));

        // A missing album id list is passed on as null, not as an empty list.
        cardData.setAlbumIdList(Optional.ofNullable(params).map(CallParams::getAlbumIdList).orElse(null));

        Optional.of(payload).map(VoicePayload::getResponses).ifPresent(cardData::setResponses);
        cardData.setNeedUploadResult(payload.isNeedUploadResult());

        return cardData;
    }

    /**
     * Package and directive URL come from the directive's deep link and stay unset when any step
     * is missing. The intent name comes from the first item's link action, is empty when there are
     * no items, and is also recorded with FaultEventReportAbility.
     */
    public MusicCardData buildFromCardPayload(String command, MusicCardPayload payload) {
        cardData = new MusicCardData();
        cardData.setCommand(command);
        if (payload == null) {
            return cardData;
        }

        Optional.of(payload)
                .map(MusicCardPayload::getAudioVideoList)
                .map(AudioVideoList::getDirective)
                .map(AudioVideoDirective::getDeepLink)
                .ifPresent(deepLink -> {
                    cardData.setDirectiveUrl(deepLink.getUrl());
                    cardData.setPackageName(deepLink.getAppPackage());
                });

        String intentName = Optional.of(payload)
                .map(MusicCardPayload::getAudioVideoList)
                .map(AudioVideoList::getItems)
                .filter(items -> items.length > 0)
                .map(items -> items[0])
                .map(AudioVideoItems::getLinkAction)
                .map(LinkAction::getIntentName)
                .orElse("");
        cardData.setIntentName(intentName);
        cardData.setNeedUploadResult(payload.isNeedUploadResult());

        Optional.of(payload).map(MusicCardPayload::getResponses).ifPresent(cardData::setResponses);
        FaultEventReportAbility.getInstance().setIntent(intentName);

        return cardData;
    }

    public DisplayCardBuilder buildDisplayCard(MusicCardData musicCardData, String responseId) {
        this.cardData = musicCardData;
        DisplayCardBuilder builder = DisplayCardBuilder.create();
        // indexOfSong falls back to 0 when the current song is not in the list, so the first entry
        // is shown; an empty music list makes the get below throw.
        int index = indexOfSong(songState.getContentId());
        SongItem item = this.cardData.getMusicList().get(index);
        VaLog.debug("MusicCard", "currentIndex:{}", index);
        // The song image is added as a picture only when there is no poster URL.
        if (TextUtils.isEmpty(item.getPosterUrl())) {
            builder.addPic(item.getSongImage());
        }
        // Icons follow songState: icon_like shows only for the current song with a confirmed
        // collected state, and icon_pause only while that song plays.
        builder.withTemplateName("MusicCard")
                .withCardTitle(AppUtil.getAppName(musicCardData.getPackageName()))
                .withCardTitleId("musicdisplay")
                .withCardTitleImg("package:" + musicCardData.getPackageName())
                .withField("textView1", "name")
                .withField("textView2", "singer")
                .withField("textView3", "isVip")
                .withField("imageView1", "poster")
                .withField("imageView2", "like")
                .withField("imageView3", "play")
                .withKeyValue("name", item.getSongName())
                .withKeyValue("singer", item.getSinger())
                .withKeyValue("poster", item.getPosterUrl())
                .withKeyValue("like", isIndexCollected(index) ? "icon_like" : "icon_unlike")
                .withKeyValue("play", isIndexPlaying(index) ? "icon_pause" : "icon_play")
                .withKeyValue("isVip", item.getAttrFlag())
                .withKeyValue("index", String.valueOf(index))
                .withKeyValue("hashCode", responseId);
        return builder;
    }

    /**
     * Clicking the entry that is playing opens the music app with its play parameter. That click
     * is reported as VIP or plain by comparing the attribute flag with the music_vip string.
     * Clicking any other entry plays it instead.
     */
    public void handleItemClick(
            MusicServiceManager manager,
            int index,
            MusicServiceManager.Callback callback) {
        VaLog.info("MusicCard", "handleItemClick: " + index);
        this.musicServiceManager = manager;
        // The manager is stored before the null check, so a null manager also replaces the
        // previous one.
        if (musicServiceManager == null) {
            return;
        }
        if (!isIndexValid(index)) {
            return;
        }
        SongItem item = cardData.getMusicList().get(index);
        if (isIndexPlaying(index)) {
            CommonOperationReport.setExitType("9");
            CommonOperationReport.reportOperationRecord("2", "select",
                    TextUtils.equals(item.getAttrFlag(), AppConfig.getAppContext().getString(R.string.music_vip))
                            ? "click_vip"
                            : "click",
                    "");
            musicServiceManager.jumpToMusicApp("musicPlayer", item.getPlayParam(), callback);
        } else {
            CommonOperationReport.reportOperationRecord("2", "select", "switchM", "");
            musicServiceManager.playMusic(item, callback);
        }
    }

    /**
     * Toggles playback for one entry: pauses when it is the entry playing, otherwise plays it. The
     * report says pause or continue to match.
     */
    public void handlePlayControl(
            MusicServiceManager manager,
            int index,
            MusicServiceManager.Callback callback) {
        VaLog.info("MusicCard", "playControl: " + index);
        this.musicServiceManager = manager;
        if (musicServiceManager == null) {
            return;
        }
        if (!isIndexValid(index)) {
            return;
        }
        String operation = "pause";
        if (isIndexPlaying(index)) {
            musicServiceManager.pauseMusic(callback);
        } else {
            musicServiceManager.playMusic(cardData.getMusicList().get(index), callback);
            operation = "continue";
        }
        CommonOperationReport.reportOperationRecord("2", "other", operation, "");
    }

    /**
     * The index only chooses between removeFromFavourite and addToFavourite, through
     * isIndexCollected; neither call is given the song.
     */
    public void handleCollectControl(
            MusicServiceManager manager,
            int index,
            MusicServiceManager.Callback callback) {
        VaLog.info("MusicCard", "collectControl: " + index);
        this.musicServiceManager = manager;
        if (musicServiceManager == null) {
            return;
        }
        if (!isIndexValid(index)) {
            return;
        }
        String operation = "cancelM";
        if (isIndexCollected(index)) {
            musicServiceManager.removeFromFavourite(callback);
        } else {
            musicServiceManager.addToFavourite(callback);
            operation = "collectM";
        }
        CommonOperationReport.reportOperationRecord("2", "other", operation, "");
    }

    public void playNext(
            MusicServiceManager manager,
            MusicServiceManager.Callback callback) {
        VaLog.info("MusicCard", "playNext: ");
        this.musicServiceManager = manager;
        if (musicServiceManager == null) {
            return;
        }
        musicServiceManager.playNextMusic(callback);
    }

    public void playPrevious(
            MusicServiceManager manager,
            MusicServiceManager.Callback callback) {
        VaLog.info("MusicCard", "playPrevious");
        this.musicServiceManager = manager;
        if (musicServiceManager == null) {
            return;
        }
        musicServiceManager.playPreviousMusic(callback);
    }

    /**
     * Only a one-song card is updated. Its entry is replaced when isSongItemDifferent reports a
     * change, and songState moves to the new song id so the play and collect checks keep matching.
     */
    public void updateSongItem(SongItem item) {
        if (cardData.getMusicList().size() != 1) {
            return;
        }
        VaLog.debug("MusicCard", "updateSongItem: {}", item.getSongId());
        if (cardData.getMusicList().get(0).isSongItemDifferent(item)) {
            cardData.getMusicList().set(0, item);

            if (!TextUtils.equals(songState.getContentId(), item.getSongId())) {
                songState.setContentId(item.getSongId());
            }
        }
    }

    /**
     * A new content id marks the collect state invalid, since it belonged to the previous song;
     * the play state is stored in either case. The index is computed only for the log line and is
     * 0 for an unknown id.
     */
    public void updatePlayState(String contentId, int playState) {
        int index = indexOfSong(contentId);
        if (!TextUtils.equals(songState.getContentId(), contentId)
                || songState.getPlayState() != playState) {
            if (!TextUtils.equals(songState.getContentId(), contentId)) {
                songState.setContentId(contentId);
                songState.setIsCollectStateValid(false);
            }

            songState.setPlayState(playState);
            VaLog.info("MusicCard", "update play state: " + playState + ", index: " + index
                    + ", contentId: " + contentId);
        }
    }

    /**
     * Updates for any song but the current one are ignored. Otherwise the first update marks the
     * collect state valid, even when the value is unchanged.
     */
    public void updateCollectState(String contentId, boolean isCollected) {
        if (!TextUtils.equals(songState.getContentId(), contentId)) {
            return;
        }
        if (!songState.isCollectStateValid() || songState.isCollected() != isCollected) {
            songState.setIsCollectStateValid(true);
            songState.setIsCollected(isCollected);
            VaLog.info("MusicCard", "update collect state: " + isCollected + ", index: "
                    + indexOfSong(contentId) + ", contentId: " + contentId);
        }
    }

    /**
     * Linear search for the first matching song id; returns 0 when none matches or the list is
     * empty. For example, ids [a, b, c] give 2 for c and 0 for x.
     */
    public int indexOfSong(String contentId) {
        int indexOfSong = 0;
        final int size = cardData.getMusicList().size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(
                    contentId, cardData.getMusicList().get(i).getSongId())) {
                indexOfSong = i;
                break;
            }
        }
        return indexOfSong;
    }

    /**
     * Only a playing state is cleared to STATE_NONE; paused and other states are kept.
     */
    public void resetPlayState() {
        if (songState.getPlayState() == PlaybackState.STATE_PLAYING) {
            songState.setPlayState(PlaybackState.STATE_NONE);
        }
    }

    /**
     * Logs an error for any out-of-range index, which includes every index on an empty list.
     */
    public final boolean isIndexValid(int index) {
        VaLog.debug("MusicCard", "checkIndexValidInDataList, index: {}, song list size: {}", index,
                cardData.getMusicList().size());
        if (index >= 0 && index < cardData.getMusicList().size()) {
            return true;
        }
        VaLog.error("MusicCard", "data invalid.");
        return false;
    }

    /**
     * True only for the entry whose song id equals the current content id while the state is
     * STATE_PLAYING.
     */
    public final boolean isIndexPlaying(int index) {
        if (!isIndexValid(index)) {
            return false;
        }
        return TextUtils.equals(
                cardData.getMusicList().get(index).getSongId(),
                songState.getContentId())
                && (songState.getPlayState() == PlaybackState.STATE_PLAYING);
    }

    /**
     * A collected flag counts only after updateCollectState has confirmed it for this content id.
     */
    public final boolean isIndexCollected(int index) {
        if (!isIndexValid(index)) {
            return false;
        }
        if (TextUtils.equals(
                cardData.getMusicList().get(index).getSongId(),
                songState.getContentId())) {
            return songState.isCollectStateValid() && songState.isCollected();
        }
        return false;
    }
}
