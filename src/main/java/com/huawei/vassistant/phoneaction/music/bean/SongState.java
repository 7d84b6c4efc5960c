/*
 * Records a content item's play state and whether it is collected, with a separate flag telling
 * whether the collected value can be relied on.
 */
package com.huawei.vassistant.phoneaction.music.bean;

/**
 * song state
 */
public class SongState {

    public String contentId;

    public int playState;

    public boolean isCollected;

    public boolean isCollectStateValid;

    /**
     * The validity flag is not set here and stays false until setIsCollectStateValid is called.
     */
    public SongState(String contentId, int playState, boolean isCollected) {
        this.contentId = contentId;
        this.playState = playState;
        this.isCollected = isCollected;
    }

    public String getContentId() {
        return contentId;
    }

    public int getPlayState() {
        return playState;
    }

    public boolean isCollectStateValid() {
        return isCollectStateValid;
    }


    public boolean isCollected() { return isCollected; }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setIsCollectStateValid(boolean isCollectStateValid) { this.isCollectStateValid = isCollectStateValid; }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
