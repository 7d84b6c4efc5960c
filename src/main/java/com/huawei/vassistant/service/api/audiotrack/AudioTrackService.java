package com.huawei.vassistant.service.api.audiotrack;

/**
 * audio track(local audio) service API, called by other service
 */
public interface AudioTrackService {
        /**
         * init emotion audio stream
         */
        void init();

        /**
         * write the name of expression
         */
        void writeData(String pcmPath, String expressionName);

        /**
         * release memory
         */
        void release();

        /**
         * Starts playback; init sets up the stream and release frees memory, per their own docs.
         */
        void play();
}
