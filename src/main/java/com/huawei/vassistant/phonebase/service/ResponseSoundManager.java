/*
 * Response-sound manager keyed by ResponseSoundBean whose methods, as written, do no work:
 * playRespondNow returns false, both audio lists are new empty lists, createSoundController
 * returns null, and preloadResponses and loadDelayedSounds have empty bodies.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Context;

import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;

import java.util.ArrayList;
import java.util.List;

public class ResponseSoundManager extends BaseSoundManager<ResponseSoundBean> {
    /**
     * playRespondNow
     *
     * @param millsDelay millsDelay
     * @return 是否已播放
     */
    @Override
    public boolean playRespondNow(long millsDelay) {
        // Because this returns false, SoundProxy.playRespondNow always goes on to the preset
        // wake-up sound.
        return false;
    }

    /**
     * preloadResponses
     *
     */
    public void preloadResponses() {
    }

    @Override
    public List<ResponseSoundBean> getLazyLoadAudios() {
        return new ArrayList<>();
    }

    @Override
    public void loadDelayedSounds() {

    }

    @Override
    public List<ResponseSoundBean> getPreLoadAudios() {
        return new ArrayList<>();
    }

    @Override
    public BaseSoundController createSoundController(Context context, int streamType,
                                                        List<ResponseSoundBean> preLoadAudios) {
        return null;
    }
}
