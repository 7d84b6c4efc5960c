/*
 * Maps a package name to the music and voice command capabilities it supports. Only
 * PackageNameConst.musicPackage is registered, in the static block; every other name gets an empty
 * list.
 */
package com.huawei.vassistant.phoneaction.music;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.util.PackageNameConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MediaPlayerCapabilityUtil {

    /**
     * Fixed-size list from Arrays.asList. getCapabilities returns this same instance for the
     * registered package, so adding or removing items through it throws
     * UnsupportedOperationException.
     */
    public static final List<String> supportedCapabilities = Arrays.asList(
            "PLAY_MUSIC",
            "SEARCH_MUSIC",
            "PLAY_COLLECTION_MUSIC",
            "PLAY_LOCAL_MUSIC",
            "PLAY_DOWNLOAD_MUSIC",
            "PLAY_HISTORY_MUSIC",
            "SEARCH_HISTORY_MUSIC",
            "QUERY_CURRENT_MUSIC",
            "COLLECT_MUSIC",
            "DISCOLLECT_MUSIC",
            "PREVIOUS_MUSIC",
            "NEXT_MUSIC",
            "REPLAY_MUSIC",
            "RESUME_MUSIC",
            "SINGLE_LOOP",
            "SWITCH_MUSIC",
            "PAUSE_MUSIC",
            "CLOSE_MUSIC",
            "LIST_LOOP",
            "RANDOM_PLAY",
            "ORDER_PLAY",
            "LISTEN_VOICE",
            "SEARCH_VOICE",
            "UPDATE_VOICE_PARAM",
            "PAUSE_VOICE",
            "RESUME_VOICE",
            "PREVIOUS_VOICE",
            "NEXT_VOICE",
            "REPLAY_VOICE",
            "CLOSE_VOICE",
            "SWITCH_VOICE",
            "SELECT_PLAY",
            "PLAY_RADIO",
            "SEARCH_RADIO");

    public static final Map<String, List<String>> capabilitiesByPackage = new ArrayMap<>(10);
    static {
        capabilitiesByPackage.put(PackageNameConst.musicPackage, supportedCapabilities);
    }

    public static List<String> getCapabilities(String packageName){
        // Unknown names get a new empty ArrayList on each call, so changes to it are not kept.
        return capabilitiesByPackage.getOrDefault(packageName, new ArrayList<>());
    }

}
